/*
 * Backs an expandable list with groups of map keys. The constructor stores the map and has the
 * subclass's buildGroups fill the group list. Each child lookup then goes from group position to a
 * stored key, and through the map to its value.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import com.lannevio.android.app.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Expandable list adapter that shows the entries of a HashMap in groups.<br>
 * Subclasses build the groups from the map.
 * */
public abstract class GroupedExpandableAdapter<K, T>

extends BaseExpandableListAdapter {

	public ArrayList<GroupItem> groups = new ArrayList<GroupItem>();
	public HashMap<K, T> dataMap;
	public LayoutInflater inflater;

	@SuppressWarnings("unchecked")
	public GroupedExpandableAdapter(BaseActivity context, HashMap dataSet)
	{

		this.dataMap = dataSet;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		synchronized (groups)
		{

			this.dataMap = dataSet;

			// clear and build new groups
			groups.clear();
			// buildGroups runs inside the superclass constructor, before any subclass field
			// initializers, so it must not rely on them.
			buildGroups(dataMap, groups);
		}

	}

	public abstract void buildGroups(HashMap<K, T> dataSet, ArrayList<GroupItem> groups);

	public final Object getChild(int groupPosition, int childPosition)
	{

		return dataMap.get(groups.get(groupPosition).children.get(childPosition));
	}

	public final long getChildId(int groupPosition, int childPosition) {
		// Group 2, child 5 gives 2005, so ids stay distinct only while each group holds fewer than
		// 1000 children.
		return (groupPosition * 1000) + childPosition;
	}

	public final int getChildrenCount(int groupPosition) {
		int count = 0;
		// A position past the last group counts as having no children instead of throwing.
		if (groupPosition < getGroupCount()) {
			count = groups.get(groupPosition).children.size();
		}
		return count;
	}

	public final Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public final int getGroupCount() {
		return groups.size();
	}

	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public final class GroupItem
	{
		public ArrayList<K> children = new ArrayList<K>();
		public String typeEn;
		public String typeZh;
		public String typeCn;
	}
}
