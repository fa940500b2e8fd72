package com.mall.model;

/** A proxy of the user's zone: level "5" district, "6" city. */
public class ZoneProxy {

	private String level;
	private String name;

	public String getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}
}
