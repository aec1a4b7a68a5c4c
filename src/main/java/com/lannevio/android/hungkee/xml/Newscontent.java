package com.lannevio.android.hungkee.xml;

import java.util.List;

/** One content-server document of this kind, held by the application. */
public class Newscontent {

	/** Title in simplified Chinese (GB), traditional Chinese (Big5) and English. */
	public String titleGB, titleBig5, titleEN;
	public String date;
	/** The article, in the same three languages (the item page shows it). */
	public String contentGB, contentBig5, contentEN;

	/** The entries of the document (on the root object); null until loaded. */
	public List<Newscontent> newsContentList;

	public String getTitleGB() {
		return titleGB;
	}

	public String getTitleBig5() {
		return titleBig5;
	}

	public String getTitleEN() {
		return titleEN;
	}

	public String getDate() {
		return date;
	}

	public List<Newscontent> getNewsContentList() {
		return newsContentList;
	}
}
