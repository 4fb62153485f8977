/*
 * Binds EmergencyBean entries to rows showing an icon resource, a title and a check icon for the
 * selected option. The row layout comes from the constructor, so a subclass can change the layout
 * while keeping this binding. Any layout used must contain an ImageView iv_icon, a TextView
 * tv_title and an iv_select view.
 */
package com.mc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.bean.EmergencyBean;
import com.mc.huangjingcloud.R;

import java.util.List;

/**
 * 紧急程度列表（emergency_list_item）：旗帜图标、标题，选中项显示勾选图标。
 */
public class EmergencyAdapter extends BaseAdapter {

	private Context mContext;
	private List<EmergencyBean> mList;
	/**
	 * The layout resource id inflated for each new row.
	 */
	private int layout;

	public EmergencyAdapter(Context context, List<EmergencyBean> list) {
		this(context, list, R.layout.emergency_list_item);
	}

	/**
	 * Lets subclasses supply a different row layout that has the same three view ids.
	 */
	protected EmergencyAdapter(Context context, List<EmergencyBean> list, int layout) {
		mContext = context;
		mList = list;
		this.layout = layout;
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
			convertView = LayoutInflater.from(mContext).inflate(layout, null);
		}
		EmergencyBean bean = mList.get(position);
		((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(bean.getIcon());
		((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.getTitle());
		// The check icon is INVISIBLE when the bean is not selected, so it keeps its space.
		convertView.findViewById(R.id.iv_select).setVisibility(
				bean.isSelect() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
