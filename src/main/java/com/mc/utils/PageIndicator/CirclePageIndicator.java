/*
 * Registers itself as the pager's page change listener, so setViewPager replaces any listener
 * already on the pager. Events are then forwarded to the listener set on this view. It redraws
 * when the selected page changes, counts the dots from the adapter on every draw, and measures its
 * height from the dot radius plus padding.
 */
package com.mc.utils.PageIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的圆点页码指示器：每页一个空心圆点，当前页实心；翻页事件转给 setOnPageChangeListener 的监听。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	private int current;
	private final float radius;
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 3 dp; dots sit 4 radii apart, which leaves one diameter of gap between
		// them.
		radius = 3 * getResources().getDisplayMetrics().density;
		pagePaint.setStyle(Paint.Style.STROKE);
		pagePaint.setColor(0xFF999999);
		fillPaint.setColor(0xFF666666);
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		pager.setOnPageChangeListener(this);
		// current starts from the pager's current item, so the first draw is right before any page
		// event arrives.
		current = pager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no pager or no adapter the count is zero and nothing is drawn.
		int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		float step = radius * 4;
		// Centres the row of dots: 3 dots, radius 6 px, step 24 and width 200 give x = (200 - 48)
		// / 2 = 76, so the dots sit at 76, 100 and 124.
		float x = (getWidth() - step * (count - 1)) / 2f;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++)
			canvas.drawCircle(x + step * i, y, radius, i == current ? fillPaint : pagePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height asks for one diameter plus 2 px and the vertical padding, and resolveSize
		// keeps it within the parent's limits.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (radius * 2 + 2) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		invalidate();
		// The indicator updates itself first and then tells the outside listener.
		if (listener != null)
			listener.onPageSelected(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null)
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null)
			listener.onPageScrollStateChanged(state);
	}
}
