package com.mall.serving.community.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mall.view.R;

/** The community's screens: context is the screen; the top bar's back finishes it; broadcasts for the actions a screen registers. */
public class BaseActivity extends Activity {

	public Activity context;
	private BroadcastReceiver internalReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	/** The content is set (before a screen's own listeners are bound): back on the top bar finishes. */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		View back = findViewById(R.id.top_left);
		if (back != null)
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	}

	/** The broadcasts of these actions reach onReceiveBroadcast until the screen is destroyed. */
	public void registerReceiverAtBase(String[] actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions)
			filter.addAction(action);
		if (internalReceiver == null)
			internalReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					if (intent != null && !TextUtils.isEmpty(intent.getAction()))
						onReceiveBroadcast(intent);
				}
			};
		registerReceiver(internalReceiver, filter);
	}

	public void onReceiveBroadcast(Intent intent) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (internalReceiver != null)
			unregisterReceiver(internalReceiver);
	}
}
