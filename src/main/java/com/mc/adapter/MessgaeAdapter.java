/*
 * Shows MessageBean entries in message_list_item rows with title, content, the first ten
 * characters of time and an unread marker. A ViewHolder stored as the row tag caches the view
 * lookups across recycled rows.
 */
package com.mc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.bean.MessageBean;
import com.mc.huangjingcloud.R;

import java.util.List;

/**
 * 通知/系统消息列表（message_list_item），未读消息显示未读标记。
 */
public class MessgaeAdapter extends BaseAdapter {

	private List<MessageBean> mList;
	private Context mContext;

	public MessgaeAdapter(Context context, List<MessageBean> list) {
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
		private TextView tv_title, tv_content, tv_time;
		private ImageView iv_icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_list_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageBean bean = mList.get(position);
		holder.tv_title.setText(bean.getTitle());
		holder.tv_content.setText(bean.getContent());
		// A null time, or one shorter than ten characters, throws here. Below, the marker shows
		// only when read is 0; any other value hides it with INVISIBLE, keeping its space.
		holder.tv_time.setText(bean.getTime().substring(0, 10));
		// 未读标记
		holder.iv_icon.setVisibility(bean.getRead() == 0 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
