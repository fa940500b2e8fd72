package com.mall.model;

import java.io.Serializable;

/** The counts of the user's orders, as /getAllOrderStatus gives them. */
public class OrderStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private String noPay;
	private String wait;

	public String getNoPay() {
		return noPay;
	}

	public String getWait() {
		return wait;
	}
}
