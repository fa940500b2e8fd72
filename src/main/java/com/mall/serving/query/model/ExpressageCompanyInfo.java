package com.mall.serving.query.model;

import java.io.Serializable;

/** An express company: its code (no) and name (com); type 1 once the user picked it (stored locally). */
public class ExpressageCompanyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id; // the database row
	private String no;
	private String com;
	private int type;

	public String getNo() {
		return no;
	}

	public String getCom() {
		return com;
	}

	public void setType(int type) {
		this.type = type;
	}
}
