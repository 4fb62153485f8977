/*
 * ViewPager whose intercept check returns false instead of propagating IllegalArgumentException,
 * so the exception described in the class comment does not leave the pager.
 */
package com.mc.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放可缩放图片的 ViewPager：多指缩放时 ViewPager 拦截触摸会抛 IllegalArgumentException
 * （pointerIndex out of range），这里吞掉并不拦截。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// A failed check leaves the gesture with the child.
			return false;
		}
	}
}
