/*
 * Holds one product category as four strings. The id, name and parent id have setters, but desc
 * has only a getter, so no accessor here can assign it and it stays null unless it is filled some
 * other way.
 */
package com.mall.model;

/** A product category; categoryParentID "-1" for a first-level one. */
public class Category {

	private String categoryId;
	private String categoryName;
	private String categoryParentID;
	private String desc;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryParentID() {
		return categoryParentID;
	}

	public void setCategoryParentID(String categoryParentID) {
		this.categoryParentID = categoryParentID;
	}

	public String getDesc() {
		return desc;
	}
}
