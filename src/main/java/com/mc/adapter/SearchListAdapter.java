/*
 * Shows the theme of each PeopleWorkBean in a search_list_item row. The inflated root is cast
 * straight to TextView, so that layout must stay a bare TextView.
 */
package com.mc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mc.bean.PeopleWorkBean;
import com.mc.huangjingcloud.R;

import java.util.List;

/**
 * 关键词搜索结果：每行为 search_list_item（根视图即 TextView），显示事件主题，与搜索历史行样式一致。
 */
public class SearchListAdapter extends BaseAdapter {

	private Context mContext;
	private List<PeopleWorkBean> mList;

	public SearchListAdapter(Context context, List<PeopleWorkBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false lets the layout's width and height attributes apply
			// without attaching the row; the list attaches it itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_list_item, parent, false);
		}
		((TextView) convertView).setText(mList.get(position).getTheme());
		return convertView;
	}
}
