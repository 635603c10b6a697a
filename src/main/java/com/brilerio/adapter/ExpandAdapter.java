/*
 * Feeds an expandable list with chapters as groups and knowledge points as children, where
 * children.get(i) holds the children of groups.get(i). Rows are plain TextViews built in code
 * rather than inflated layouts. Group and child rows differ only in left indent and text size. A
 * recycled row is reused by casting convertView back to TextView.
 */
package com.brilerio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 章节练习：章节为组，知识点为子项；groups 与 children 按下标一一对应
 */
public class ExpandAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<ZhangjieGroupBean> mGroups;
	private List<List<ZhangjieChildBean>> mChildren;

	public ExpandAdapter(Context context, List<ZhangjieGroupBean> groups, List<List<ZhangjieChildBean>> children) {
		this.mContext = context;
		this.mGroups = groups;
		this.mChildren = children;
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Needs a child list at every group index, even an empty one; if children is shorter than
		// groups, this throws IndexOutOfBoundsException.
		return mChildren.get(groupPosition).size();
	}

	@Override
	public ZhangjieGroupBean getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public ZhangjieChildBean getChild(int groupPosition, int childPosition) {
		return mChildren.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within their group, which is one reason hasStableIds returns
		// false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Group rows use a 40dp indent and 16sp text, while child rows use 56dp and 14sp, so
		// children sit 16dp further in.
		TextView textView = convertView == null ? newRow(40, 16) : (TextView) convertView;
		textView.setText(getGroup(groupPosition).getSection());
		return textView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		TextView textView = convertView == null ? newRow(56, 14) : (TextView) convertView;
		textView.setText(getChild(groupPosition, childPosition).getPart());
		return textView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private TextView newRow(int paddingLeftDp, int textSizeSp) {
		// Converts dp to pixels by multiplying by screen density; at density 2.0, 40dp gives 80px
		// and the other three sides get 24px.
		float density = mContext.getResources().getDisplayMetrics().density;
		TextView textView = new TextView(mContext);
		textView.setPadding((int) (paddingLeftDp * density), (int) (12 * density), (int) (12 * density),
				(int) (12 * density));
		textView.setTextSize(textSizeSp);
		return textView;
	}
}
