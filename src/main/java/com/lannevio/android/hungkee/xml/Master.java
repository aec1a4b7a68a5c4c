package com.lannevio.android.hungkee.xml;

import java.util.HashMap;
import java.util.List;

/** One content-server document of this kind, held by the application. */
public class Master {

	public String date, email;
	/** Title, body, the master's name and post in simplified Chinese (GB), traditional Chinese (Big5) and English. */
	public String titleGB, titleBig5, titleEN;
	public String contentGB, contentBig5, contentEN;
	public String masternameGB, masternameBig5, masternameEN;
	public String postGB, postBig5, postEN;

	/** The entries of the document (on the root object); null until loaded. */
	public List<Master> masterList;

	public String getDate() {
		return date;
	}

	public String getEmail() {
		return email;
	}

	public String getTitleGB() {
		return titleGB;
	}

	public String getTitleBig5() {
		return titleBig5;
	}

	public String getTitleEN() {
		return titleEN;
	}

	public String getContentGB() {
		return contentGB;
	}

	public String getContentBig5() {
		return contentBig5;
	}

	public String getContentEN() {
		return contentEN;
	}

	public String getMasternameGB() {
		return masternameGB;
	}

	public String getMasternameBig5() {
		return masternameBig5;
	}

	public String getMasternameEN() {
		return masternameEN;
	}

	public String getPostGB() {
		return postGB;
	}

	public String getPostBig5() {
		return postBig5;
	}

	public String getPostEN() {
		return postEN;
	}

	public List<Master> getMasterList() {
		return masterList;
	}

	/** The entries of one group by their position in masterList (the key the listing passes on). */
	public HashMap<Integer, Master> getMasterMap(List<Master> group) {
		HashMap<Integer, Master> map = new HashMap<Integer, Master>();
		for (Master master : group)
			map.put(masterList.indexOf(master), master);
		return map;
	}
}
