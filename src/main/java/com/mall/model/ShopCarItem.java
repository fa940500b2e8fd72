/*
 * Read-only cart line: product id, name, image, amount, price, origin, a coin field, colour and
 * size, and a postage field.
 */
package com.mall.model;

/** An item of the shopping cart. */
public class ShopCarItem {

	private String pid;
	private String name;
	private String img;
	/**
	 * Amount and price are strings, so any line total needs both parsed first.
	 */
	private String amount;
	private String price;
	private String pfrom;
	private String sb;
	private String colorAndSize;
	private String youfei;

	public String getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getAmount() {
		return amount;
	}

	public String getPrice() {
		return price;
	}

	public String getPfrom() {
		return pfrom;
	}

	public String getSb() {
		return sb;
	}

	public String getColorAndSize() {
		return colorAndSize;
	}

	public String getYoufei() {
		return youfei;
	}
}
