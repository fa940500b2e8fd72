/*
 * Read-only line of a second-level order: image, name, amount, unit, price and buyer message, all
 * kept as strings.
 */
package com.mall.model;

/** A product bought in a second-level order. */
public class TwoOrderProduct {

	private String img;
	private String name;
	private String amount;
	private String unit;
	private String price;
	private String message;

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getAmount() {
		return amount;
	}

	public String getUnit() {
		return unit;
	}

	public String getPrice() {
		return price;
	}

	public String getMessage() {
		return message;
	}
}
