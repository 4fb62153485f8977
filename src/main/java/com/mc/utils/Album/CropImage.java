/*
 * Holds the current bitmap and sets the CropImageView's crop rectangle in that bitmap's pixel
 * coordinates, so cropAndSave can cut the rectangle straight out with createBitmap. crop must run
 * before cropAndSave or startRotate, since both read the bitmap it stores.
 */
package com.mc.utils.Album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;

/**
 * 图片裁剪：在 CropImageView 上给出居中的正方形裁剪框，裁出框内图片，或把图片旋转后重新裁剪。
 * 旋转在子线程中进行，开始时向 handler 发 0（显示进度），结束时发 1（去掉进度）。
 */
public class CropImage {
	private final CropImageView view;
	private final Handler handler;
	private Bitmap bitmap;

	public CropImage(Context context, CropImageView view, Handler handler) {
		this.view = view;
		this.handler = handler;
	}

	/** 裁剪 bitmap：裁剪框为居中、边长为短边 4/5 的正方形 */
	public void crop(Bitmap bitmap) {
		this.bitmap = bitmap;
		// For a 1000×600 image the side is 480 and the box starts at (260, 60).
		float side = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.8f;
		float left = (bitmap.getWidth() - side) / 2, top = (bitmap.getHeight() - side) / 2;
		view.setCropRect(new RectF(left, top, left + side, top + side));
	}

	/** 裁剪框内的图片 */
	public Bitmap cropAndSave() {
		RectF r = view.getCropRect();
		// Float edges are truncated to whole pixels.
		return Bitmap.createBitmap(bitmap, (int) r.left, (int) r.top, (int) r.width(), (int) r.height());
	}

	/** 图片顺时针旋转 degrees 度后重新显示、裁剪 */
	public void startRotate(final float degrees) {
		handler.sendEmptyMessage(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Matrix m = new Matrix();
				m.postRotate(degrees);
				// Rotation runs off the calling thread, and the result is handed back through the
				// handler, so the view is touched only on the handler's thread.
				final Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						view.setImageBitmapResetBase(rotated, true);
						// The rotated image gets a fresh centred box, because the old rectangle no
						// longer matches its dimensions.
						crop(rotated);
						handler.sendEmptyMessage(1);
					}
				});
			}
		}).start();
	}
}
