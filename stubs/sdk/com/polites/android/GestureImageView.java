/*
 * Stand-in for the GestureImageView library (com.polites.android), which no registry serves: the
 * zoomable image view of the PhotoView stand-in with a settable starting zoom and zoom limits.
 * Not strict, a pinch may go up to twice past the limits and the zoom springs back to them when
 * the finger is lifted; strict, the limits hold during the pinch too.
 */
package com.polites.android;

import android.content.Context;
import android.view.MotionEvent;

import uk.co.senab.photoview.PhotoView;

/** Zoomable image view with starting zoom and limits. */
public class GestureImageView extends PhotoView {
	private float startScale = 1f;
	private boolean strict = true;

	public GestureImageView(Context context) {
		super(context);
	}

	public void setMinScale(float min) {
		minScale = min;
	}

	public void setMaxScale(float max) {
		maxScale = max;
	}

	/** Zoom the image starts at (1 = unzoomed placement). */
	public void setScale(float scale) {
		startScale = scale;
		reset();
	}

	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	@Override
	protected void reset() {
		super.reset();
		if (startScale != 0f && startScale != 1f) // 0 while the superclass constructors run
			zoomBy(startScale, getWidth() / 2f, getHeight() / 2f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float min = minScale, max = maxScale;
		if (!strict) {
			minScale = min / 2;
			maxScale = max * 2;
		}
		boolean handled = super.onTouchEvent(event);
		minScale = min;
		maxScale = max;
		if (event.getActionMasked() == MotionEvent.ACTION_UP)
			zoomBy(1f, getWidth() / 2f, getHeight() / 2f);
		return handled;
	}
}
