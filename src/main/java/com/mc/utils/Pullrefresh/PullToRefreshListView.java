/*
 * ListView version of the pull container: the base constructor calls createRefreshableView, which
 * builds a ListView from the same attributes.
 */
package com.mc.utils.Pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新/上拉加载的 ListView（布局属性同时交给内部的 ListView）。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// The framework's list id lets findViewById(android.R.id.list) find the inner list.
		listView.setId(android.R.id.list);
		return listView;
	}
}
