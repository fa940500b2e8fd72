package com.mall.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.mall.util.Util;

/** The splash shown at a later launch; it goes on to the home. */
public class LoadFrame extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadframe);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Util.showIntent(LoadFrame.this, Lin_MainFrame.class);
				finish();
			}
		}, 1500);
	}
}
