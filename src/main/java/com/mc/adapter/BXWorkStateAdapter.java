/*
 * Lists WorkStateBean records in recycled rows, filling text fields from each bean and opening
 * DetailedProcess when a row's tv_layout is tapped. The row layout depends on the global
 * MainApp.theApp.loginType. For 0 or 1 the number frame is hidden and the peoples text stays
 * invisible. Any other value fills a 1-based number and the peoples text. The tap always sends
 * from=1 with the bean's name, content and time, and adds tag=1 only when the bean's back value
 * equals "退回".
 */
package com.mc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mc.bean.WorkStateBean;
import com.mc.huangjingcloud.DetailedProcess;
import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;

import java.util.List;

public class BXWorkStateAdapter extends BaseAdapter {
	private Context mContext;
	private List<WorkStateBean> mList;
	private int state;
	public BXWorkStateAdapter(Context mContext,List<WorkStateBean> mList){
		this.mContext = mContext;
		this.mList = mList;
	}
	
	public void setState(int state){
		this.state = state;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are reused: the ViewHolder stored as the row's tag saves repeated findViewById
		// calls, and every bind overwrites the text fields of whatever bean the row showed before.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.work_state_list_item, null);
			holder.tv_no = (TextView)convertView.findViewById(R.id.tv_no);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_peoples = (TextView)convertView.findViewById(R.id.tv_peoples);
			holder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tv = (TextView)convertView.findViewById(R.id.tv);
			holder.tv_layout = (LinearLayout)convertView.findViewById(R.id.tv_layout);
			holder.fl_no = (FrameLayout)convertView.findViewById(R.id.fl_no);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final WorkStateBean bean = mList.get(position);
		// loginType is read on every bind, so a change to it takes effect for rows drawn
		// afterwards.
		if(MainApp.theApp.loginType==0||MainApp.theApp.loginType==1){
			holder.fl_no.setVisibility(View.GONE);
			holder.tv_peoples.setVisibility(View.INVISIBLE);
			if(!TextUtils.isEmpty(bean.getBack())&&"退回".equals(bean.getBack())){
				holder.tv.setText("【回复意见】：");
			}else{
				holder.tv.setText("【回复意见】：");
			}
			holder.tv_name.setText(bean.getCompanyName());
			holder.tv_time.setText(bean.getTime());
		}else{
			// Displays getPosition()+1 as text; for example, a bean position of 0 shows as "1".
			holder.tv_no.setText((bean.getPosition()+1)+"");
			holder.tv_name.setText(bean.getCompanyName());
			holder.tv_peoples.setText(bean.getPeoples());
			holder.tv_time.setText(bean.getTime());
		}
		holder.tv_content.setText(bean.getContent());
		// The listener is replaced on each bind, so a recycled row opens the bean it currently
		// shows; bean is final so the anonymous class can capture it.
		holder.tv_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, DetailedProcess.class);
				intent.putExtra("from", 1);
				// When back does not match, no tag extra is put at all, so DetailedProcess gets
				// whatever default it asks for.
				if(!TextUtils.isEmpty(bean.getBack())&&"退回".equals(bean.getBack())){
					intent.putExtra("tag", 1);
				}
				intent.putExtra("name", bean.getCompanyName());
				intent.putExtra("content", bean.getContent());
				intent.putExtra("time", bean.getTime());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Cached child views of one inflated row, kept as that row's tag.
	 */
	class ViewHolder{
		private TextView tv_no,tv_name,tv_peoples,tv_content,tv_time,tv;
		private LinearLayout tv_layout;
		private FrameLayout fl_no;
	}
	
}
