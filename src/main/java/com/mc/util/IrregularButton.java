/*
 * Button that accepts a press only when the touch checker approves the down point, given the point
 * and the view's width and height. Once a down is accepted, the later events of that gesture go to
 * the normal Button handling, and with no checker every event does.
 */
package com.mc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class IrregularButton extends Button{
	private Bitmap background;
	private BitmapTouchChecker touchChecker;

	public IrregularButton(Context context) {
		super(context);
		init();
	}
	public IrregularButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public IrregularButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public IrregularButton(final Context context, Bitmap bitmap) {
		super(context);
		// Assigned before init so the checker is built with this bitmap; the other constructors
		// leave background null when init runs.
		this.background = bitmap;
		init();
	}
	private void init() {
		BitmapTouchChecker bitmapChecker = new BitmapTouchChecker(background);
		setTouchChecker(bitmapChecker);
	}

	public void setTouchChecker(BitmapTouchChecker touchChecker) {
		this.touchChecker = touchChecker;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (null != touchChecker) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				/** 按下点是否落在按钮的有效区域内 */
				boolean isInTouchArea = touchChecker
						.isInTouchArea((int) ev.getX(), (int) ev.getY(),
								this.getWidth(), this.getHeight());
				if (isInTouchArea) {
					return super.onTouchEvent(ev);
				} else {
					// Returning false on ACTION_DOWN keeps the rest of this gesture from reaching
					// the view, so no click fires.
					return false;
				}
			} else {
				return super.onTouchEvent(ev);
			}
		} else {
			return super.onTouchEvent(ev);
		}
	}


	public interface TouchChecker{
		public boolean isInTouchArea(int x, int y, int width, int height);
	}
}
