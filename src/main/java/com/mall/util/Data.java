package com.mall.util;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.mall.model.Category;
import com.mall.net.Web;

/** The product categories, loaded from the server and kept. */
public class Data {

	private static List<Category> classList = new ArrayList<Category>();
	private static int productClass;

	/** Loads the first-level categories and the second-level ones of each (blocking: run it off the UI thread). */
	public static void getClassList(Context context) {
		List<Category> list = new Web("/getAllClass", "parentID=-1").getList(Category.class);
		for (Category one : new ArrayList<Category>(list))
			list.addAll(new Web("/getAllClass", "parentID=" + one.getCategoryId()).getList(Category.class));
		if (!list.isEmpty())
			classList = list;
	}

	/** The second-level categories of the first-level one. */
	public static List<Category> getTwoCategory(String oneCateId) {
		List<Category> two = new ArrayList<Category>();
		for (Category c : classList)
			if (c.getCategoryParentID() != null && c.getCategoryParentID().equals(oneCateId))
				two.add(c);
		return two;
	}

	/** Which kind of products the category screens list (0: exchange products). */
	public static void setProductClass(int productClass) {
		Data.productClass = productClass;
	}
}
