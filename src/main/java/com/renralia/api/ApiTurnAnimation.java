/*
 * Flip animation that turns one group of views about the vertical axis and, at the halfway point,
 * swaps it for a second group. The view constructor reuses the listener constructor's duration,
 * fill-after and easing, then adds a per-position delay. initialize creates the Camera and clears
 * the swap flag before each run.
 */
package com.renralia.api;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ApiTurnAnimation extends Animation {

	private static final long DURATION = 500;
	private static final long DURATION_SHIFT = 100;

	private View[] front;
	private View[] back;
	private float centerX;
	private float centerY;
	private boolean visibilitySwapped;
	private Camera camera;

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
		visibilitySwapped = false;
	}

	public ApiTurnAnimation(Animation.AnimationListener listener) {
		setDuration(DURATION);
		setFillAfter(true);
		setInterpolator(new AccelerateDecelerateInterpolator());
		setAnimationListener(listener);
	}

	public ApiTurnAnimation(View[] front, View[] back, int position,
			Animation.AnimationListener listener) {
		this(listener);
		this.front = front;
		this.back = back;
		// Taken once from the first front view, with int division: a width of 301 gives 150.
		centerX = front[0].getWidth() / 2;
		centerY = front[0].getHeight() / 2;
		// Position 3 gives 500 + 300 = 800 ms.
		setDuration(DURATION+DURATION_SHIFT*position);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final double radian = Math.PI * interpolatedTime;
		float degree = (float) (180.0 * radian / Math.PI);

		// 半回転を超えたら表示を切り替え
		if (interpolatedTime >= 0.5f) {
			// Subtracting 180 makes the second half run from -90 to 0 degrees, so the back views
			// finish facing forward.
			degree += -180.0f;
			if (!visibilitySwapped) {
				for (View v : this.back) {
					v.setVisibility(View.VISIBLE);
				}
				for (View v : this.front) {
					v.setVisibility(View.GONE);
				}
				visibilitySwapped = true;
			}
		}

		final Matrix matrix = t.getMatrix();

		camera.save();
		// The depth offset is 0 at both ends and 150 at the midpoint.
		camera.translate(0.0f, 0.0f, (float) (150.0 * Math.sin(radian)));
		camera.rotateY(degree);
		camera.getMatrix(matrix);
		camera.restore();

		// Shifting to the origin and back makes the rotation pivot on the view's center instead of
		// its left edge.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
