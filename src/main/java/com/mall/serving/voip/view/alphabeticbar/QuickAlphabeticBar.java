/*
 * Draws 27 labels (# then A to Z) in equal cells down the view and maps a touch's height to one of
 * them. While the finger is down, the list jumps to the row alphaIndexer gives for that label and
 * letterView, when present, shows the label; lift or cancel hides it again. Without setListView
 * and setAlphaIndexer a touch scrolls nothing.
 */
package com.mall.serving.voip.view.alphabeticbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mall.view.R;

import java.util.HashMap;

/** The A to Z bar beside a list: touching a letter moves the list to the first row under it. */
public class QuickAlphabeticBar extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	private ListView list;
	/** shows the letter touched, when the screen has one (R.id.fast_position) */
	private TextView letterView;
	private int hight;

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void init(Activity activity) {
		letterView = (TextView) activity.findViewById(R.id.fast_position);
	}

	public void init(View root) {
		letterView = (TextView) root.findViewById(R.id.fast_position);
	}

	public void setListView(ListView list) {
		this.list = list;
	}

	public void setHight(int hight) {
		this.hight = hight;
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each label's baseline sits at 0.8 of its cell; a 540 px bar gives 20 px cells and 16 px
		// text.
		float cell = getHeight() / (float) LETTERS.length;
		paint.setTextSize(cell * 0.8f);
		for (int i = 0; i < LETTERS.length; i++)
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A positive hight replaces the view's height in the touch mapping only; drawing always
		// uses getHeight().
		int h = hight > 0 ? hight : getHeight();
		if (h <= 0)
			return true;
		// Example: h = 540 and y = 100 give 100 * 27 / 540 = 5, label E; touches above or below
		// the bar clamp to # or Z.
		int i = Math.max(0, Math.min(LETTERS.length - 1, (int) (event.getY() * LETTERS.length / h)));
		boolean up = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
		if (letterView != null) {
			letterView.setText(LETTERS[i]);
			letterView.setVisibility(up ? View.GONE : View.VISIBLE);
		}
		Integer position = alphaIndexer.get(LETTERS[i]);
		// A label missing from alphaIndexer leaves the list where it is, and the lift itself never
		// scrolls.
		if (!up && position != null && list != null)
			list.setSelection(position);
		// Returning true keeps the move and up events of the gesture coming here.
		return true;
	}
}
