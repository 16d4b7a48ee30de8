/*
 * Turns touch events into an image matrix. The first finger records its start point and the
 * matrix; a second finger far enough away switches to zoom around the midpoint of the two fingers.
 * Each move rebuilds the matrix from the saved copy, so changes never pile up. scale is read back
 * from the matrix when a finger lifts, and it both limits the zoom and decides whether an ending
 * drag turns the page. setImage resets scale and the matrix whenever a picture is shown.
 */
package com.ralretec.hawaii.guide;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image view for sample pictures: one finger drags, two fingers pinch to zoom, and a sideways
 * swipe while not zoomed in pages to the next or previous picture of images.
 */
public class TouchImageView extends ImageView {
	/** Drawable ids of the pictures, shown one at a time; set before setImage(). */
	public Integer[] images;

	/**
	 * mode picks what ACTION_MOVE does.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Zoom limits, relative to the unzoomed picture.
	 */
	static final float MIN_SCALE = 1f;
	static final float MAX_SCALE = 4f;

	/**
	 * Index into images of the picture shown.
	 */
	int current = 0;
	int mode = NONE;
	/**
	 * Scale at the last finger lift, used as the base for the next pinch.
	 */
	float scale = 1f;
	float oldDist = 1f;
	PointF start = new PointF();
	PointF mid = new PointF();
	Matrix matrix = new Matrix();
	/**
	 * The matrix at the start of the gesture. Every move applies its change to a copy of it.
	 */
	Matrix savedMatrix = new Matrix();

	public TouchImageView(Context context) {
		super(context);
		// setImageMatrix takes effect only with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Shows the current picture of images unzoomed (the first one at the start).
	 */
	public void setImage() {
		if (images == null || images.length == 0) {
			return;
		}
		setImageResource(images[current]);
		scale = 1f;
		matrix.reset();
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// A spacing of 10 px or less is ignored, so two fingers almost on one spot give no
			// unstable ratio.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM && event.getPointerCount() > 1) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					float factor = newDist / oldDist;
					// The target scale is clamped to 1..4. Example: at scale 2, fingers spreading
					// from 100 to 300 px give 6, which is clamped to 4, so the matrix is scaled by
					// 4/2 = 2 around the midpoint.
					float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
					matrix.set(savedMatrix);
					matrix.postScale(target / scale, target / scale, mid.x, mid.y);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// An unzoomed sideways swipe over a quarter of the width turns the page.
			float dx = event.getX() - start.x;
			// Example: on a 480 px wide view, a drag of more than 120 px turns the page. A pinch
			// never turns a page, because the finger lift sets mode to NONE before the last finger
			// comes up.
			if (mode == DRAG && scale <= MIN_SCALE && Math.abs(dx) > getWidth() / 4 && images != null) {
				if (dx < 0 && current < images.length - 1) {
					current++;
				} else if (dx > 0 && current > 0) {
					current--;
				}
				// setImage also runs at the first or last picture, so a swipe past either end only
				// resets the zoom and position.
				setImage();
				mode = NONE;
				return true;
			}
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The zoom reached is read back from the matrix. With mode NONE, the finger still down
			// does not drag until a new down.
			scale = currentScale();
			mode = NONE;
			break;
		}
		setImageMatrix(matrix);
		return true;
	}

	/**
	 * Reading only the X scale is enough, because postScale is always given equal X and Y factors
	 * here.
	 */
	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
