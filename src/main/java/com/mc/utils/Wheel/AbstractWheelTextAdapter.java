/*
 * Base for wheel adapters whose rows show text. getItem builds or reuses a row (a default centred
 * TextView or an inflated layout), finds its TextView, and fills it from getItemText. Subclasses
 * supply only the text and the item count. getEmptyItem turns item 0 into an invisible placeholder
 * of the same size. Observers are only stored in a list.
 */
package com.mc.utils.Wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮适配器：每项是一个布局（或默认的居中 TextView），其中的 TextView 显示 getItemText(index)。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	/** 不用布局，每项直接是一个 TextView */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	protected Context context;
	protected int itemResourceId;
	protected int itemTextResourceId;
	/**
	 * Size in sp for the default TextView; it also sets that view's padding.
	 */
	private int textSize = 24;
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE, 0);
	}

	/**
	 * @param itemResource 每项的布局
	 * @param itemTextResource 布局中 TextView 的 id；0 表示布局本身就是 TextView
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** 默认 TextView 的字号（sp） */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes return null, which AbstractWheel then skips.
		if (index < 0 || index >= getItemsCount())
			return null;
		if (convertView == null) {
			if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				tv.setTextColor(0xFF333333);
				// The sp number is reused as pixels for padding: size 24 gives 8 px above and
				// below.
				tv.setPadding(0, textSize / 3, 0, textSize / 3);
				convertView = tv;
			} else {
				// Inflating without attaching gives the row the parent's layout params without
				// adding it to the parent.
				convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
			}
		}
		// Id 0 means the row itself must be the TextView; otherwise the child with that id must be
		// one.
		TextView text = (TextView) (itemTextResourceId == 0 ? convertView : convertView.findViewById(itemTextResourceId));
		text.setText(getItemText(index));
		return convertView;
	}

	/** 范围外的占位项：与第 0 项一样大，不可见 */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Built from item 0 so it takes the same height; INVISIBLE keeps the space. With no items
		// this returns null.
		View v = getItem(0, convertView, parent);
		if (v != null)
			v.setVisibility(View.INVISIBLE);
		return v;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
