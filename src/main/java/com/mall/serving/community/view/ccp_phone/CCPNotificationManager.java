package com.mall.serving.community.view.ccp_phone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mall.view.R;

/**
 * The status-bar notices of the community: the ongoing call (id 1), and the builder the chat notices use.
 */
public class CCPNotificationManager {

	private static NotificationManager manager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** A builder on the community's channel (made on first use where the platform has channels). */
	public static Notification.Builder builder(Context context) {
		if (Build.VERSION.SDK_INT < 26)
			return new Notification.Builder(context);
		manager(context).createNotificationChannel(
				new NotificationChannel("community", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		return new Notification.Builder(context, "community");
	}

	public static void cancleCCPNotification(Context context, int id) {
		manager(context).cancel(id);
	}

	/** Shows the call in progress; a tap brings its screen back to the front. */
	public static void showCallingNotication(Context context, String tip, String name, Class<?> target) {
		Intent intent = new Intent(context, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		manager(context).notify(1, builder(context).setSmallIcon(R.drawable.ic_launcher).setTicker(tip)
				.setContentTitle(name).setContentText(tip).setOngoing(true).setContentIntent(pi).build());
	}
}
