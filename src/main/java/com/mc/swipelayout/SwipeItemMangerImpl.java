/*
 * Keeps the positions of open rows in openPositions and maps each SwipeLayout seen to the position
 * it last showed. bind runs on every getView, updates that map and restores the row's state
 * without animation.
 */
package com.mc.swipelayout;

import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 记录列表中哪些行是打开的，视图复用时还原各行的开合；Single 模式下打开一行会合上其他行。
 */
public class SwipeItemMangerImpl {

	public enum Mode {
		Single, Multiple
	}

	private Mode mode = Mode.Single;
	private final BaseSwipeAdapter adapter;
	private final Set<Integer> openPositions = new HashSet<Integer>();
	private final Map<SwipeLayout, Integer> positions = new HashMap<SwipeLayout, Integer>();

	public SwipeItemMangerImpl(BaseSwipeAdapter adapter) {
		this.adapter = adapter;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
		// Changing mode forgets every open position and closes every known row.
		openPositions.clear();
		for (SwipeLayout layout : positions.keySet())
			layout.close();
	}

	/** view 将显示第 position 行 */
	public void bind(View view, int position) {
		SwipeLayout layout = (SwipeLayout) view.findViewById(adapter.getSwipeLayoutResourceId(position));
		if (layout == null)
			return;
		// put returns the previous value, which is null only for a new layout, so each layout gets
		// exactly one listener. That listener reads the layout's current position from the map.
		if (positions.put(layout, position) == null) {
			layout.addSwipeListener(new SimpleSwipeListener() {
				@Override
				public void onOpen(SwipeLayout l) {
					// In Single mode the set is cleared and every other known row closed before
					// this row is recorded as open.
					if (mode == Mode.Single) {
						openPositions.clear();
						for (SwipeLayout other : positions.keySet())
							if (other != l)
								other.close();
					}
					openPositions.add(positions.get(l));
				}

				@Override
				public void onClose(SwipeLayout l) {
					openPositions.remove(positions.get(l));
				}
			});
		}
		// Restores the row without animation, so a recycled view does not visibly swing open or
		// shut.
		if (openPositions.contains(position))
			layout.open(false);
		else
			layout.close(false);
	}

	/** 合上第 position 行 */
	public void closeItem(int position) {
		openPositions.remove(position);
		// The Integer value unboxes and is compared by value; every layout currently mapped to
		// position is closed.
		for (Map.Entry<SwipeLayout, Integer> e : positions.entrySet())
			if (e.getValue() == position)
				e.getKey().close();
	}
}
