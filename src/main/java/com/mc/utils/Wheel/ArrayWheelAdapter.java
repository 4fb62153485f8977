/*
 * Wheel adapter over an array: the item count is the array length, and each row's text is the
 * element's toString.
 */
package com.mc.utils.Wheel;

import android.content.Context;

/**
 * 数组滚轮适配器：每项显示数组元素的文字。
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Elements must be non-null.
		return items[index].toString();
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
