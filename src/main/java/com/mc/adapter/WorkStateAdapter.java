/*
 * Shows WorkStateBean steps in work_state_list_item rows: a 1-based number, company, handlers,
 * opinion and time. Tapping the row's tv_layout area starts DetailedProcess with name, content and
 * time extras. A ViewHolder stored as the row tag caches the lookups.
 */
package com.mc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mc.bean.WorkStateBean;
import com.mc.huangjingcloud.DetailedProcess;
import com.mc.huangjingcloud.R;

import java.util.List;

/**
 * 政务事件办理流程（work_state_list_item）：序号、环节、办理人、意见与时间；点击查看办理详情。
 */
public class WorkStateAdapter extends BaseAdapter {
	private Context mContext;
	private List<WorkStateBean> mList;

	/**
	 * The parameters shadow the fields, so this. is needed.
	 */
	public WorkStateAdapter(Context mContext, List<WorkStateBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.work_state_list_item, null);
			holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_peoples = (TextView) convertView.findViewById(R.id.tv_peoples);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_layout = convertView.findViewById(R.id.tv_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WorkStateBean bean = mList.get(position);
		// The bean's position is 0-based, so 0 shows "1". Concatenating "" makes a String;
		// setText(int) would treat the number as a string resource id.
		holder.tv_no.setText((bean.getPosition() + 1) + "");
		holder.tv_name.setText(bean.getCompanyName());
		holder.tv_peoples.setText(bean.getPeoples());
		holder.tv_content.setText(bean.getContent());
		holder.tv_time.setText(bean.getTime());
		// Only tv_layout takes clicks, not the whole row. The listener is reset on every bind to
		// capture the current bean.
		holder.tv_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, DetailedProcess.class);
				intent.putExtra("name", bean.getCompanyName());
				intent.putExtra("content", bean.getContent());
				intent.putExtra("time", bean.getTime());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView tv_no, tv_name, tv_peoples, tv_content, tv_time;
		/**
		 * Kept as a plain View because it is only used for clicks.
		 */
		private View tv_layout;
	}
}
