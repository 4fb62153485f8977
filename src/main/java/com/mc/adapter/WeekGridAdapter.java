/*
 * Shows one day label per grid cell, using the list that DateUtil.getDayList builds from the given
 * Calendar. The static index field marks the selected cell, and that cell gets the datex
 * background. A cell whose Calendar has the current year and month, and whose label equals
 * DateUtil.GetNowDay(), gets white text. If that cell is not the selected one it also gets the
 * daten background; every other cell gets datem.
 */
package com.mc.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mc.huangjingcloud.R;
import com.mc.util.DateUtil;

import java.util.Calendar;
import java.util.List;

public class WeekGridAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private Calendar cal;
	private LayoutInflater mInflater;
	/**
	 * Public and static, so one value applies to every instance; -1 matches no position, meaning
	 * no cell is selected.
	 */
	public static int index=-1;

	public WeekGridAdapter(Context context, Calendar cal) {
		this.context = context;
	
		// The day list is built once, here in the constructor.
		list = DateUtil.getDayList(cal);
		this.cal = cal;
		mInflater = LayoutInflater.from(context);
	}

	public Calendar getCal() {
		return cal;
	}
	public List<String> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new cell is inflated on every call and the convertView is not reused.
		View view = mInflater.inflate(R.layout.week_item_layout, null);
	 	TextView textView = (TextView)view.findViewById(R.id.tv_week);
		textView.setText(list.get(position));
		
		Log.i("ggg", index+":序号");
		Calendar caltmp = Calendar.getInstance();
		// The current day's cell is found by matching the year and the month and then comparing
		// the label strings.
		if (cal.get(Calendar.YEAR) == caltmp.get(Calendar.YEAR)
                && cal.get(Calendar.MONTH) == caltmp.get(Calendar.MONTH)
                && list.get(position).equals(DateUtil.GetNowDay())) {
			textView.setTextColor(context.getResources().getColor(com.mc.utils.R.color.white));
		}
		// The selected cell's background wins over the current day's background, but the white
		// text set above still applies.
		if(index==position){
			textView.setBackgroundResource(R.drawable.datex);
		}else{
			if (cal.get(Calendar.YEAR) == caltmp.get(Calendar.YEAR)
	                && cal.get(Calendar.MONTH) == caltmp.get(Calendar.MONTH)
	                && list.get(position).equals(DateUtil.GetNowDay())) {
				textView.setBackgroundResource(R.drawable.daten);
			}else {
				textView.setBackgroundResource(R.drawable.datem);
			}
		}
		return view;
	}

	
}
