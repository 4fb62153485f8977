/*
 * Builds a two-level department list: each ParentDept is a group with at most one child row. That
 * child row is a nested ExpandableListView (ChildTreeView) driven by a ChildAdapter over the
 * group's ChildDept list. Clicks on people in the nested list are forwarded, together with the
 * outer group position, to OnChildTreeViewClickListener. The mode set by setType is pushed into
 * the nested ChildAdapter each time a child view is bound, so a change shows once the views are
 * rebound.
 */
package com.mc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mc.bean.ChildDept;
import com.mc.bean.ParentDept;
import com.mc.huangjingcloud.R;

import java.util.List;

/**
 * 通讯录一级部门列表（parent_group_item）。每个一级部门只有一个子项：内嵌的二级列表，
 * 由 ChildAdapter 显示其下属部门及人员。
 */
public class ParentAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<ParentDept> mParents;
	/**
	 * Copied into each nested ChildAdapter in getChildView rather than fixed when that adapter is
	 * created.
	 */
	private int type;
	private OnChildTreeViewClickListener mTreeViewClickListener;

	/** 点击内嵌列表中的人员：一级部门、二级部门、人员的位置 */
	public interface OnChildTreeViewClickListener {
		void onClickPosition(int parentPosition, int groupPosition, int childPosition);
	}

	public ParentAdapter(Context context, List<ParentDept> parents) {
		mContext = context;
		mParents = parents;
	}

	/** 0：通讯录（点击人员发起聊天），1：选择人员 */
	public void setType(int type) {
		this.type = type;
	}

	public void setOnChildTreeViewClickListener(OnChildTreeViewClickListener listener) {
		mTreeViewClickListener = listener;
	}

	@Override
	public int getGroupCount() {
		return mParents.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child row stands for all sub-departments; an empty list gives 0, so the group has
		// nothing to expand. getChildDept must not return null.
		return mParents.get(groupPosition).getChildDept().isEmpty() ? 0 : 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mParents.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the whole sub-department list whatever childPosition is, because the single
		// child row represents it.
		return mParents.get(groupPosition).getChildDept();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.parent_group_item, null);
		}
		((TextView) convertView.findViewById(R.id.parentGroupTV)).setText(mParents.get(groupPosition).getDept_name());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		List<ChildDept> childs = mParents.get(groupPosition).getChildDept();
		ChildTreeView treeView;
		// 同一部门列表时沿用原视图，保留其展开状态
		if (convertView instanceof ChildTreeView && convertView.getTag() == childs) {
			treeView = (ChildTreeView) convertView;
		} else {
			treeView = new ChildTreeView(mContext);
			treeView.setTag(childs);
			// The ChildAdapter is created only with a new view; a reused view keeps its adapter
			// and list.
			treeView.setAdapter(new ChildAdapter(mContext, childs));
		}
		((ChildAdapter) treeView.getExpandableListAdapter()).setType(type);
		// The listener is replaced on every bind so the captured groupPosition matches the group
		// now shown. For example, tapping the third person of the second sub-department in the
		// first group reports (0, 1, 2).
		treeView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
				if (mTreeViewClickListener != null) {
					mTreeViewClickListener.onClickPosition(groupPosition, group, child);
				}
				// Returning true consumes the click in the nested list.
				return true;
			}
		});
		return treeView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/** 内嵌的二级列表：按全部内容测量高度，不自行滚动 */
	static class ChildTreeView extends ExpandableListView {

		ChildTreeView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// MeasureSpec keeps its size in 30 bits, and Integer.MAX_VALUE >> 2 is 536870911,
			// which fits. Measuring with AT_MOST and that size makes the list measure all rows and
			// report its full height, so the outer list does the scrolling.
			super.onMeasure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		}
	}
}
