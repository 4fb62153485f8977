/*
 * Vertical list of rows built from ViewItems. Rows are collected first and only become views when
 * commit is called. commit clears the layout and re-adds every row in order. It wires clickable
 * rows to report their position to the single ClickListener.
 */
package com.mc.utils.UITable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格式列表：addViewItem 收集各行，commit 时按顺序显示出来；点击可点的行回调其序号。
 */
public class UITableView extends LinearLayout {
	/**
	 * Rows here are not shown until commit is called.
	 */
	private final List<ViewItem> items = new ArrayList<ViewItem>();
	private ClickListener clickListener;

	public interface ClickListener {
		void onClick(int index);
	}

	public UITableView(Context context) {
		this(context, null);
	}

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}

	public void addViewItem(ViewItem item) {
		items.add(item);
	}

	/** 去掉所有行 */
	public void clear() {
		items.clear();
		removeAllViews();
	}

	/** 按加入顺序显示各行 */
	public void commit() {
		// Starting from an empty layout means repeated commits do not add duplicate rows.
		removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			// Each row captures its own position, which matches its index in items.
			final int index = i;
			View v = items.get(i).getView();
			if (items.get(i).isClickable())
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The listener is read when the row is clicked, so it may be set or
						// changed after commit.
						if (clickListener != null)
							clickListener.onClick(index);
					}
				});
			addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
