/*
 * Subclasses must implement lazyLoad and may override onInvisible, which does nothing by default.
 * isVisible records the latest hint so subclasses can read it.
 */
package com.mc.fragment;

import android.support.v4.app.Fragment;

/**
 * 懒加载 Fragment 基类：由 ViewPager 的可见性提示驱动，可见时调用 lazyLoad()，不可见时调用 onInvisible()。
 */
public abstract class LazyFragment extends Fragment {
	/** 当前是否对用户可见 */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reads the hint back from super rather than the argument; super stores the argument
		// first, so both agree.
		if (getUserVisibleHint()) {
			isVisible = true;
			// Runs on every true hint, not only the first, so lazyLoad can be called many times.
			lazyLoad();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	/** 可见时加载数据 */
	protected abstract void lazyLoad();

	protected void onInvisible() {
	}
}
