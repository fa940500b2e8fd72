/*
 * Radio button that draws a numeric badge when the show flag is on and the count is above zero.
 * The constructor reads the flag, count and maximum from the myradiobutton_bottom styled
 * attributes. onDraw then sizes the badge from the view's smaller side on every draw. It passes
 * the position, count, maximum and text size to a NumShap and calls its show method.
 */
package com.mall.serving.voip.view.shaperadiobutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.mall.view.R;

public class ShapeRadioButton extends RadioButton{
	
	private boolean isShowMsg;
	private int textRadius;
	private int textNum;
	private int textNumMax;
	private int textSizeM;

	/**
	 * Fraction of the smaller view side used as the badge radius. For a 100x60 view: min 60,
	 * radius (int)(60*0.13)=7, text size (int)(7*1.3)=9.
	 */
	private double scale = 0.13;
	
	public ShapeRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.myradiobutton_bottom);
		
		// attribute indices: 0 = num, 1 = max num, 2 = show badge
		isShowMsg = array.getBoolean(2,true);
		// The count and maximum are read only when the badge is shown. Otherwise textNum stays 0,
		// so onDraw draws nothing until setTextNum gives a positive count.
		if (isShowMsg) {
			textNum = array.getInteger(0,0);
			textNumMax = array.getInteger(1,9);
		}
		array.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (isShowMsg&&textNum>0) {
			int w = getWidth();
			int h = getHeight();
			int min = Math.min(w, h);
			// Radius and text size are recomputed on each draw, which overwrites any values given
			// through setTextRadius or setTextSizeM.
			textRadius = (int) (min*scale);
			textSizeM = (int) (textRadius*1.3);
			
			// Badge anchor is x = width - 4*radius, y = radius/2. With width 100 and radius 7 that
			// is (72, 3).
			NumShap shap = new NumShap(w-textRadius*4, (textRadius)/2, textRadius);
			shap.setNum(textNum);
			shap.setMaxNum(textNumMax);
			shap.setTextSize(textSizeM);
			shap.show(canvas ,new Paint());
		}
	}

	public boolean isShowMsg() {
		return isShowMsg;
	}
	public void setShowMsg(boolean isShowMsg) {
		this.isShowMsg = isShowMsg;
	}
	public int getTextRadius() {
		return textRadius;
	}
	public void setTextRadius(int textRadius) {
		this.textRadius = textRadius;
	}
	public int getTextNum() {
		return textNum;
	}
	/**
	 * Plain assignment with no redraw request, so a new count shows on the next onDraw.
	 */
	public void setTextNum(int textNum) {
		this.textNum = textNum;
	}
	public int getTextNumMax() {
		return textNumMax;
	}
	public void setTextNumMax(int textNumMax) {
		this.textNumMax = textNumMax;
	}
	public int getTextSizeM() {
		return textSizeM;
	}
	public void setTextSizeM(int textSizeM) {
		this.textSizeM = textSizeM;
	}
}
