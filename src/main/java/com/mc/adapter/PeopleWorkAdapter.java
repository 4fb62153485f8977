/*
 * Binds a list of PeopleWorkBean rows to a list view, using the work_list_item layout for each
 * row. A ViewHolder stored in the row's tag keeps the row's TextViews, so a recycled row skips the
 * findViewById lookups. getView fills in the theme, the content, the first ten characters of the
 * creation time, a picture chosen by level from StaticMember.emergencyPic and a picture chosen by
 * color through StrUtil.getColorPic. It also sets a state label and its background for states 0 to
 * 4. The adapter keeps the caller's list by reference, so edits the caller makes appear after
 * notifyDataSetChanged.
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
import com.mc.util.StaticMember;
import com.mc.util.StrUtil;

import java.util.List;

public class PeopleWorkAdapter extends BaseAdapter{

	/**
	 * getCount and getView read this list on every call, so it must not be null.
	 */
	private List<PeopleWorkBean> mList = null;
	private Context mContext = null;
	
	public PeopleWorkAdapter(Context context,List<PeopleWorkBean> list){
		this.mContext = context;
		this.mList = list;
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
		// The row position serves as the id, so ids are not stable when rows are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		ViewHolder holder = null;
		// Only a new row is inflated and tagged; a recycled row gets its holder back through
		// getTag, which works only because the new row stored it with setTag.
		if(view == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.work_list_item, null);
			holder = new ViewHolder();
			holder.tv_class = (TextView) view.findViewById(R.id.tv_class);
			holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.tv_flag = (TextView) view.findViewById(R.id.tv_flag);
			holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		PeopleWorkBean peopleWorkBean = mList.get(position);
		holder.tv_title.setText(peopleWorkBean.getTheme());
		// The level is used as an array index, so a level outside the array's range throws
		// ArrayIndexOutOfBoundsException.
		holder.tv_flag.setBackgroundResource(StaticMember.emergencyPic[peopleWorkBean.getLevel()]);
		holder.tv_content.setText(peopleWorkBean.getContent());
		// Keeps the first ten characters, for example "yyyy-MM-dd" from "yyyy-MM-dd HH:mm:ss"; a
		// creation time shorter than ten characters throws StringIndexOutOfBoundsException.
		holder.tv_date.setText(peopleWorkBean.getCreateTime().substring(0, 10));
		holder.tv_class.setBackgroundResource(StrUtil.getColorPic(peopleWorkBean.getColor()));
		// Only states 0 to 4 set the label here, each with its own text and rounded background.
		if(peopleWorkBean.getState() == 0){
			holder.tv_state.setText("未受理");
			holder.tv_state.setBackgroundResource(R.drawable.gray_round_conner_bg);
		}else if(peopleWorkBean.getState() == 1){
			holder.tv_state.setText("已受理");
			holder.tv_state.setBackgroundResource(R.drawable.green_round_conner_bg);
		}else if(peopleWorkBean.getState() == 2){
			holder.tv_state.setText("已完成");
			holder.tv_state.setBackgroundResource(R.drawable.red_round_conner_bg);
		}else if(peopleWorkBean.getState() == 3){
			holder.tv_state.setText("已撤销");
			holder.tv_state.setBackgroundResource(R.drawable.yellow_round_conner_bg);
		}else if(peopleWorkBean.getState() == 4){
			holder.tv_state.setText("已退回");
			holder.tv_state.setBackgroundResource(R.drawable.or_round_conner);
		}
		
		return view;
	}
	
	/**
	 * Holds the six TextViews looked up once per inflated row.
	 */
	class ViewHolder{
		private TextView tv_title,tv_flag,tv_content,tv_date,tv_state,tv_class;
	}
}
