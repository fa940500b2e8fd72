package com.mall.model;

/** An exchange (换购) product. */
public class Prouct {

	private String id;
	private String name;
	private String price;
	private String img;

	public String getId() {
		return id;
	}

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
