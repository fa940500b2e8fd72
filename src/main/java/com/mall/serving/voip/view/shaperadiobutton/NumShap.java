/*
 * Holds a badge's centre, radius and count, and paints them when show gets the host's canvas and
 * paint. show changes that paint's color, text size and alignment, and leaves them changed. maxNum
 * starts at 9.
 */
package com.mall.serving.voip.view.shaperadiobutton;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** The red badge with a count drawn on a tab button ("9+" beyond the most it shows). */
public class NumShap {

	private final int cx, cy, radius;
	private int num, maxNum = 9, textSize;

	public NumShap(int cx, int cy, int radius) {
		this.cx = cx;
		this.cy = cy;
		this.radius = radius;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void show(Canvas canvas, Paint paint) {
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		// The circle's centre lies radius below cy, so its top touches cy.
		canvas.drawCircle(cx, cy + radius, radius, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		// Counts above maxNum show as maxNum followed by +: 12 with the default 9 gives 9+. The
		// baseline a third of textSize under the centre roughly centres the text.
		canvas.drawText(num > maxNum ? maxNum + "+" : String.valueOf(num), cx, cy + radius + textSize / 3f, paint);
	}
}
