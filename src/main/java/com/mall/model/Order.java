/*
 * Groups an order's id, status, cost, date and payment type with its item list; every field is
 * read-only here.
 */
package com.mall.model;

import java.util.List;

/** A first-level order of the user, with its second-level orders (orderList). */
public class Order {

	private String orderId;
	private String status;
	private String cost;
	private String date;
	private String paytype;
	/**
	 * Null until something fills it, so callers should check it before iterating.
	 */
	private List<OrderItem> orderList;

	public String getOrderId() {
		return orderId;
	}

	public String getStatus() {
		return status;
	}

	public String getCost() {
		return cost;
	}

	public String getDate() {
		return date;
	}

	public String getPaytype() {
		return paytype;
	}

	public List<OrderItem> getOrderList() {
		return orderList;
	}
}
