package com.lannevio.android.app.content;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.lannevio.android.app.R;

import app.format.NumberUtils;
import app.ui.adapters.TemplateActivity;

/**
 * The item page of a content listing (pages 51, 52, 54 and 59): the item that the "key" extra
 * picks, its title and date over its text, in the app's language.
 */
public abstract class ContentDetailActivity extends TemplateActivity {

	/** The title, the date and the text of the item of the key; null when no such item is loaded. */
	public abstract String[] getItemTexts(Bundle extras);

	/** The text in the app's language: simplified Chinese (GB), traditional Chinese (Big5), else English. */
	public static String inLanguage(String gb, String big5, String en) {
		return NumberUtils.isLanguageGB() ? gb : NumberUtils.isLanguageBig5() ? big5 : en;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.d_t3;
	}

	@Override
	public int getHeaderLayoutId() {
		return R.layout.h_t11;
	}

	@Override
	public int getContainerId() {
		return R.id.llHeader;
	}

	@Override
	public boolean hasTitle() {
		return true;
	}

	@Override
	public boolean hasBackButton() {
		return true;
	}

	@Override
	public void loadContent() {
		String[] texts = getIntent().getExtras() == null ? null : getItemTexts(getIntent().getExtras());
		if (texts == null)
			return;
		((TextView) headerView.findViewById(R.id.lbH11)).setText(NumberUtils.formatTitle(texts[0]));
		((TextView) headerView.findViewById(R.id.lbH21)).setText(texts[1]);
		((WebView) findViewById(R.id.wvContent)).loadDataWithBaseURL(null, "<body style=\"background-color: "
				+ getString(R.string.wv_bg_color) + "; color: " + getString(R.string.wv_font_color)
				+ "; font-family: Helvetica; font-size: 12pt; word-wrap: break-word \">"
				+ NumberUtils.formatContent(texts[2]) + "</body>", "text/html", "utf-8", null);
	}
}
