/*
 * Reuses EmergencyAdapter's binding with shuaixuan_list_item rows, so that layout's iv_icon must
 * be an ImageView.
 */
package com.mc.adapter;

import android.content.Context;

import com.mc.bean.EmergencyBean;
import com.mc.huangjingcloud.R;

import java.util.List;

/**
 * 事件筛选弹窗中的紧急程度列表，行布局为 shuaixuan_list_item。
 */
public class EmergencySearchAdapter extends EmergencyAdapter {

	public EmergencySearchAdapter(Context context, List<EmergencyBean> list) {
		super(context, list, R.layout.shuaixuan_list_item);
	}
}
