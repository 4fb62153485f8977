/*
 * Stand-in for the PhotoView library (uk.co.senab.photoview), which no registry serves in this
 * package: a small ImageView that shows its image fitted to the view (or centred at natural size
 * for ScaleType.CENTER), zooms with a pinch between minScale and maxScale and pans with one finger
 * while zoomed in, all through the image matrix.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** ImageView with pinch zoom and pan. */
public class PhotoView extends ImageView {
	protected float minScale = 1f, maxScale = 3f;
	private final Matrix base = new Matrix(), zoom = new Matrix(), draw = new Matrix();
	private ScaleType baseType;
	private float scale = 1f, lastX, lastY;
	private final ScaleGestureDetector detector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				zoomBy(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				return true;
			}
		});
		reset();
	}

	/** How the unzoomed image is placed: CENTER at natural size, anything else fitted. */
	@Override
	public void setScaleType(ScaleType type) {
		super.setScaleType(ScaleType.MATRIX);
		baseType = type;
		reset();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	/** Back to the unzoomed placement. */
	protected void reset() {
		Drawable d = getDrawable();
		if (zoom == null)
			return; // called from ImageView's constructor
		zoom.reset();
		scale = 1f;
		base.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && getWidth() > 0) {
			if (baseType == ScaleType.CENTER)
				base.setTranslate((getWidth() - d.getIntrinsicWidth()) / 2f, (getHeight() - d.getIntrinsicHeight()) / 2f);
			else
				base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
						new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	/** Zooms by factor around (fx, fy), keeping the zoom within minScale..maxScale. */
	protected void zoomBy(float factor, float fx, float fy) {
		float target = Math.max(minScale, Math.min(maxScale, scale * factor));
		zoom.postScale(target / scale, target / scale, fx, fy);
		scale = target;
		apply();
	}

	private void apply() {
		draw.set(base);
		draw.postConcat(zoom);
		setImageMatrix(draw);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !detector.isInProgress()
				&& scale > 1f) {
			zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
			apply();
		}
		if (scale > 1f || event.getPointerCount() > 1)
			getParent().requestDisallowInterceptTouchEvent(true);
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
