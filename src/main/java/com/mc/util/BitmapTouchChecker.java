/*
 * Maps a touch point in a button of the given size onto the bitmap's pixel grid and tests that
 * pixel's alpha.
 */
package com.mc.util;

import android.graphics.Bitmap;

/**
 * 按图片的透明度判断触点是否落在按钮的有效区域：图片缩放到按钮大小后，触点处不透明才算。
 * 没有图片时整个按钮都有效。
 */
public class BitmapTouchChecker implements IrregularButton.TouchChecker {
	private Bitmap bitmap;

	public BitmapTouchChecker(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public boolean isInTouchArea(int x, int y, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0)
			return true;
		// Scales proportionally: x = 50 on a 100 px wide button over a 200 px wide bitmap reads
		// column 100.
		int bx = x * bitmap.getWidth() / width;
		int by = y * bitmap.getHeight() / height;
		if (bx < 0 || by < 0 || bx >= bitmap.getWidth() || by >= bitmap.getHeight())
			return false;
		// The top byte of the ARGB pixel is its alpha, and any nonzero alpha counts as inside.
		return (bitmap.getPixel(bx, by) >>> 24) != 0;
	}
}
