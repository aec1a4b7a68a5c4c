/*
 * Sorts strategies into expandable groups by their type_zh label and draws each group header and
 * child row in the current language. buildGroups runs from the superclass constructor and fills
 * the shared groups list. getChildView and getGroupView read that list and resolve each child
 * position to a key, then through the map to its Strategy.
 */
package app.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevio.android.SUI.R;
import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.hungkee.xml.Strategy;
import app.format.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Groups the strategies by their type.
 * */
public final class StrategyAdapter extends
		GroupedExpandableAdapter<Integer, Strategy> {

	@SuppressWarnings("rawtypes")
	public StrategyAdapter(BaseActivity context,
			HashMap hashmap) {
		super(context, hashmap);
	}

	/***
	 * build from the HashMap to ArrayList
	 * 
	 * @param dataMap
	 * @param groups
	 */
	@SuppressWarnings("unchecked")
	public final void buildGroups(HashMap<Integer, Strategy> dataMap,
			ArrayList<GroupItem> groups) {
		// If any step throws, the groups added before it stay in the list.
		try {

			// Walks a shallow clone of the map, so clearing the clone at the end leaves dataMap
			// and its Strategy objects untouched.
			HashMap<Integer, Strategy> tmp = (HashMap<Integer, Strategy>) dataMap
					.clone();
			Iterator<Integer> itor = tmp.keySet().iterator();
			Integer key = null;
			Strategy tc = null;

			HashMap<String, GroupItem> tmpGroups = new HashMap<String, GroupItem>();

			GroupItem tmpGroup = null;
			String typeZh = null;
			while (itor.hasNext()) {

				key = itor.next();
				tc = tmp.get(key);

				typeZh = tc.type_zh;

				// Groups are keyed by type_zh only, so a later strategy with the same type_zh
				// joins the first group and keeps that group's English and GB labels. Group order
				// follows the order in which the HashMap iterator first meets each type.
				if (tmpGroups.containsKey(typeZh)) {

					tmpGroup = tmpGroups.get(typeZh);
					tmpGroup.children.add(key);

				} else {

					tmpGroup = new GroupItem();

					tmpGroup.typeZh = typeZh;
					tmpGroup.typeEn = tc.type_en;
					tmpGroup.typeCn = tc.type_cn;

					tmpGroup.children.add(key);
					groups.add(tmpGroup);

					tmpGroups.put(typeZh, tmpGroup);

				}

			}

			tmpGroups.clear();
			tmp.clear();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		synchronized (groups) {

			// With no groups, the recycled or null view is returned unchanged.
			if (groups.size() > 0) {

				if (convertView == null) {
					convertView = inflater.inflate(R.layout.r_t6,
							null);
				}

				Strategy tc = (Strategy) getChild(groupPosition, childPosition);

				// A null gold label drops both the label and its space: gold "G" with caption "C"
				// shows "G C", and no gold shows just "C". GB reads the _cn fields and Big5 the
				// _zh fields.
				if (NumberUtils.isLanguageGB()) {
					((TextView) convertView.findViewById(R.id.lb11))
							.setText((tc.gold_cn == null ? "" : tc.gold_cn
									+ " ") + tc.caption_cn);
				} else if (NumberUtils.isLanguageBig5()) {
					((TextView) convertView.findViewById(R.id.lb11))
							.setText((tc.gold_zh == null ? "" : tc.gold_zh
									+ " ") + tc.caption_zh);
				} else {
					((TextView) convertView.findViewById(R.id.lb11))
							.setText((tc.gold_en == null ? "" : tc.gold_en
									+ " ") + tc.caption_en);
				}
			}

			return convertView;

		}
	}

	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.h_t6,
					null);
		}

		/** Row title */
		if (NumberUtils.isLanguageBig5()) {
			((TextView) convertView.findViewById(R.id.lbH11))
					.setText(((GroupItem) getGroup(groupPosition)).typeZh);
		} else if (NumberUtils.isLanguageGB()) {
			((TextView) convertView.findViewById(R.id.lbH11))
					.setText(((GroupItem) getGroup(groupPosition)).typeCn);
		} else {
			((TextView) convertView.findViewById(R.id.lbH11))
					.setText(((GroupItem) getGroup(groupPosition)).typeEn);
		}
		convertView.setClickable(false);
		return convertView;
	}

	public final boolean hasStableIds() {
		return false;
	}
}
