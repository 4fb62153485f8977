/*
 * A single-line TextView whose overlong text scrolls without end; it always reports itself as
 * focused, so the marquee runs without real focus.
 */
package com.mc.utils.TextView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行跑马灯标题：文字过长时一直滚动，不需要获得焦点。
 */
public class Marquee extends TextView {

	public Marquee(Context context) {
		this(context, null);
	}

	public Marquee(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without limit.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
