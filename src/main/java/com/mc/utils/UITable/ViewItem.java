/*
 * Holds one ready-made View as a table row, plus a clickable flag (true by default) that
 * UITableView.commit reads when deciding whether to attach a click handler.
 */
package com.mc.utils.UITable;

import android.view.View;

/**
 * UITableView 中以一个现成 View 作为内容的一行，默认可点击。
 */
public class ViewItem implements IListItem {
	private View view;
	private boolean clickable = true;

	public ViewItem(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}

	@Override
	public boolean isClickable() {
		return clickable;
	}

	@Override
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}
}
