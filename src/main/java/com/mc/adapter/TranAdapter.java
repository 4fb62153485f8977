/*
 * Shows TransactorBean entries in ic_tran_item rows: the department from getDapat in tran_name and
 * the handlers from getPeoplename in tv_peoples. Views are looked up on every bind, with no
 * holder.
 */
package com.mc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mc.bean.TransactorBean;
import com.mc.huangjingcloud.R;

import java.util.List;

/**
 * 办理人列表（ic_tran_item）：部门名称与该部门的办理人。
 */
public class TranAdapter extends BaseAdapter {

	private Context mContext;
	private List<TransactorBean> mList;

	public TranAdapter(Context context, List<TransactorBean> list) {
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
			// With a null parent, the layout's root width and height attributes are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ic_tran_item, null);
		}
		TransactorBean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.tran_name)).setText(bean.getDapat());
		((TextView) convertView.findViewById(R.id.tv_peoples)).setText(bean.getPeoplename());
		return convertView;
	}
}
