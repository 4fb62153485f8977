/*
 * Both callbacks do nothing, so subclasses override only the ones they need.
 */
package com.mc.swipelayout;

/**
 * SwipeLayout.SwipeListener 的空实现，只覆盖需要的回调。
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

	@Override
	public void onOpen(SwipeLayout layout) {
	}

	@Override
	public void onClose(SwipeLayout layout) {
	}
}
