package com.mall.serving.community.util;

import java.io.Serializable;
import java.util.List;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hisun.phone.core.voice.Device;
import com.mall.net.Web;
import com.mall.serving.community.activity.friends.FriendsCallOutActivity;
import com.mall.serving.community.activity.friends.FriendsCallRandomActivity;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.view.ccp_phone.CCPHelper;
import com.mall.view.App;
import com.mall.view.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/** The community's pictures and animations: image loading, view animations, list empty views. */
public class AnimeUtil {

	/** What startAnimation reports; end() runs when the animation is over. */
	public interface OnAnimEnd {
		void start();

		void repeat();

		void end();
	}

	public enum AnimationAdapterType {
		BottomIn
	}

	public static ImageLoader getImageLoad() {
		return ImageLoader.getInstance();
	}

	private static DisplayImageOptions options(int radius) {
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder().showStubImage(R.drawable.community_head_default)
				.showImageForEmptyUri(R.drawable.community_head_default).showImageOnFail(R.drawable.community_head_default)
				.cacheInMemory().cacheOnDisc();
		if (radius > 0)
			b.displayer(new RoundedBitmapDisplayer(radius));
		return b.build();
	}

	/** Pictures as they are. */
	public static DisplayImageOptions getImageOption() {
		return options(0);
	}

	/** Heads with slightly round corners. */
	public static DisplayImageOptions getImageRectOption() {
		return options(Util.dpToPx(6));
	}

	/** Round heads. */
	public static DisplayImageOptions getImageRoundOption() {
		return options(Util.dpToPx(100));
	}

	/** Heads of the call screens and the nearby grid. */
	public static DisplayImageOptions getImageCallOption() {
		return options(Util.dpToPx(10));
	}

	public static void startAnimation(Context context, View view, int animRes, final OnAnimEnd onEnd) {
		Animation animation = AnimationUtils.loadAnimation(context, animRes);
		if (onEnd != null)
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation a) {
					onEnd.start();
				}

				@Override
				public void onAnimationRepeat(Animation a) {
					onEnd.repeat();
				}

				@Override
				public void onAnimationEnd(Animation a) {
					onEnd.end();
				}
			});
		view.startAnimation(animation);
	}

	/** Shows the loading image spinning; the caller hides it. */
	public static void startImageAnimation(ImageView view) {
		view.setVisibility(View.VISIBLE);
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		view.startAnimation(rotate);
	}

	/** Sets the adapter on the list, its rows coming in from below. */
	public static void setAnimationAdapter(BaseAdapter adapter, ListView listView, AnimationAdapterType type) {
		TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(300);
		listView.setLayoutAnimation(new LayoutAnimationController(in, 0.1f));
		listView.setAdapter(adapter);
	}

	/** The list's empty view: a spinning loading image while the first load runs. */
	public static void setAnimationEmptyView(Context context, AbsListView list, boolean center) {
		ImageView loading = new ImageView(context);
		loading.setImageResource(R.drawable.community_loading);
		setEmptyView(list, loading, center);
		startImageAnimation(loading);
	}

	/** The list's empty view: the text over the picture; a tap runs the listener (a reload) when there is one. */
	public static void setNoDataEmptyView(String text, int drawableRes, Context context, AbsListView list, boolean center,
			View.OnClickListener listener) {
		TextView empty = new TextView(context);
		empty.setText(text);
		empty.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
		empty.setGravity(Gravity.CENTER);
		if (listener != null)
			empty.setOnClickListener(listener);
		setEmptyView(list, empty, center);
	}

	private static void setEmptyView(AbsListView list, View empty, boolean center) {
		View old = list.getEmptyView();
		if (old != null && old.getParent() instanceof ViewGroup)
			((ViewGroup) old.getParent()).removeView(old);
		if (list.getParent() instanceof ViewGroup) {
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					center ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
			((ViewGroup) list.getParent()).addView(empty, lp);
		}
		if (empty instanceof TextView)
			((TextView) empty).setGravity(center ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL);
		list.setEmptyView(empty);
	}

	/** saturation 1: in colour; 0: grey (offline). */
	public static void setImageViewGray(ImageView view, float saturation) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(saturation);
		view.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	/** Starts a voice call to the user, or a random call (info may then be null). */
	public static void CCPCall(Context context, NearbyInfo info, boolean random) {
		Intent intent = new Intent(context, random ? FriendsCallRandomActivity.class : FriendsCallOutActivity.class);
		if (info != null)
			intent.putExtra("info", info);
		intent.putExtra("isRandom", random);
		if (!(context instanceof android.app.Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The user is connected to the voice service. */
	public static boolean checkMyOnline() {
		Device device = CCPHelper.getInstance().getDevice();
		return device != null && device.isOnline() == Device.State.ONLINE;
	}

	/** Whether the user of the voice account is online, as the server knows it (blocking: call it off the UI thread). */
	public static boolean checkUserOnline(String voipAccount) {
		if (Util.isNull(voipAccount))
			return false;
		return "1".equals(new Web("/getUserState", "voipAccount=" + Util.get(voipAccount)).getPlan());
	}

	/** True when no screen of the app is in front. */
	public static boolean isRunBackground() {
		ActivityManager manager = (ActivityManager) App.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null)
			for (ActivityManager.RunningAppProcessInfo p : processes)
				if (p.processName.equals(App.getContext().getPackageName()))
					return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		return false;
	}

	/** Logs in again with the stored user, in the background. */
	public static void reDoLogin() {
		Util.asynTask(new IAsynTask() {
			@Override
			public Serializable run() {
				return Web.reDoLogin();
			}

			@Override
			public void updateUI(Serializable runData) {
			}
		});
	}
}
