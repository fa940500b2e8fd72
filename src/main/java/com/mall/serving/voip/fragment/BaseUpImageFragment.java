package com.mall.serving.voip.fragment;

import android.content.Intent;

import com.mall.serving.community.activity.BaseUpImageActivity;

/** A tab that takes a picture for the user's face: showOptionsDialog(); upLoadPic() runs after the upload. */
public class BaseUpImageFragment extends BaseFragment {

	public void showOptionsDialog() {
		BaseUpImageActivity.optionsDialog(getActivity(), this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (BaseUpImageActivity.cut(getActivity(), requestCode, resultCode, data, 200, 200))
			BaseUpImageActivity.uploadHead(new Runnable() {
				public void run() {
					upLoadPic();
				}
			});
	}

	/** After the face upload, UserData holding the new face. */
	public void upLoadPic() {
	}
}
