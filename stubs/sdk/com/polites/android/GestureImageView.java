/*
 * Stand-in for the GestureImageView library (com.polites.android), which no registry serves: the
 * real PhotoView, whose zoom limits and starting zoom (setMinScale, setMaxScale, setScale) do the
 * work. setStrict is taken and changes nothing: PhotoView lets a pinch go below the smallest zoom
 * and springs back to it when the finger is lifted, and holds the largest zoom.
 */
package com.polites.android;

import android.content.Context;

import uk.co.senab.photoview.PhotoView;

/** Zoomable image view with starting zoom and limits. */
public class GestureImageView extends PhotoView {

	public GestureImageView(Context context) {
		super(context);
	}

	public void setStrict(boolean strict) {
	}
}
