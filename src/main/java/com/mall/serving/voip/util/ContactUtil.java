package com.mall.serving.voip.util;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.mall.serving.voip.model.ContactData;
import com.mall.view.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The phone's contacts, read from the platform's contacts provider. */
public class ContactUtil {

	/** Every number of every contact, as contact id, name, number and the name's pinyin. */
	private static List<ContactData> numbers() {
		List<ContactData> list = new ArrayList<ContactData>();
		Cursor c = App.getContext().getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		if (c == null)
			return list;
		while (c.moveToNext()) {
			ContactData data = new ContactData();
			data.setContactId(c.getLong(0));
			data.setName(c.getString(1));
			data.setPhoneNumber(c.getString(2) == null ? "" : c.getString(2).replaceAll("[ -]", ""));
			try {
				data.setSort_Key(ToPinYin.getPinYin(data.getName()));
			} catch (Exception e) {
				data.setSort_Key(data.getName().toUpperCase());
			}
			list.add(data);
		}
		c.close();
		return list;
	}

	/** The contacts (their first number each), A to Z by pinyin, names not starting with a letter last. */
	public static List<ContactData> getPhoneData() {
		List<ContactData> list = new ArrayList<ContactData>();
		Set<Long> ids = new HashSet<Long>();
		for (ContactData data : numbers())
			if (ids.add(data.getContactId()))
				list.add(data);
		Collections.sort(list, new Comparator<ContactData>() {
			@Override
			public int compare(ContactData a, ContactData b) {
				return key(a).compareTo(key(b));
			}

			private String key(ContactData d) {
				String k = d.getSort_Key();
				return (k.matches("^[A-Za-z].*") ? "0" : "1") + k.toUpperCase();
			}
		});
		return list;
	}

	/** numeric: the numbers containing filter; else the contacts whose name or pinyin contains it. */
	public static List<ContactData> getPhoneData(boolean numeric, String filter) {
		List<ContactData> found = new ArrayList<ContactData>();
		for (ContactData data : numeric ? numbers() : getPhoneData())
			if (numeric ? data.getPhoneNumber().contains(filter) : data.getName().contains(filter)
					|| data.getSort_Key().toLowerCase().contains(filter.toLowerCase()))
				found.add(data);
		return found;
	}

	public static int getPhoneNum() {
		return getPhoneData().size();
	}

	public static List<String> getPhoneNumbersById(long contactId) {
		List<String> list = new ArrayList<String>();
		for (ContactData data : numbers())
			if (data.getContactId() == contactId && !list.contains(data.getPhoneNumber()))
				list.add(data.getPhoneNumber());
		return list;
	}

	/** All numbers of the contact that has the number phone. */
	public static List<String> getPhoneNumbersByName(String phone) {
		for (ContactData data : numbers())
			if (data.getPhoneNumber().equals(phone))
				return getPhoneNumbersById(data.getContactId());
		return new ArrayList<String>();
	}
}
