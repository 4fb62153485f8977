/*
 * GridView that first shows every touch event to an external GestureDetector; when the detector
 * consumes an event, the grid receives it as a cancel.
 */
package com.mc.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 日程页的周日期条：触摸事件先交给外部设置的 GestureDetector，左右滑动翻周被它处理后，
 * 这次触摸不再当作点击某一天。
 */
public class GestureGridView extends GridView {
	private GestureDetector gestureDetector;

	public GestureGridView(Context context) {
		super(context);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector must be set before the first touch.
		if (gestureDetector.onTouchEvent(ev)) {
			// A cancel makes the grid drop its pending press, so the swipe does not also click a
			// cell.
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
