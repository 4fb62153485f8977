/*
 * Binds GovernmentAffairsBean records to a list view, using the zhengwu_list_item layout for each
 * row. Rows are reused through a ViewHolder kept in the view's tag. getView shows the sender and
 * department, "发起：" followed by the name, the content, the creation date cut to ten characters, a
 * picture chosen by level and a picture chosen by border color. A state label with its own
 * background is set for states 0 to 3.
 */
package com.mc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mc.bean.GovernmentAffairsBean;
import com.mc.huangjingcloud.R;
import com.mc.util.StaticMember;
import com.mc.util.StrUtil;

import java.util.List;

public class SearchGovernmentAffairsAdapter extends BaseAdapter{

	private Context mContext;
	private List<GovernmentAffairsBean> mListData;
	private LayoutInflater mInflater;
	
	public SearchGovernmentAffairsAdapter(Context context, List<GovernmentAffairsBean> list){
		this.mContext = context;
		this.mListData = list;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null, so a caller who needs a bean must index the list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A new row is inflated and tagged only when there is no recycled view to reuse.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.zhengwu_list_item, null);
			holder.work_type = (TextView) convertView.findViewById(R.id.work_type);
			
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_emergency = (TextView) convertView.findViewById(R.id.tv_emergency);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		GovernmentAffairsBean bean = mListData.get(position);
		// The sender and the department are joined by two spaces.
		holder.tv_name.setText(bean.getFrom()+"  "+bean.getDept());
		holder.tv_title.setText("发起："+bean.getName());
		holder.tv_content.setText(bean.getContent());
		
		String time = bean.getCreateTime();
		// A time such as "yyyy-MM-dd HH:mm" is cut to "yyyy-MM-dd"; an empty time, or one of ten
		// characters or fewer, is shown unchanged.
		if(!TextUtils.isEmpty(time) && time.length() > 10){
			time = time.substring(0, 10);
		}
		holder.tv_time.setText(time);
		// The level is an index into StaticMember.emergencyPic and must be within the array's
		// range.
		holder.tv_emergency.setBackgroundResource(StaticMember.emergencyPic[bean.getLevel()]);
		holder.work_type.setBackgroundResource(StrUtil.getColorPic(bean.getBorderColor()));
		
		// In this list, state 1 reads "流转中" and states outside 0 to 3 set no label.
		if(bean.getState() == 0){
			holder.tv_state.setText("未受理");
			holder.tv_state.setBackgroundResource(R.drawable.gray_round_conner_bg);
		}else if(bean.getState() == 1){
			holder.tv_state.setText("流转中");
			holder.tv_state.setBackgroundResource(R.drawable.green_round_conner_bg);
		}else if(bean.getState() == 2){
			holder.tv_state.setText("已完成");
			holder.tv_state.setBackgroundResource(R.drawable.red_round_conner_bg);
		}else if(bean.getState() == 3){
			holder.tv_state.setText("已撤销");
			holder.tv_state.setBackgroundResource(R.drawable.yellow_round_conner_bg);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		private TextView tv_name,tv_state,tv_title,tv_content,tv_time,tv_emergency;
		private TextView work_type;
	}
}
