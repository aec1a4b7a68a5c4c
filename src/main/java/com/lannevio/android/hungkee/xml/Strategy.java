package com.lannevio.android.hungkee.xml;

import java.util.HashMap;
import java.util.List;

/** One content-server document of this kind, held by the application. */
public class Strategy {

	/** Type (the group), product and caption in traditional (zh), simplified (cn) Chinese and English. */
	public String type_zh, type_en, type_cn;
	public String gold_zh, gold_en, gold_cn;
	public String caption_zh, caption_en, caption_cn;
	/** The strategy's text (the item page shows it). */
	public String content_zh, content_en, content_cn;
	/** "date time" of the day plan. */
	public String issueDate;
	/** The strategy's id on the content server. */
	public String key;

	/** The entries of the document (on the root object); null until loaded. */
	public List<Strategy> strategyList;

	public String getKey() {
		return key;
	}

	public List<Strategy> getStrategyList() {
		return strategyList;
	}

	/** The strategies of one day by their position in strategyList. */
	public HashMap<Integer, Strategy> getStrategyMap(List<Strategy> day) {
		HashMap<Integer, Strategy> map = new HashMap<Integer, Strategy>();
		for (Strategy strategy : day)
			map.put(strategyList.indexOf(strategy), strategy);
		return map;
	}
}
