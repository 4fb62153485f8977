/*
 * Adapts PullToRefreshBase to two listener interfaces. The base reports each pull through
 * onPullRefresh, and its direction picks the header or the footer listener. This view does not
 * build its own content; after inflation it adopts a child from the layout. setLoadMoreEnable
 * switches the base mode between both ends and the start only.
 */
package com.mc.pulltorefreshlistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.mc.utils.Pullrefresh.PullToRefreshBase;

/**
 * 包住布局中的一个列表（或滚动视图）：到顶下拉回调 OnHeaderRefreshListener，到底上拉回调
 * OnFooterLoadListener（可用 setLoadMoreEnable 关掉）；加载完调用对应的 Finish 方法收起。
 */
public class AbPullToRefreshView extends PullToRefreshBase<View> {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterLoadListener footerListener;

	public AbPullToRefreshView(Context context) {
		this(context, null);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both directions are on by default; setLoadMoreEnable(false) later limits pulls to the
		// start.
		setMode(Mode.BOTH);
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		// Returns no view; the content view is taken from the layout in onFinishInflate.
		return null;
	}

	@Override
	protected void onFinishInflate() {
		// Children 0 and 1 are the header and footer, so index 2 is the first layout child. Any
		// further children are not adopted, and with 2 or fewer children nothing is.
		super.onFinishInflate();
		// 布局里的子视图排在头部、尾部之后
		if (getChildCount() > 2)
			setRefreshableView(getChildAt(2));
	}

	@Override
	protected void onPullRefresh(boolean fromStart) {
		// A pull in a direction that has no listener calls nothing here.
		if (fromStart && headerListener != null)
			headerListener.onHeaderRefresh(this);
		else if (!fromStart && footerListener != null)
			footerListener.onFooterLoad(this);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		footerListener = listener;
	}

	/** 是否允许上拉加载更多 */
	public void setLoadMoreEnable(boolean enable) {
		// false leaves only the start pull on, so the footer listener is no longer called.
		setMode(enable ? Mode.BOTH : Mode.PULL_FROM_START);
	}

	/**
	 * Does the same as onFooterLoadFinish; both call the one base onRefreshComplete.
	 */
	public void onHeaderRefreshFinish() {
		onRefreshComplete();
	}

	public void onFooterLoadFinish() {
		onRefreshComplete();
	}

	/**
	 * Each call returns a new small wrapper over the base header layout, so there is no need to
	 * keep one.
	 */
	public HeaderView getHeaderView() {
		return new HeaderView();
	}

	public FooterView getFooterView() {
		return new FooterView();
	}

	/** 头部 */
	public class HeaderView {
		public void setHeaderProgressBarDrawable(Drawable drawable) {
			getHeaderLayout().setLoadingDrawable(drawable);
		}
	}

	/** 尾部 */
	public class FooterView {
		public void setFooterProgressBarDrawable(Drawable drawable) {
			getFooterLayout().setLoadingDrawable(drawable);
		}
	}
}
