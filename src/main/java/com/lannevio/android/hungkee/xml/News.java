package com.lannevio.android.hungkee.xml;

/** One content-server document of this kind, held by the application. */
public class News {

	/** Headline in simplified Chinese (GB), traditional Chinese (Big5) and English. */
	public String titleGB, titleBig5, titleEN;
	/** Publication time, as the server writes it. */
	public String datetime;
	/** The story, in the same three languages (the item page shows it). */
	public String contentGB, contentBig5, contentEN;

	public String getTitleGB() {
		return titleGB;
	}

	public String getTitleBig5() {
		return titleBig5;
	}

	public String getTitleEN() {
		return titleEN;
	}

	public String getDatetime() {
		return datetime;
	}
}
