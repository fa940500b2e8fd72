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

	/** Asks msg; OK opens c, given this screen's own intent as "back" (LoginFrame opens it anew after a login). */
	public static void showIntent(String msg, final Context context, final Class<?> c) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, c);
						if (context instanceof Activity)
							intent.putExtra("back", ((Activity) context).getIntent());
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** The id as shown: without the "_p" mark that ids made from a phone number carry. */
	public static String getNo_pUserId(String userId) {
		if (userId == null)
			return "";
		return userId.endsWith("_p") ? userId.substring(0, userId.length() - 2) : userId;
	}

	/** The number, or 0 when text is none. */
	public static double getDouble(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return (int) getDouble(text);
		}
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

	public static boolean isDouble(String text) {
		try {
			Double.parseDouble(text.trim());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The number rounded to scale decimals. */
	public static double getDouble(double d, int scale) {
		return BigDecimal.valueOf(d).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static int dpToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Opens the dialler with the number. */
	public static void doPhone(String number, Context context) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public static void openWeb(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Sets up the app's bottom bar: its home entry opens the home. */
	public static void initBottom(final Activity activity) {
		activity.findViewById(R.id.bottom_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showIntent(activity, com.mall.view.Lin_MainFrame.class);
			}
		});
	}

	/** Loads the image of url into the view in the background. */
	public static void asynDownLoadImage(String url, ImageView view) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view);
	}

	/** Downloads url to the file at path (blocking). */
	public static void downLoad(String url, String path) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		InputStream in = new URL(url).openStream();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/** The image of the file at path, or null. */
	public static Bitmap getLocalBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
