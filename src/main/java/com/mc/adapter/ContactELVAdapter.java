/*
 * Backs an expandable list of companies (CompanyBean groups), each holding people (PeopleBean
 * children). Child rows are recycled through a ViewChildHolder kept in the view's tag and show the
 * company name, the person's name and a count. Group rows show only the company name. Both levels
 * are read live from the list passed in, so callers change the data by editing that list and
 * notifying the adapter.
 */
package com.mc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.bean.CompanyBean;
import com.mc.bean.PeopleBean;
import com.mc.huangjingcloud.R;

import java.util.List;

public class ContactELVAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<CompanyBean> mList;

	public ContactELVAdapter(Context mContext, List<CompanyBean> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Does not check for a null people list; getChildrenCount returns 0 in that case, so the
		// list never requests children of such a group.
		return mList.get(groupPosition).getPeopleList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A child row is inflated once and its subviews are cached in the holder; later calls
		// reach them through the tag.
		ViewChildHolder holder;
		if (convertView == null) {
			holder = new ViewChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.elv_child_item_layout, null);
			holder.iv_photo = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			holder.tv_company = (TextView) convertView
					.findViewById(R.id.tv_company);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_unread = (TextView) convertView
					.findViewById(R.id.tv_unread);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewChildHolder) convertView.getTag();
		}
		PeopleBean bean = (PeopleBean) mList.get(groupPosition)
				.getPeopleList().get(childPosition);
		holder.tv_company.setText(bean.getCompanyName());
		holder.tv_name.setText(bean.getName());
		// The int count is turned into text by concatenation, because setText with a bare int
		// would be read as a string resource id.
		holder.tv_count.setText(bean.getCount() + "");
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mList.get(groupPosition).getPeopleList() == null ? 0 : mList
				.get(groupPosition).getPeopleList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Expects a non-null list; only the people lists are null-checked.
		return mList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows are inflated fresh on each call, with no holder or recycling.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.elv_group_item_layout, null);
		TextView tv_group = (TextView) view.findViewById(R.id.tv_group);
		tv_group.setText(mList.get(groupPosition).getCompanyName());
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Cached subviews for one child row, filled once when the row is inflated.
	 */
	class ViewChildHolder {
		private ImageView iv_photo;
		private TextView tv_company;
		private TextView tv_name;
		private TextView tv_unread;
		private TextView tv_count;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
