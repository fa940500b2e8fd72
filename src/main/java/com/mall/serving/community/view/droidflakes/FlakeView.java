/*
 * Animates COUNT flower drawables that fall down the view at per-flower speeds. onDraw moves each
 * flower by speed times elapsed seconds, draws it, and schedules the next frame only while
 * running. resume restarts the frame clock and pause stops the chain after the frame in progress.
 */
package com.mall.serving.community.view.droidflakes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import com.mall.view.R;

import java.util.Random;

/**
 * Flowers falling across the view while it runs (resume) until it is paused.
 */
public class FlakeView extends View {

	private static final int COUNT = 12;
	private final Random random = new Random();
	private final float[] x = new float[COUNT], y = new float[COUNT], speed = new float[COUNT];
	private final Drawable flower;
	private boolean running;
	private long last;

	public FlakeView(Context context) {
		super(context);
		flower = context.getResources().getDrawable(R.drawable.community_flower);
		for (int i = 0; i < COUNT; i++) {
			// Flowers start 0 to 799 px above the top so they enter at staggered times. Speeds are
			// 80 to 239 px per second.
			y[i] = -random.nextInt(800);
			speed[i] = 80 + random.nextInt(160);
		}
	}

	public void resume() {
		running = true;
		// Resetting last makes the first frame after a resume use dt 0, so flowers don't jump by
		// the time spent paused.
		last = 0;
		invalidate();
	}

	public void pause() {
		running = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		// Elapsed time in seconds. For example, a 50 ms frame at speed 100 moves a flower 5 px.
		float dt = last == 0 ? 0 : (now - last) / 1000f;
		last = now;
		int size = flower.getIntrinsicWidth() > 0 ? flower.getIntrinsicWidth() : 32;
		for (int i = 0; i < COUNT; i++) {
			y[i] += speed[i] * dt;
			// An x of 0 marks a flower that has never been placed. A new x is always at least 1,
			// so this case is taken only once per flower.
			if (y[i] > getHeight() || x[i] == 0) {
				x[i] = 1 + random.nextInt(Math.max(1, getWidth() - size));
				// A flower that fell past the bottom restarts one size above the top. A first
				// placement keeps its staggered y.
				y[i] = y[i] > getHeight() ? -size : y[i];
			}
			flower.setBounds((int) x[i], (int) y[i], (int) x[i] + size, (int) y[i] + size);
			flower.draw(canvas);
		}
		// Each frame requests the next one. After pause the chain ends until resume calls
		// invalidate.
		if (running)
			postInvalidateOnAnimation();
	}
}
