/*
 * Shows ArticleBean entries in list_laws_item rows as a title and the first ten characters of the
 * creation date. A ViewHolder stored as the row tag caches the two TextViews.
 */
package com.mc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mc.bean.ArticleBean;
import com.mc.huangjingcloud.R;

import java.util.List;

/**
 * 政策法规列表（list_laws_item）：标题与发布日期。
 */
public class LawsAdapter extends BaseAdapter {

	private List<ArticleBean> mList;
	private Context mContext;

	public LawsAdapter(Context context, List<ArticleBean> list) {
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

	class ViewHolder {
		private TextView tv_title, tv_time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_laws_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ArticleBean bean = mList.get(position);
		holder.tv_title.setText(bean.getTitle());
		// Keeps the first ten characters of createDate; a null value or one shorter than ten
		// characters throws.
		holder.tv_time.setText(bean.getCreateDate().substring(0, 10));
		return convertView;
	}
}
