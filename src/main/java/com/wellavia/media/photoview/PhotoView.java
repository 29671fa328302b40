/*
 * Shows its image fitted and centred, and lets a pinch zoom it about the pinch point, from that
 * fit up to four times it; each pinch step adds to a stored zoom matrix and rebuilds the image
 * matrix as fit-and-centre followed by that zoom.
 */
package com.wellavia.media.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with two fingers, between its fitted size and four times that.
 */
public class PhotoView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private final Matrix zoom = new Matrix();
	private float scale = 1f;
	private final ScaleGestureDetector detector;

	public PhotoView(Context context) {
		super(context);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Clamps the new total into 1 to 4, then turns it back into a step: at scale 3 a
				// gesture factor of 2 asks for 6, is held to 4, and the step is 4/3.
				float factor = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor())) / scale;
				scale *= factor;
				zoom.postScale(factor, factor, d.getFocusX(), d.getFocusY());
				applyZoom();
				return true;
			}
		});
	}

	private void applyZoom() {
		if (getDrawable() == null || getWidth() == 0) {
			return;
		}
		float fit = Math.min(getWidth() / (float) getDrawable().getIntrinsicWidth(),
				getHeight() / (float) getDrawable().getIntrinsicHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(fit, fit);
		matrix.postTranslate((getWidth() - getDrawable().getIntrinsicWidth() * fit) / 2,
				(getHeight() - getDrawable().getIntrinsicHeight() * fit) / 2);
		matrix.postConcat(zoom);
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		getParent().requestDisallowInterceptTouchEvent(scale > 1f);
		return true;
	}
}
