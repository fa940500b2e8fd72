package com.mall.model;

/** A number's first seven digits and the region/carrier they belong to (cached in the database). */
public class PhoneAddress {

	private int id; // the database row
	private String phone;
	private String address;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
