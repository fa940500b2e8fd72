package com.mall.serving.voip.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.mall.serving.voip.acticity.VoipIndexActivity;

/** A tab of the phone's home (VoipIndexActivity), which it reaches as context. */
public class BaseFragment extends Fragment {

	protected VoipIndexActivity context;
	/** true: the tab builds its view again instead of keeping the first one */
	protected boolean fragemntFirst;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = (VoipIndexActivity) activity;
	}

	/** The home calls it when the tab shows again: the tab reloads what it shows. */
	public void fragementOnResume() {
	}

	/** The home calls it the first time the tab is chosen. */
	public void fragementOnStart() {
	}
}
