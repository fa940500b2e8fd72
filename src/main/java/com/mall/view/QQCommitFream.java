/*
 * Activity that only shows the qq_commit_fream layout and has no behaviour of its own.
 */
package com.mall.view;

import android.app.Activity;
import android.os.Bundle;

public class QQCommitFream extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.qq_commit_fream);
	}
}
