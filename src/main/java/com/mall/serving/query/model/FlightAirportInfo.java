/*
 * A plain holder for an airport name and its introduction text; both fields start as empty
 * strings, not null.
 */
package com.mall.serving.query.model;

public class FlightAirportInfo {
	private String airport="";
	private String introduce="";
	
	public String getAirport() {
		return airport;
	}
	public void setAirport(String airport) {
		this.airport = airport;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	
	
	
}
