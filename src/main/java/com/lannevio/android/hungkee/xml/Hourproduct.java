package com.lannevio.android.hungkee.xml;

import android.content.Context;

import com.lannevio.android.app.R;

import app.format.NumberUtils;

import java.util.HashMap;
import java.util.List;

/** One content-server document of this kind, held by the application. */
public class Hourproduct {

	/** Page title, list headline, subtitle and body text. */
	public String title, headline, subTitle, content;

	/** The entries of the document (on the root object); null until loaded. */
	public List<Hourproduct> hourProductList;

	public String getTitle() {
		return title;
	}

	public String getHeadline() {
		return headline;
	}

	public String getSubTitle() {
		return subTitle;
	}

	/** The body as an HTML page in the web view colours of the resources. */
	public String getContent(Context context) {
		return "<body style=\"background-color: " + context.getString(R.string.wv_bg_color) + "; color: "
				+ context.getString(R.string.wv_font_color)
				+ "; font-family: Helvetica; font-size: 12pt; word-wrap: break-word \">"
				+ NumberUtils.formatContent(content) + "</body>";
	}

	public List<Hourproduct> getHourProductList() {
		return hourProductList;
	}

	/** The entries by their position in the list (the key the listing passes on); empty until loaded. */
	public HashMap<Integer, Hourproduct> getHourProductMap() {
		HashMap<Integer, Hourproduct> map = new HashMap<Integer, Hourproduct>();
		if (hourProductList != null)
			for (int i = 0; i < hourProductList.size(); i++)
				map.put(i, hourProductList.get(i));
		return map;
	}
}
