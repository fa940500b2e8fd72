package com.mall.serving.community.util;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;
import com.mall.view.App;

/** The community's helpers: the app's Util plus the forms that need no Context (they use the App's). */
public class Util extends com.mall.util.Util {

	public static void show(String msg) {
		Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/** Opens c with the extras keys[i] = values[i]. */
	public static void showIntent(Context context, Class<?> c, String[] keys, Serializable[] values) {
		Intent intent = new Intent(context, c);
		for (int i = 0; i < keys.length; i++)
			intent.putExtra(keys[i], values[i]);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isNetworkConnected() {
		return isNetworkConnected(App.getContext());
	}

	public static int dpToPx(float dp) {
		return (int) (dp * App.getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth() {
		return App.getContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static View getIdView(int id, View root) {
		return root.findViewById(id);
	}

	public static View getIdView(int id, Activity activity) {
		return activity.findViewById(id);
	}

	public static boolean isInt(String text) {
		return text != null && text.trim().matches("-?\\d+");
	}

	/** time read with the pattern from, written with the pattern to; time itself when it does not read. */
	public static String formatDateTime(String from, String to, String time) {
		try {
			return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(time));
		} catch (Exception e) {
			return time;
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" as the time since then: 刚刚, N分钟前, N小时前, 昨天, 前天, N天前, or the date. */
	public static String friendly_time(String time) {
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (Exception e) {
			return time == null ? "" : time;
		}
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1)
			return "刚刚";
		if (minutes < 60)
			return minutes + "分钟前";
		if (minutes < 24 * 60)
			return minutes / 60 + "小时前";
		long days = minutes / (24 * 60);
		if (days == 1)
			return "昨天";
		if (days == 2)
			return "前天";
		if (days < 10)
			return days + "天前";
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** The same for a last-seen time ("" stays ""). */
	public static String getRecentTime(String time) {
		return isNull(time) ? "" : friendly_time(time);
	}

	public static Bitmap bitmapToScale(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The bitmap with round corners of the radius. */
	public static Bitmap getRectBitmap(Bitmap bitmap, int radius) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}

	/** Downloads the picture (blocking), or decodes it when url is a file's path; null when that fails. */
	public static Bitmap getBitmapByNetWork(String url) {
		if (!url.contains("://"))
			return BitmapFactory.decodeFile(url);
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/** The picture file decoded at about w x h. */
	public static Bitmap getLocationThmub(String path, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** Voice input: the recognition dialog; what it recognized reaches the listener under "results_recognition". */
	public static void startVoiceRecognition(Context context, final DialogRecognitionListener listener) {
		final EditText heard = new EditText(context);
		heard.setHint("请说话");
		new AlertDialog.Builder(context).setTitle("语音输入").setView(heard)
				.setPositiveButton("完成", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						java.util.ArrayList<String> results = new java.util.ArrayList<String>();
						if (!isNull(heard.getText().toString()))
							results.add(heard.getText().toString());
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("results_recognition", results);
						listener.onResults(bundle);
					}
				}).setNegativeButton("取消", null).show();
	}
}
