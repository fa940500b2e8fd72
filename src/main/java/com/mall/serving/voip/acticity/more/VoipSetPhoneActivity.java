/*
 * Shows the stored call preferences as paired check images and saves each tap back to shared
 * preferences. The preferences are WiFi call mode, 3G call mode, caller-ID show or hide, and an
 * auto option. setView reads the four stored ints once when the page opens, and click() updates
 * the images and writes the new value in the same step, so the page looks the same the next time
 * it opens. A separate path, isCallerID, asks the server whether caller ID is active. If it is
 * not, that path shows a dialog and runs a per-second countdown in dotime, during which the
 * caller-ID "show" row is disabled.
 */
package com.mall.serving.voip.acticity.more;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.net.Web;
import com.mall.serving.voip.util.SharedPreferencesUtils;
import com.mall.serving.voip.view.popupwindow.VoipShowPhoneNumberDialog;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.R;

import java.io.Serializable;

/*
 * 类描述：Voip设置电话页面
 */
@ContentView(R.layout.voip_set_phone)
public class VoipSetPhoneActivity extends Activity {
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.top_left)
	private TextView top_left;

	@ViewInject(R.id.iv_voip_wifi_callback)
	private ImageView iv_voip_wifi_callback;
	@ViewInject(R.id.iv_voip_wifi_directly)
	private ImageView iv_voip_wifi_directly;
	@ViewInject(R.id.iv_voip_3g_callback)
	private ImageView iv_voip_3g_callback;
	@ViewInject(R.id.iv_voip_3g_directly)
	private ImageView iv_voip_3g_directly;

	@ViewInject(R.id.iv_voip_CallerID_hide)
	private ImageView iv_voip_CallerID_hide;
	@ViewInject(R.id.iv_voip_CallerID_show)
	private ImageView iv_voip_CallerID_show;

	@ViewInject(R.id.tv_time)
	private TextView tv_time;

	@ViewInject(R.id.iv_voip_auto)
	private ImageView iv_voip_auto;
	
	@ViewInject(R.id.voip_CallerID_show)
	private View voip_CallerID_show;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setView();
	}

	private void setView() {
		top_center.setText("电话设置");
		top_left.setVisibility(View.VISIBLE);
		
		// Each setting is an int; for both call modes, 0 means direct dial (as the inline comments
		// mark) and any other value means callback.
		int isCallbackWiFI = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isCallbackWiFI);
		int isCallback3G = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isCallback3G);
		int isCallerID = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isCallerID);
		int isCallBackAuto = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isCallBackAuto);
		if (isCallbackWiFI == 0) {// 直拨
			iv_voip_wifi_callback.setImageResource(R.drawable.checkbox_save_off);
			iv_voip_wifi_directly.setImageResource(R.drawable.checkbox_save_on);
		}else {
			iv_voip_wifi_callback.setImageResource(R.drawable.checkbox_save_on);
			iv_voip_wifi_directly.setImageResource(R.drawable.checkbox_save_off);
		}
		if (isCallback3G == 0) {// 直拨
			iv_voip_3g_callback.setImageResource(R.drawable.checkbox_save_off);
			iv_voip_3g_directly.setImageResource(R.drawable.checkbox_save_on);
		}else {
			iv_voip_3g_callback.setImageResource(R.drawable.checkbox_save_on);
			iv_voip_3g_directly.setImageResource(R.drawable.checkbox_save_off);
		}
		// 0 ticks the "show" image; any other stored value ticks "hide".
		if (isCallerID == 0) {
			iv_voip_CallerID_hide.setImageResource(R.drawable.checkbox_save_off);
			iv_voip_CallerID_show.setImageResource(R.drawable.checkbox_save_on);
		}else {
			iv_voip_CallerID_hide.setImageResource(R.drawable.checkbox_save_on);
			iv_voip_CallerID_show.setImageResource(R.drawable.checkbox_save_off);
		}
		// The auto flag is inverted: a stored 0 shows the box as checked.
		if (isCallBackAuto == 0) {
			iv_voip_auto.setImageResource(R.drawable.checkbox_save_on);
		}else {
			iv_voip_auto.setImageResource(R.drawable.checkbox_save_off);
		}
	}

	/**
	 * The paired options are bound by their row ids, but the auto toggle is bound by its image id.
	 */
	@OnClick({ R.id.voip_wifi_callback, R.id.voip_wifi_directly,
			R.id.voip_3g_callback, R.id.voip_3g_directly,
			R.id.voip_CallerID_show, R.id.voip_CallerID_hide ,R.id.iv_voip_auto})
	public void click(View view) {
		switch (view.getId()) {		
		case R.id.iv_voip_auto:
			// The toggle goes by the stored value, not the image: 1 becomes 0 and is shown
			// checked, while 0 or any other value becomes 1 and is shown unchecked.
			int isCallBackAuto = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isCallBackAuto);
			if (isCallBackAuto == 1) {
				iv_voip_auto.setImageResource(R.drawable.checkbox_save_on);
				SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isCallBackAuto, 0);
			}else {
				iv_voip_auto.setImageResource(R.drawable.checkbox_save_off);
				SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isCallBackAuto, 1);
			}
			break;
		// Each paired option ticks its own image, unticks its partner and saves 0 or 1, matching
		// the way setView decodes the stored value.
		case R.id.voip_wifi_directly:
			iv_voip_wifi_callback.setImageResource(R.drawable.checkbox_save_off);
			iv_voip_wifi_directly.setImageResource(R.drawable.checkbox_save_on);
			SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isCallbackWiFI, 0);
			break;
		case R.id.voip_wifi_callback:
			iv_voip_wifi_callback.setImageResource(R.drawable.checkbox_save_on);
			iv_voip_wifi_directly.setImageResource(R.drawable.checkbox_save_off);
			SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isCallbackWiFI, 1);
			break;
		case R.id.voip_3g_directly:
			iv_voip_3g_callback.setImageResource(R.drawable.checkbox_save_off);
			iv_voip_3g_directly.setImageResource(R.drawable.checkbox_save_on);
			SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isCallback3G, 0);
			break;
		case R.id.voip_3g_callback:
			iv_voip_3g_callback.setImageResource(R.drawable.checkbox_save_on);
			iv_voip_3g_directly.setImageResource(R.drawable.checkbox_save_off);
			SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isCallback3G, 1);
			break;
		case R.id.voip_CallerID_show:
			iv_voip_CallerID_hide.setImageResource(R.drawable.checkbox_save_off);
			iv_voip_CallerID_show.setImageResource(R.drawable.checkbox_save_on);
			SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isCallerID, 0);
			break;
		case R.id.voip_CallerID_hide:
			iv_voip_CallerID_hide.setImageResource(R.drawable.checkbox_save_on);
			iv_voip_CallerID_show.setImageResource(R.drawable.checkbox_save_off);
			SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isCallerID, 1);
			break;
		}

	}
	/*
	 * 方法描述:服务是否开通来电显示
	 */
	
	private void isCallerID(final Context context) {
		// Checks for a network first, because the query runs only when one is present.
		if (!Util.isNetworkConnected(context)) {
			Util.show("没有检测到网络，请检查您的网络连接...", context);
			return;
		}
		Util.asynTask(this, "正在获取来电显示开通状态...",
				new IAsynTask() {
					@Override
					public void updateUI(Serializable runData) {
						// getPlan's raw reply counts as activated only if it contains "success";
						// null, empty or any other text disables the show row, opens the dialog
						// and starts the countdown.
						String result = (String) runData;
						if (Util.isNull(result) || !result.contains("success")) {
							voip_CallerID_show.setEnabled(false);
							new VoipShowPhoneNumberDialog(context).show();
							// The count is reset to 60 before each countdown starts, since dotime
							// leaves it at -1 when it finishes.
							timeTotalInS = 60;
							dotime();
						}else {
							Util.show("已开通来电显示！", VoipSetPhoneActivity.this);
							// When caller ID is active, the preference is set to 1, the timer is
							// hidden and the show row is enabled again.
							SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isCallerID, 1);
							tv_time.setVisibility(View.GONE);
							voip_CallerID_show.setEnabled(true);
						}
					}

					@Override
					public Serializable run() {
						// The query string is built from four fields of the current user: id, md5
						// password, mobile phone and user number.
						Web myWeb = new Web(Web.isCallerID, "userId=" + UserData.getUser().getUserId()+"&md5Pwd=" + UserData.getUser().getMd5Pwd()+"&phone=" + UserData.getUser().getMobilePhone()+"&userNo=" + UserData.getUser().getUserNo());
						return myWeb.getPlan();
					}
					});
	}
	/**
	 * This counter is shared by isCallerID, which resets it, and dotime's runnable, which counts
	 * it down.
	 */
	int timeTotalInS = 60;
	/**
	 * Each call schedules a single tick one second later; that tick schedules the next by calling
	 * dotime again, so the chain continues until the count goes below zero.
	 */
	private void dotime() {
		tv_time.setVisibility(View.VISIBLE);
		tv_time.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				tv_time.setText("剩余：" + timeTotalInS + "秒");
        	    timeTotalInS--;

        	    // Trace from 60: the ticks show 60, 59, and so on down to 0, then the count
        	    // becomes -1, so the timer is hidden and the show row enabled after 61 ticks,
        	    // about 61 seconds.
        	    if (timeTotalInS >= 0) {
        	    	dotime();
        	    }else {
        	    	tv_time.setVisibility(View.GONE);
        	    	voip_CallerID_show.setEnabled(true);
        	    }
			}
		},1000);
	}
}
