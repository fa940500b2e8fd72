/*
 * A ContentProvider answering both the contacts and call-log authorities from two static lists
 * that tests fill directly or through inserts. query copies the requested columns of each row into
 * a MatrixCursor. insert emulates the app's way of adding a contact: first a raw contact, then its
 * name and number as data rows tied to it by a 1-based id. setup must run first in each test,
 * because it empties both lists before registering the provider.
 */
package com.mall.serving.voip;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/** The phone's contacts (one row per number: contact_id, display_name, data1) and call log, for the tests. */
public class PhoneProvider extends ContentProvider {

	/**
	 * Static, so rows stay shared with whatever provider instance Robolectric creates. A contact's
	 * id is its index + 1.
	 */
	public static final List<ContentValues> contacts = new ArrayList<ContentValues>(), calls = new ArrayList<ContentValues>();

	/** Registers the provider for both authorities, with no rows. */
	public static void setup() {
		contacts.clear();
		calls.clear();
		// One class serves both authorities; query and insert tell them apart by the Uri's
		// authority.
		Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(PhoneProvider.class, CallLog.AUTHORITY);
	}

	public static void contact(String name, String phone) {
		ContentValues row = new ContentValues();
		// Ids are 1-based and follow insertion order, so insert can find a row at raw_contact_id -
		// 1.
		row.put("contact_id", contacts.size() + 1);
		row.put("display_name", name);
		row.put("data1", phone);
		contacts.add(row);
	}

	public boolean onCreate() {
		return true;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Columns follow the caller's projection; a key missing from a row gives null.
		MatrixCursor cursor = new MatrixCursor(projection);
		boolean log = CallLog.AUTHORITY.equals(uri.getAuthority());
		for (ContentValues row : log ? calls : contacts)
			if (!log || selection == null || row.getAsString("number").equals(args[0])) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++)
					values[i] = row.get(projection[i]);
				cursor.addRow(values);
			}
		return cursor;
	}

	/** A call-log row, a raw contact (an id), or a name or number of the raw contact. */
	public Uri insert(Uri uri, ContentValues values) {
		if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
			// The call's _id is 1-based, and the returned Uri ends with it.
			values.put("_id", calls.size() + 1);
			calls.add(values);
			return ContentUris.withAppendedId(uri, calls.size());
		}
		// A raw-contact insert adds an empty row with the next contact_id and returns that id,
		// which later data inserts pass as raw_contact_id.
		if (uri.getPath().contains("raw_contacts")) {
			ContentValues row = new ContentValues();
			row.put("contact_id", contacts.size() + 1);
			contacts.add(row);
			return ContentUris.withAppendedId(uri, contacts.size());
		}
		ContentValues row = contacts.get(values.getAsInteger("raw_contact_id") - 1);
		// A mimetype ending in "/name" sets display_name, and any other sets data1; the value is
		// taken from data1 in both cases. For example, a name row for raw contact 2 sets
		// display_name on contacts.get(1).
		row.put(values.getAsString("mimetype").endsWith("/name") ? "display_name" : "data1", values.getAsString("data1"));
		return uri;
	}

	/**
	 * Deletes and updates change nothing and report 0 rows.
	 */
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	public String getType(Uri uri) {
		return null;
	}
}
