/*
 * Keeps the crop rectangle in drawable pixel coordinates and converts through the image matrix in
 * both directions. onDraw maps the rectangle to view space to dim the outside and stroke the
 * border. onTouchEvent maps touch points back to image space, so drags move the box by image
 * pixels. Scale gestures resize the box about its centre, and moveCrop pulls it back inside the
 * drawable after every change. Touches are ignored until both a drawable and a crop rectangle are
 * set.
 */
package com.mc.utils.Album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁剪用的图片视图：图片居中显示，裁剪框外变暗；单指拖动移动裁剪框，双指缩放裁剪框（不出图片范围）。
 * 裁剪框以图片像素坐标保存，由 CropImage 设定和读取。
 */
public class CropImageView extends ImageView {
	private RectF crop;
	private float lastX, lastY;
	private final ScaleGestureDetector scaler;
	private final Paint border = new Paint();

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		border.setColor(0xFFFFFFFF);
		scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				Drawable d = getDrawable();
				float f = detector.getScaleFactor();
				// max is the largest factor that still fits the drawable; a 200×200 box in a
				// 1000×600 image may grow at most 3 times.
				float max = Math.min(d.getIntrinsicWidth() / crop.width(), d.getIntrinsicHeight() / crop.height());
				// The lower bound keeps the shorter side at 40 image pixels or more, so a 100 px
				// box may shrink by a factor of 0.4 at most.
				f = Math.max(40f / Math.min(crop.width(), crop.height()), Math.min(max, f));
				float cx = crop.centerX(), cy = crop.centerY();
				crop.set(cx - crop.width() * f / 2, cy - crop.height() * f / 2, cx + crop.width() * f / 2, cy + crop.height() * f / 2);
				// Growing about the centre can push an edge past the image, so a zero move
				// re-applies the clamp.
				moveCrop(0, 0);
				return true;
			}
		});
	}

	/** 去掉图片和裁剪框 */
	public void clear() {
		crop = null;
		setImageDrawable(null);
	}

	/** 换图片，裁剪框待重新设定 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		setImageBitmap(bitmap);
		crop = null;
	}

	void setCropRect(RectF rect) {
		crop = rect;
		invalidate();
	}

	RectF getCropRect() {
		return crop;
	}

	/** 平移裁剪框并收回到图片范围内 */
	private void moveCrop(float dx, float dy) {
		Drawable d = getDrawable();
		crop.offset(dx, dy);
		// Shifts right by however far left is negative and left by however far right overshoots,
		// and the same vertically; e.g. a left edge of -10 moves the box +10.
		crop.offset(Math.max(0, -crop.left) - Math.max(0, crop.right - d.getIntrinsicWidth()),
				Math.max(0, -crop.top) - Math.max(0, crop.bottom - d.getIntrinsicHeight()));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (crop == null)
			return;
		RectF r = new RectF(crop);
		// The image matrix covers scaling and centring but not padding, hence the padding offset
		// below.
		getImageMatrix().mapRect(r);
		r.offset(getPaddingLeft(), getPaddingTop());
		canvas.save();
		// Clipping out the box makes the translucent black fill darken only what lies outside it.
		canvas.clipRect(r, Region.Op.DIFFERENCE);
		canvas.drawColor(0x99000000);
		canvas.restore();
		canvas.drawRect(r, border);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (crop == null || getDrawable() == null)
			return false;
		// The scale detector sees every event first, so isInProgress is current for the move test
		// below.
		scaler.onTouchEvent(event);
		float[] p = { event.getX() - getPaddingLeft(), event.getY() - getPaddingTop() };
		Matrix inverse = new Matrix();
		getImageMatrix().invert(inverse);
		inverse.mapPoints(p);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaler.isInProgress())
			moveCrop(p[0] - lastX, p[1] - lastY);
		lastX = p[0];
		lastY = p[1];
		return true;
	}
}
