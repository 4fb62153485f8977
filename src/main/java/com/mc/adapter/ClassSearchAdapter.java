/*
 * Binds WorkClassBean entries to shuaixuan_list_item rows: a colour image chosen by
 * StrUtil.getColorPic from the bean's colour, the name, and a check icon shown only for selected
 * beans. The adapter keeps the caller's list reference, so edits to that list appear after
 * notifyDataSetChanged.
 */
package com.mc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mc.bean.WorkClassBean;
import com.mc.huangjingcloud.R;
import com.mc.util.StrUtil;

import java.util.List;

/**
 * 事件筛选弹窗中的分组列表（shuaixuan_list_item）：分组颜色、名称，选中项显示勾选图标。
 */
public class ClassSearchAdapter extends BaseAdapter {

	private Context mContext;
	private List<WorkClassBean> mList;

	public ClassSearchAdapter(Context context, List<WorkClassBean> list) {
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
		// Recycled rows are reused as they are; every bind below resets all three views, so no
		// stale state carries over.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shuaixuan_list_item, null);
		}
		WorkClassBean bean = mList.get(position);
		convertView.findViewById(R.id.iv_icon).setBackgroundResource(StrUtil.getColorPic(bean.getColor()));
		((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.getName());
		// INVISIBLE, rather than GONE, keeps the icon's space so rows stay aligned.
		convertView.findViewById(R.id.iv_select).setVisibility(
				bean.isSelect() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
