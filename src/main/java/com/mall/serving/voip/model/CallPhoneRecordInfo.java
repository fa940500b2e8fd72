package com.mall.serving.voip.model;

/** One call with a number: its direction, start, length and cost. */
public class CallPhoneRecordInfo {

	/** the call's row in the phone's call log */
	private int id;
	/** "2" outgoing, else incoming */
	private String type;
	/** yyyy-MM-dd HH:mm:ss */
	private String startTime;
	private String callTime;
	private String callMoney;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getCallTime() {
		return callTime;
	}

	public void setCallTime(String callTime) {
		this.callTime = callTime;
	}

	public String getCallMoney() {
		return callMoney;
	}

	public void setCallMoney(String callMoney) {
		this.callMoney = callMoney;
	}
}
