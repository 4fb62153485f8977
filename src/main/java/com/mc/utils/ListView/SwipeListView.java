/*
 * Adds swipe-to-reveal rows on top of ListView scrolling. On each down it finds the touched row's
 * front and back views and how far the front may slide, and during moves it decides whether the
 * gesture is a horizontal swipe. Once it is, the list's own handling gets a cancel and the front
 * follows the finger through translationX, settling open or closed on release. A down on a closed
 * row first animates the open rows shut.
 */
package com.mc.utils.ListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.mc.utils.R;

/**
 * 可左滑的列表：行内 id 为 R.id.front 的前景向左拖开，露出 id 为 R.id.back 的背景
 * （拖过一半松手即打开，否则合上）；行内没有前景时就是普通列表。
 */
public class SwipeListView extends ListView {
	private final int frontId, backId, touchSlop;
	/**
	 * startTx is the front's translation at the down event, so a drag on an open row continues
	 * from -openWidth.
	 */
	private float downX, downY, startTx;
	private View front;
	private int openWidth;
	private boolean swiping;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		frontId = R.id.front;
		backId = R.id.back;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 合上所有拖开的行 */
	public void closeOpenedItems() {
		for (int i = 0; i < getChildCount(); i++) {
			View f = getChildAt(i).findViewById(frontId);
			if (f != null && f.getTranslationX() != 0)
				f.animate().translationX(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && frontId != 0) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int pos = pointToPosition((int) downX, (int) downY);
			// pointToPosition gives an adapter position; subtracting the first visible position
			// turns it into a child index.
			View row = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
			front = row == null ? null : row.findViewById(frontId);
			View back = row == null ? null : row.findViewById(backId);
			// The slide limit is the back view's width, or a third of the row when there is no
			// back view; e.g. 90 px for a 270 px row.
			openWidth = back != null ? back.getWidth() : row == null ? 0 : row.getWidth() / 3;
			startTx = front == null ? 0 : front.getTranslationX();
			// Touching an already open row leaves the other rows alone, so that row can be dragged
			// closed.
			if (startTx == 0)
				closeOpenedItems();
		}
		return startSwipe(ev) || super.onInterceptTouchEvent(ev);
	}

	/** 横向拖动超过阈值时开始拖行 */
	private boolean startSwipe(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && front != null && !swiping) {
			float dx = ev.getX() - downX;
			// Horizontal movement must exceed slop and outweigh vertical movement; otherwise the
			// list scrolls as usual.
			swiping = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
		}
		return swiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean wasSwiping = swiping;
		if (!startSwipe(ev))
			return super.onTouchEvent(ev);
		if (!wasSwiping) {
			// On the first swipe event the list's own gesture, such as a press or scroll, is
			// cancelled so it does not also react.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		// Clamped to [-openWidth, 0]: with startTx 0, a move of -150 and openWidth 120, the result
		// is -120.
		float tx = Math.max(-openWidth, Math.min(0, startTx + ev.getX() - downX));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			front.setTranslationX(tx);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Past half opens the row: -70 of 120 is below -60 and snaps to -120; otherwise the
			// front returns to 0.
			front.animate().translationX(tx < -openWidth / 2f ? -openWidth : 0);
			swiping = false;
			break;
		}
		return true;
	}
}
