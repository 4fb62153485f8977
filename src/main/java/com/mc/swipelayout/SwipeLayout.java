/*
 * Lays out a swipe-to-reveal row and drives it with ViewDragHelper. The drag callback captures
 * only the last child and clamps its left edge between zero and minus the first child's width, and
 * on release it picks open or closed for slideTo. slideTo either starts a settle animation, which
 * computeScroll keeps advancing, or jumps straight to the target through surfaceLeft and
 * requestLayout. It notifies listeners only when the open state actually flips. onLayout pins the
 * bottom view to the right edge and places the surface at surfaceLeft, while the touch handlers
 * remember the down point so a tap, not a drag, closes the row or becomes a list item click.
 */
package com.mc.swipelayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可左滑的行：第一个子视图是底层（操作按钮，靠右摆放），最后一个子视图是表层。表层向左拖开露出底层，
 * 过半或向左快滑松手即打开。点一下合上打开的行；合着时点表层空白处等于点列表的这一行。
 */
public class SwipeLayout extends FrameLayout {

	public interface SwipeListener {
		void onOpen(SwipeLayout layout);

		void onClose(SwipeLayout layout);
	}

	private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
	private final ViewDragHelper helper;
	private final int touchSlop;
	/**
	 * The surface's left edge in this layout's coordinates: 0 when closed, minus the bottom view's
	 * width when fully open. Drags and slideTo update it, and onLayout reads it, so a relayout
	 * keeps the dragged position.
	 */
	private int surfaceLeft;
	private boolean open;
	private float downX, downY;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		helper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return child == getSurfaceView();
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// With a 120 px bottom view, a requested left of -150 becomes -120 and +30 becomes
				// 0, so the surface only moves leftward and never past the buttons.
				return Math.max(-dragDistance(), Math.min(0, left));
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return dragDistance();
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				surfaceLeft = left;
			}

			@Override
			public void onViewReleased(View child, float xvel, float yvel) {
				// A leftward fling opens the row and a rightward fling closes it. With zero
				// velocity the row opens only if dragged past half; for example, left -70 against
				// a 120 px bottom is below -60, so it opens.
				slideTo(xvel < 0 || xvel == 0 && child.getLeft() < -dragDistance() / 2, true);
			}
		});
	}

	public void addSwipeListener(SwipeListener listener) {
		listeners.add(listener);
	}

	public View getSurfaceView() {
		return getChildAt(getChildCount() - 1);
	}

	public View getBottomView() {
		return getChildAt(0);
	}

	private int dragDistance() {
		return getBottomView().getWidth();
	}

	public void open(boolean smooth) {
		slideTo(true, smooth);
	}

	public void close(boolean smooth) {
		slideTo(false, smooth);
	}

	public void close() {
		close(true);
	}

	private void slideTo(boolean toOpen, boolean smooth) {
		int target = toOpen ? -dragDistance() : 0;
		// When not smooth, or when smoothSlideViewTo reports nothing to move, any running drag is
		// aborted and the position is applied by a relayout instead.
		if (smooth && helper.smoothSlideViewTo(getSurfaceView(), target, 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			helper.abort();
			surfaceLeft = target;
			requestLayout();
		}
		// Listeners hear only real transitions, so calling open twice reports onOpen once.
		if (open != toOpen) {
			open = toOpen;
			for (SwipeListener l : listeners) {
				if (toOpen)
					l.onOpen(this);
				else
					l.onClose(this);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View b = getBottomView(), s = getSurfaceView();
		b.layout(right - left - b.getMeasuredWidth(), 0, right - left, b.getMeasuredHeight());
		// While idle and open, the surface is re-pinned to the bottom's measured width, so a
		// bottom view that changes size still lines up; during a drag or settle the helper's
		// position wins.
		if (open && helper.getViewDragState() == ViewDragHelper.STATE_IDLE)
			surfaceLeft = -b.getMeasuredWidth();
		s.layout(surfaceLeft, 0, surfaceLeft + s.getMeasuredWidth(), s.getMeasuredHeight());
	}

	@Override
	public void computeScroll() {
		if (helper.continueSettling(true))
			ViewCompat.postInvalidateOnAnimation(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		// With a single child there is no surface to drag, so events go on to the children.
		return getChildCount() > 1 && helper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() < 2)
			return super.onTouchEvent(ev);
		helper.processTouchEvent(ev);
		// Deltas are measured from the down point recorded in onInterceptTouchEvent or in the
		// ACTION_DOWN case below.
		float dx = ev.getX() - downX, dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once movement is clearly horizontal and beyond touch slop, the parent, such as a
			// list, is told not to take over the gesture.
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy))
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			// A release within slop of the down point on both axes counts as a tap.
			if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
				if (open)
					close();
				else
					performItemClick();
			}
			break;
		}
		return true;
	}

	/** 把点击交给所在列表，当作点了这一行 */
	private void performItemClick() {
		View row = this;
		ViewParent p = getParent();
		// Climbs to the nearest AdapterView ancestor; row ends up as that list's direct child,
		// which is the view the list can give a position for.
		while (p instanceof View && !(p instanceof AdapterView)) {
			row = (View) p;
			p = p.getParent();
		}
		if (p instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) p;
			int pos = list.getPositionForView(row);
			if (pos != AdapterView.INVALID_POSITION)
				list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		}
	}
}
