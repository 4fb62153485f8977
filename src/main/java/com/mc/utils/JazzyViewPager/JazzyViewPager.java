/*
 * ViewPager subclass that stores a chosen TransitionEffect. With only Standard defined, paging
 * behaves like a plain ViewPager.
 */
package com.mc.utils.JazzyViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 带翻页效果选项的 ViewPager；Standard 即普通的左右平移。
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard
	}

	/**
	 * Defaults to Standard, so callers need not set an effect.
	 */
	private TransitionEffect effect = TransitionEffect.Standard;

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}
}
