/*
 * Reads the platform call log, newest first, through one shared query and maps the rows into the
 * app's models. getCallLog folds the rows into one entry per number with a call count.
 * getCallHistoryByPhone lists one number's calls with a minutes-and-seconds length. deleteCallLog
 * and addCallLog remove or insert single rows. All access goes through the app-wide context's
 * ContentResolver, so the app needs the platform's call-log permissions.
 */
package com.mall.serving.voip.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog.Calls;

import com.mall.serving.voip.model.CallPhoneRecordInfo;
import com.mall.serving.voip.model.PhoneRecordInfo;
import com.mall.view.App;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The phone's call log, read and written through the platform's call-log provider. */
public class CallLogUtil {

	/**
	 * The readers fetch columns by index, so this order fixes them: 0 id, 1 number, 2 name, 3
	 * type, 4 date, 5 duration.
	 */
	private static final String[] COLUMNS = { Calls._ID, Calls.NUMBER, Calls.CACHED_NAME, Calls.TYPE, Calls.DATE,
			Calls.DURATION };

	/**
	 * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the default time zone.
	 */
	private static String date(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	private static Cursor query(String selection, String[] args) {
		return App.getContext().getContentResolver().query(Calls.CONTENT_URI, COLUMNS, selection, args,
				Calls.DATE + " DESC");
	}

	/** One row per number, newest first: its last call's name, type and date, and how many calls. */
	public static List<PhoneRecordInfo> getCallLog() {
		// Insertion order keeps the cursor's newest-first order, so each number sits at the
		// position of its latest call.
		Map<String, PhoneRecordInfo> byNumber = new LinkedHashMap<String, PhoneRecordInfo>();
		Cursor c = query(null, null);
		// A null cursor from the provider gives an empty list.
		while (c != null && c.moveToNext()) {
			String number = c.getString(1);
			PhoneRecordInfo info = byNumber.get(number);
			// Only a number's first, and therefore newest, row sets the name, type and date; later
			// rows only add to the count. Example: three calls with one number give one entry with
			// number 3 and the latest call's date.
			if (info == null) {
				info = new PhoneRecordInfo();
				info.setPhoneNumber(number);
				info.setName(c.getString(2));
				info.setType(c.getInt(3));
				info.setDate(date(c.getLong(4)));
				byNumber.put(number, info);
			}
			info.setNumber(info.getNumber() + 1);
		}
		if (c != null)
			c.close();
		return new ArrayList<PhoneRecordInfo>(byNumber.values());
	}

	/** The calls with the number, newest first. */
	public static List<CallPhoneRecordInfo> getCallHistoryByPhone(String phone) {
		List<CallPhoneRecordInfo> list = new ArrayList<CallPhoneRecordInfo>();
		Cursor c = query(Calls.NUMBER + "=?", new String[] { phone });
		while (c != null && c.moveToNext()) {
			CallPhoneRecordInfo info = new CallPhoneRecordInfo();
			info.setId(c.getInt(0));
			info.setType(String.valueOf(c.getInt(3)));
			info.setStartTime(date(c.getLong(4)));
			// Example: a duration of 125 seconds gives "2分5秒".
			info.setCallTime(c.getLong(5) / 60 + "分" + c.getLong(5) % 60 + "秒");
			// The call log stores no cost, so the cost is left empty.
			info.setCallMoney("");
			list.add(info);
		}
		if (c != null)
			c.close();
		return list;
	}

	/**
	 * Deletes by the call-log row id that getCallHistoryByPhone stored in the record.
	 */
	public static void deleteCallLog(CallPhoneRecordInfo info) {
		App.getContext().getContentResolver().delete(Calls.CONTENT_URI, Calls._ID + "=?",
				new String[] { String.valueOf(info.getId()) });
	}

	/** Logs the call just made (duration in seconds) as an outgoing call that ended now. */
	public static void addCallLog(PhoneRecordInfo info) {
		long seconds = 0;
		// A null or non-numeric duration counts as 0 seconds.
		try {
			seconds = Long.parseLong(info.getDuration());
		} catch (Exception e) {
		}
		ContentValues values = new ContentValues();
		values.put(Calls.NUMBER, info.getPhoneNumber());
		values.put(Calls.CACHED_NAME, info.getName());
		values.put(Calls.TYPE, Calls.OUTGOING_TYPE);
		// The start is moved back by the call's length so the call ends now; a 90-second call
		// starts 90000 ms before the current time.
		values.put(Calls.DATE, System.currentTimeMillis() - seconds * 1000);
		values.put(Calls.DURATION, seconds);
		// NEW set to 0 marks the entry as already seen.
		values.put(Calls.NEW, 0);
		App.getContext().getContentResolver().insert(Calls.CONTENT_URI, values);
	}
}
