package com.mall.view;

import android.app.Activity;
import android.os.Bundle;

import com.mall.util.Util;

/** The plain form of a screen the code only opens: the top bar with its title, and what its caller passed. */
public abstract class PlainFrame extends Activity {

	private final String title;

	protected PlainFrame(String title) {
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_frame);
		Util.initTop(this, title, Integer.MIN_VALUE, null);
		StringBuilder text = new StringBuilder();
		Bundle extras = getIntent().getExtras();
		if (extras != null)
			for (String key : extras.keySet())
				text.append(key).append("：").append(extras.get(key)).append('\n');
		Util.getTextView(R.id.plain_text, this).setText(text);
	}
}
