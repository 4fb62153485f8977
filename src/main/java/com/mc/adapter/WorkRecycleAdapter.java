/*
 * Shows RecycleWorkBean entries in work_recycle_item cells with theme, content, the first ten
 * characters of createTime and a selected or unselected icon. Tapping a cell flips that bean's
 * select flag and redraws, so the selection lives in the beans of the caller's list.
 */
package com.mc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.bean.RecycleWorkBean;
import com.mc.huangjingcloud.R;

import java.util.List;

/**
 * 回收站事件网格（work_recycle_item）：点击一项切换其勾选状态，供“还原”使用。
 */
public class WorkRecycleAdapter extends BaseAdapter {

	private Context mContext;
	private List<RecycleWorkBean> mList;

	public WorkRecycleAdapter(Context context, List<RecycleWorkBean> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.work_recycle_item, null);
		}
		// Final so the click listener can capture it. A createTime that is null or shorter than
		// ten characters throws on the substring below.
		final RecycleWorkBean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.getTheme());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.getContent());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.getCreateTime().substring(0, 10));
		((ImageView) convertView.findViewById(R.id.iv_select)).setImageResource(bean.isSelect()
				? R.drawable.icon_msg_select : R.drawable.icon_msg_normal);
		// Set on every bind, so a recycled view toggles the bean now shown. notifyDataSetChanged
		// rebinds the cells so the icon follows the new flag.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bean.setSelect(!bean.isSelect());
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
