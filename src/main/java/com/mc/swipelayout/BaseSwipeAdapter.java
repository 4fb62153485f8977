/*
 * getView builds a row only when no recycled view is given. It binds the row to the item manager
 * before fillValues, so the row's open or closed state already matches its position when the
 * subclass fills in data.
 */
package com.mc.swipelayout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 行内含 SwipeLayout 的列表适配器：子类用 generateView 建行、fillValues 填数据，开合状态由 SwipeItemMangerImpl 管理。
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {
	/**
	 * One manager per adapter; it calls back into this adapter to find each row's swipe layout id.
	 */
	protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

	/** 行内 SwipeLayout 的 id */
	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = generateView(position, parent);
		// Must run for both new and recycled views, since a recycled view may now show a different
		// position.
		mItemManger.bind(convertView, position);
		fillValues(position, convertView);
		return convertView;
	}

	public void closeItem(int position) {
		mItemManger.closeItem(position);
	}

	public void setMode(SwipeItemMangerImpl.Mode mode) {
		mItemManger.setMode(mode);
	}
}
