package com.mall.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLEncoder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mall.view.R;

public class Util {

	/** The app's version: the key of the guide pages' LoadImage row. */
	public static String version = "1.0";

	public static void show(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** True for null, "" and the text "null". */
	public static boolean isNull(String text) {
		return text == null || text.trim().length() == 0 || "null".equals(text.trim());
	}

	/** Runs task.run() off the UI thread, then task.updateUI(its result) on it. */
	public static void asynTask(final IAsynTask task) {
		final Handler ui = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Serializable result = task.run();
				ui.post(new Runnable() {
					@Override
					public void run() {
						task.updateUI(result);
					}
				});
			}
		}.start();
	}

	/** The same, with a progress dialog showing msg while it runs. */
	public static void asynTask(Context context, String msg, final IAsynTask task) {
		final ProgressDialog dialog = ProgressDialog.show(context, null, msg);
		asynTask(new IAsynTask() {
			@Override
			public Serializable run() {
				return task.run();
			}

			@Override
			public void updateUI(Serializable runData) {
				if (dialog.isShowing())
					dialog.dismiss();
				task.updateUI(runData);
			}
		});
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showIntent(Context context, Class<?> c) {
		context.startActivity(new Intent(context, c));
	}

	public static void showIntent(Context context, Class<?> c, String[] keys, String[] values) {
		Intent intent = new Intent(context, c);
		for (int i = 0; i < keys.length; i++)
			intent.putExtra(keys[i], values[i]);
		context.startActivity(intent);
	}

	/** Asks msg; OK opens c. */
	public static void showIntent(String msg, final Context context, final Class<?> c) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showIntent(context, c);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** The value, URL-encoded for a call's parameters; "" for null. */
	public static String get(String value) {
		if (value == null)
			return "";
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	/** Sets up the app's top bar: the title, the back arrow (listener, or finish), the right button. */
	public static void initTop(final Activity activity, String title, int res, View.OnClickListener left) {
		initTop(activity, title, res, left, null);
	}

	public static void initTop(final Activity activity, String title, int res, View.OnClickListener left,
			View.OnClickListener right) {
		getTextView(R.id.top_center, activity).setText(title);
		TextView back = getTextView(R.id.top_left, activity);
		back.setOnClickListener(left != null ? left : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		TextView topRight = getTextView(R.id.top_right, activity);
		if (res != Integer.MIN_VALUE) {
			topRight.setBackgroundResource(res);
			topRight.setVisibility(View.VISIBLE);
		}
		if (right != null) {
			topRight.setVisibility(View.VISIBLE);
			topRight.setOnClickListener(right);
		}
	}

	public static TextView getTextView(int id, Activity activity) {
		return (TextView) activity.findViewById(id);
	}

	public static EditText getEditText(int id, Activity activity) {
		return (EditText) activity.findViewById(id);
	}

	public static RadioButton getRadioButton(int id, Activity activity) {
		return (RadioButton) activity.findViewById(id);
	}

	public static Button getButton(int id, Activity activity) {
		return (Button) activity.findViewById(id);
	}

	public static boolean matchEmail(String mail) {
		return mail != null && mail.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** True when qq is no QQ number (5 to 11 digits, not starting with 0): its caller then warns. */
	public static boolean checkQQ(String qq) {
		return qq == null || !qq.matches("[1-9][0-9]{4,10}");
	}
}
