/*
 * Wraps a scrollable child view between a header strip and a footer strip in a vertical
 * LinearLayout. A vertical drag that starts while the child cannot scroll any further becomes a
 * pull. onInterceptTouchEvent decides whether to take the gesture from the child; onTouchEvent
 * then sets the active strip's height to half the finger travel. Releasing past the threshold
 * enters the refreshing state and calls onPullRefresh. While refreshing, no new pull can start
 * until onRefreshComplete collapses both strips.
 */
package com.mc.utils.Pullrefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载容器：竖排“头部 + 可刷新视图 + 尾部”。可刷新视图到顶后下拉（或到底后上拉），
 * 拉开超过 60dp 松手即进入刷新状态并回调 OnRefreshListener；onRefreshComplete() 后收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * start() and end() tell which edge may begin a pull: BOTH allows either edge, DISABLED
	 * neither.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean start() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean end() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final LoadingLayout header, footer;
	private T refreshableView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private final int touchSlop, threshold;
	private float downY;
	/**
	 * dragging means the current gesture has been taken as a pull; fromStart means it began at the
	 * top and drives the header; refreshing means it was released past the threshold and
	 * onRefreshComplete has not yet been called.
	 */
	private boolean dragging, fromStart, refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp in pixels: at density 2 this is 120 px, so the finger must travel 240 px because
		// pull is half the travel.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = new LoadingLayout(context, "下拉刷新", "松开刷新");
		footer = new LoadingLayout(context, "上拉加载", "松开加载");
		// A height of 0 hides each strip until setPull changes its layout height; header is index
		// 0 and footer index 1 until the child is inserted.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// This runs inside the superclass constructor, so subclass field initialisers have not run
		// yet when createRefreshableView is called.
		T view = createRefreshableView(context, attrs);
		if (view != null)
			setRefreshableView(view);
	}

	/** 建出可刷新的视图；返回 null 时由子类稍后调用 setRefreshableView */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 把 view 放到头部与尾部之间，占满其余空间 */
	protected void setRefreshableView(T view) {
		// Removing the view first means that setting this same child again does not make addView
		// reject it for already having a parent.
		removeView(view);
		// Index 1 puts the child after the header and before the footer; height 0 with weight 1
		// gives it all the space the strips leave.
		addView(view, 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		refreshableView = view;
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	/** 当前拉动方向的头部（上拉模式时为尾部），用来设“上次更新”文字 */
	public LoadingLayout getLoadingLayoutProxy() {
		// BOTH and DISABLED also return the header.
		return mode == Mode.PULL_FROM_END ? footer : header;
	}

	protected LoadingLayout getHeaderLayout() {
		return header;
	}

	protected LoadingLayout getFooterLayout() {
		return footer;
	}

	public void setPullLabel(String label) {
		// The new labels show up on each strip's next setPull call.
		header.pullLabel = footer.pullLabel = label;
	}

	public void setReleaseLabel(String label) {
		header.releaseLabel = footer.releaseLabel = label;
	}

	/** 收起头部和尾部，结束刷新状态 */
	public void onRefreshComplete() {
		// Clearing this flag lets onInterceptTouchEvent start a new pull.
		refreshing = false;
		header.setPull(0, 0);
		footer.setPull(0, 0);
	}

	/** 拉开后松手时调用；默认回调 OnRefreshListener */
	protected void onPullRefresh(boolean fromStart) {
		if (listener != null)
			listener.onRefresh(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Each ACTION_DOWN records the start point and resets dragging, so every gesture is
		// decided afresh.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging && !refreshing && refreshableView != null) {
			// A positive dy means the finger moved down. Example: touchSlop 16, finger 20 px
			// lower, child at its top (cannot scroll up), mode allows start: the gesture becomes a
			// header pull.
			float dy = ev.getY() - downY;
			if (dy > touchSlop && mode.start() && !refreshableView.canScrollVertically(-1))
				dragging = fromStart = true;
			else if (dy < -touchSlop && mode.end() && !refreshableView.canScrollVertically(1)) {
				dragging = true;
				fromStart = false;
			}
		}
		// Returning true takes the rest of the gesture from the child and routes it to
		// onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// This reuses the intercept logic for events that arrive here directly. Before a drag
		// starts, it claims only ACTION_DOWN (unless disabled), so that later moves keep coming
		// here.
		if (!onInterceptTouchEvent(ev))
			return ev.getActionMasked() == MotionEvent.ACTION_DOWN && mode != Mode.DISABLED;
		LoadingLayout layout = fromStart ? header : footer;
		// Half the travel. Example: 300 px of travel gives a pull of 150; with a threshold of 120
		// the label switches to release.
		int pull = (int) Math.abs(ev.getY() - downY) / 2;
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			layout.setPull(pull, pull >= threshold ? 1 : 0);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			dragging = false;
			// Past the threshold, the strip stays at threshold height in state 2 until
			// onRefreshComplete collapses it.
			if (pull >= threshold) {
				refreshing = true;
				layout.setPull(threshold, 2);
				onPullRefresh(fromStart);
			} else {
				layout.setPull(0, 0);
			}
		}
		return true;
	}

	/** 头部/尾部：进度圈、状态文字、“上次更新”文字 */
	public static class LoadingLayout extends LinearLayout {
		private final ProgressBar progress;
		private final TextView label, sub;
		String pullLabel, releaseLabel;

		LoadingLayout(Context context, String pullLabel, String releaseLabel) {
			super(context);
			this.pullLabel = pullLabel;
			this.releaseLabel = releaseLabel;
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			label = new TextView(context);
			sub = new TextView(context);
			addView(progress);
			addView(label);
			addView(sub);
			setPull(0, 0);
		}

		/** 拉开高度与状态：0 继续拉，1 可松手，2 正在刷新 */
		void setPull(int height, int state) {
			// Layout params are null before the strip is added to a parent (the constructor's
			// call), so then only the label and progress are set.
			if (getLayoutParams() != null) {
				getLayoutParams().height = height;
				requestLayout();
			}
			// Any state other than 0 or 1 shows the loading text.
			label.setText(state == 0 ? pullLabel : state == 1 ? releaseLabel : "正在加载...");
			progress.setVisibility(state == 2 ? VISIBLE : GONE);
		}

		public void setLastUpdatedLabel(CharSequence text) {
			sub.setText(text);
			// Null or empty text hides the line.
			sub.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
		}

		/** 进度圈的图片 */
		public void setLoadingDrawable(Drawable drawable) {
			progress.setIndeterminateDrawable(drawable);
		}
	}
}
