package com.mall.serving.community.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

/** The community's pages: context is their screen; broadcasts for the actions a page registers. */
public class BaseFragment extends Fragment {

	protected Activity context;
	private BroadcastReceiver internalReceiver;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	/** The broadcasts of these actions reach onReceiveBroadcast until the page is destroyed. */
	public void registerReceiver(String[] actions) {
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
		context.registerReceiver(internalReceiver, filter);
	}

	public void onReceiveBroadcast(Intent intent) {
	}

	/** The manager of the page's own pages: this support library has no child managers, so the screen's. */
	public FragmentManager getChildFragmentManager() {
		return getFragmentManager();
	}

	/** The page shows again (its screen calls it). */
	public void fragementOnResume() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (internalReceiver != null)
			context.unregisterReceiver(internalReceiver);
		internalReceiver = null;
	}
}
