/*
 * Shows WorkListBean entries in work_list_grid_item rows: a time heading above a GridView whose
 * WorkGridViewAdapter shows that entry's PeopleWorkBean list. Tapping a grid cell starts
 * WorkDetailActivity with the bean as "letter" and its id and state as "letterid" and "sateid".
 */
package com.mc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.mc.bean.PeopleWorkBean;
import com.mc.bean.WorkListBean;
import com.mc.huangjingcloud.R;
import com.mc.huangjingcloud.WorkDetailActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 事件列表（work_list_grid_item）：每行是一个时间段标题及其事件网格（WorkGridViewAdapter），点击事件打开详情。
 */
public class WorkListAdapter extends BaseAdapter {

	private Context mContext;
	private List<WorkListBean> mList;

	public WorkListAdapter(Context context, List<WorkListBean> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.work_list_grid_item, null);
		}
		WorkListBean bean = mList.get(position);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		// TextUtils.isEmpty covers both null and "", and GONE removes the heading's space.
		tv_time.setText(bean.getTime());
		// 不分组时没有时间段标题
		tv_time.setVisibility(TextUtils.isEmpty(bean.getTime()) ? View.GONE : View.VISIBLE);
		final List<PeopleWorkBean> works = bean.getWorkList();
		GridView gv_work = (GridView) convertView.findViewById(R.id.gv_work);
		// A new grid adapter and listener are set on every bind, so a recycled row shows and opens
		// the current entry's works.
		gv_work.setAdapter(new WorkGridViewAdapter(mContext, works));
		gv_work.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent();
				intent.setClass(mContext, WorkDetailActivity.class);
				// The cast needs PeopleWorkBean to be Serializable, or a ClassCastException is
				// thrown. arg2 is the grid position, used as an index into works.
				intent.putExtra("letter", (Serializable) works.get(arg2));
				intent.putExtra("letterid", works.get(arg2).getId());
				intent.putExtra("sateid", works.get(arg2).getState());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
