/*
 * Feeds a swipe list of GovScheduleListItemBean items: generateView inflates a row and finds its
 * SwipeLayout, and fillValues binds one bean to that row. A row shows content, location, a color
 * chosen by importance, a time and an optional day and weekday block. Tapping the row's delete
 * area calls delTask with the bean's id. delTask sends a GET request, and when the reply's result
 * is 0 it removes the matching row from the shared list, refreshes the list and closes that swipe
 * item.
 */
package com.mc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.bean.GovScheduleListItemBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.swipelayout.BaseSwipeAdapter;
import com.mc.swipelayout.SimpleSwipeListener;
import com.mc.swipelayout.SwipeLayout;
import com.mc.util.AppDef;
import com.mc.util.DateUtil;
import com.mc.util.StaticMember;
import com.mc.utils.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleSwipListViewAdapter extends BaseSwipeAdapter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<GovScheduleListItemBean> mList;
	
	public ScheduleSwipListViewAdapter(Context context, List<GovScheduleListItemBean> list){
		this.mContext = context;
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// This id comes from com.mc.utils.R, while the layouts come from com.mc.huangjingcloud.R;
		// generateView looks up the SwipeLayout with it, so the row layout must contain a view
		// with this id.
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		
		View v = mInflater.inflate(com.mc.huangjingcloud.R.layout.swipelv_gov_schedule_list_item, null);
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }
        });
        return v;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		
		// Declared final so that the delete listener below can use the bean bound at this
		// position.
		final GovScheduleListItemBean bean = mList.get(position);
		LinearLayout weektime = (LinearLayout) convertView.findViewById(com.mc.huangjingcloud.R.id.weektime);
		TextView tv_flag = (TextView) convertView.findViewById(com.mc.huangjingcloud.R.id.tv_flag);
		TextView tv_title = (TextView) convertView.findViewById(com.mc.huangjingcloud.R.id.tv_title);
		TextView tv_time = (TextView) convertView.findViewById(com.mc.huangjingcloud.R.id.tv_time);
		TextView tv_address = (TextView) convertView.findViewById(com.mc.huangjingcloud.R.id.tv_address);
		TextView tv_day = (TextView) convertView.findViewById(com.mc.huangjingcloud.R.id.tv_day);
		TextView tv_wday = (TextView) convertView.findViewById(com.mc.huangjingcloud.R.id.tv_wday);
		
		tv_title.setText(bean.getContent());
		tv_address.setText(bean.getLocation());
		// Importance indexes StaticMember.emergencyColor, and that color resource is then read
		// through the context's resources.
		tv_flag.setBackgroundColor(mContext.getResources().getColor(StaticMember.emergencyColor[bean.getImportance()]));
		if(bean.isAllDay()){
			tv_time.setText("全天");
		}else{
			String time = bean.getStartDate();
			// A start date longer than 16 characters, such as "yyyy-MM-dd HH:mm:ss" (19), is cut
			// to "yyyy-MM-dd HH:mm" before it is formatted. A date-only value of exactly 10
			// characters shows "09:00". Empty values and lengths from 11 to 16 leave the text as
			// it was.
			if(!TextUtils.isEmpty(time) && time.length() > 16){
				tv_time.setText(DateUtil.getDateToString(time.substring(0, 16)));
			}else if(!TextUtils.isEmpty(time) && time.length() == 10){
				tv_time.setText("09:00");
			}
		}
		
		if(bean.isWeek()){
			weektime.setVisibility(View.VISIBLE);
			// A 10-character start date is parsed as "yyyy-MM-dd" directly, and a longer one is
			// first cut to its first ten characters; the label shows the day of the month ("dd")
			// and the weekday.
			if(!TextUtils.isEmpty(bean.getStartDate()) && bean.getStartDate().length() == 10){
				tv_day.setText(DateUtil.getDateToString(bean.getStartDate(),"yyyy-MM-dd", "dd"));
				tv_wday.setText(DateUtil.getWeekOfDate(bean.getStartDate(), "yyyy-MM-dd"));
			}else if(!TextUtils.isEmpty(bean.getStartDate()) && bean.getStartDate().length() > 10){
				tv_day.setText(DateUtil.getDateToString(bean.getStartDate().substring(0, 10),"yyyy-MM-dd", "dd"));
				tv_wday.setText(DateUtil.getWeekOfDate(bean.getStartDate().substring(0, 10), "yyyy-MM-dd"));
			}
		}else{
			weektime.setVisibility(View.GONE);
		}
		
		LinearLayout ll_delete = (LinearLayout) convertView.findViewById(com.mc.huangjingcloud.R.id.ll_delete);
		// The listener is replaced on every bind, so a tap always deletes the bean currently shown
		// in this row.
		ll_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delTask(bean.getId(), position);
			}
		});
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
	
	/**
	 * Sends the delete as a GET with the id. Only a JSON reply whose result is 0 removes the row
	 * with that id, refreshes and closes that swipe item. A null reply shows a network toast;
	 * unparsable JSON is only printed.
	 */
	private void delTask(final int id,final int position){
		HttpRequest httpRequest = new HttpRequest(mContext, new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				if(result == null){
					Toast.makeText(mContext, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject jobj = new JSONObject(result);
						int resulecode = jobj.getInt("result");
						if(resulecode == 0){
							Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
							// The row is found by id, not by the captured position, so the
							// matching row is the one removed even if earlier rows went away while
							// the request was pending.
							for(int i = 0; i < mList.size(); i++){
								if(mList.get(i).getId() == id){
									mList.remove(i);
									notifyDataSetChanged();
									// closeItem receives the index the removed row had before the
									// refresh.
									closeItem(i);
									break;
								}
							}
						}else{
							Toast.makeText(mContext, "删除失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		httpRequest.get(AppDef.HTTP_URL + "/admin/calendar/delete", "id="+id, true);
	}
	
	class ViewHolder{
		private LinearLayout ll_delete;
		private LinearLayout weektime;
		private TextView tv_time,tv_title,tv_flag,tv_address,tv_day,tv_wday;
	}

}
