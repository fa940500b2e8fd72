/*
 * Carries one product's id, name, price and image as strings; only the image can be replaced
 * afterwards, through setImage.
 */
package com.mall.model;

/** A product of the mall's list. */
public class MainProduct {

	private String id;
	private String name;
	private String price;
	private String image;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
