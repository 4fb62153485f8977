/*
 * PagerAdapter over a fixed list of Views: each page is the list item at its position, added to
 * the container when instantiated and removed when destroyed.
 */
package com.school.communication.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 适配器，每页是给定列表中的一个 View（表情页、图片页）。
 */
public class MainViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	public MainViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is its View, so identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Adds the list's own view; the same object is returned as the page key.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
