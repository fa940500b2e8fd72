/*
 * Read-only holder of an exchange product's name, price and image, all strings.
 */
package com.mall.model;

/** An exchange (换购) product. */
public class Prouct {

	private String name;
	private String price;
	private String img;

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getImg() {
		return img;
	}
}
