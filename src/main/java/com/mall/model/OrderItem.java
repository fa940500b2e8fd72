package com.mall.model;

/** A second-level order: the part of an order from one shop. */
public class OrderItem {

	private String id;
	private String secondOrderId;
	private String num;
	private String orderStatus;
	private String date;
	private String cost;

	public String getId() {
		return id;
	}

	public String getSecondOrderId() {
		return secondOrderId;
	}

	public String getNum() {
		return num;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getDate() {
		return date;
	}

	public String getCost() {
		return cost;
	}
}
