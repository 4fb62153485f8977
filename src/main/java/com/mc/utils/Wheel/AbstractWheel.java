/*
 * Vertical picker that draws only the rows around currentItem, rebuilding its children from the
 * adapter whenever the item, the row count or the adapter changes. Touch moves collect a pixel
 * offset: each whole item height of offset shifts currentItem by one, and the leftover offset
 * scrolls the content. On release, the wheel snaps to the nearer item and resets the offset.
 * Change listeners fire from setCurrentItem; scroll listeners fire on the first move and on
 * release.
 */
package com.mc.utils.Wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示当前项及其上下各 visibleItems/2 项（当前项不透明，其余半透明），
 * 上下拖动逐项换当前项，松手时对齐到最近一项。
 */
public class AbstractWheel extends LinearLayout {
	private WheelViewAdapter adapter;
	private int visibleItems = 5;
	private int currentItem;
	/**
	 * Starting at 1 avoids dividing by zero before any child has been measured.
	 */
	private int itemHeight = 1;
	private float lastY, offset;
	private boolean scrolling;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	/**
	 * Rebuilds the rows when the adapter reports a data change.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}
	};

	public AbstractWheel(Context context) {
		this(context, null);
	}

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (adapter != null)
			adapter.unregisterDataSetObserver(observer);
		adapter = viewAdapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 换当前项（限制在范围内），有变化时通知 OnWheelChangedListener */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// Clamps the index into range. With 10 items, 12 becomes 9 and -3 becomes 0.
		index = Math.max(0, Math.min(count - 1, index));
		// An empty adapter or an unchanged index returns with no rebuild and no callbacks.
		if (count == 0 || index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener l : changingListeners)
			l.onChanged(this, old, index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void rebuild() {
		removeAllViews();
		if (adapter == null)
			return;
		int count = adapter.getItemsCount();
		// Pulls currentItem back in range if the data shrank.
		if (currentItem >= count)
			currentItem = Math.max(0, count - 1);
		// With visibleItems 5 and currentItem 0, i runs from -2 to 2; the two out-of-range rows
		// get empty placeholders. An even count such as 4 still gives 5 rows.
		for (int i = currentItem - visibleItems / 2; i <= currentItem + visibleItems / 2; i++) {
			View v = i >= 0 && i < count ? adapter.getItem(i, null, this) : adapter.getEmptyItem(null, this);
			// Null views are skipped, so fewer rows are shown.
			if (v == null)
				continue;
			v.setAlpha(i == currentItem ? 1f : 0.4f);
			addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null)
			return false;
		// Row height comes from the first child, which may be a placeholder that is sized like
		// item 0.
		if (getChildCount() > 0 && getChildAt(0).getHeight() > 0)
			itemHeight = getChildAt(0).getHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps parents such as a ScrollView from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners)
					l.onScrollingStarted(this);
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			// With an item height of 40, an offset of 90 gives steps 2 and leaves 10. A downward
			// drag lowers currentItem by 2, showing earlier items.
			int steps = (int) (offset / itemHeight);
			if (steps != 0) {
				offset -= steps * itemHeight;
				setCurrentItem(currentItem - steps);
			}
			// The leftover offset shifts the content so that it follows the finger between steps.
			scrollTo(0, (int) -offset);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps on release: an offset of 25 with item height 40 is more than 20, so the wheel
			// moves one item in the drag's direction.
			if (Math.abs(offset) > itemHeight / 2)
				setCurrentItem(currentItem - (int) Math.signum(offset));
			offset = 0;
			scrollTo(0, 0);
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners)
					l.onScrollingFinished(this);
			}
			return true;
		}
		// Other actions go to LinearLayout.
		return super.onTouchEvent(event);
	}
}
