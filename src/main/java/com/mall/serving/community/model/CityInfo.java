/*
 * Holds a city-picker entry: name, level, pinyin and a city_type group. Name, pinyin and type have
 * setters, so a caller can build an entry itself; level is read-only.
 */
package com.mall.serving.community.model;

import java.io.Serializable;

/** A city of the city picker (city_type 0 located, 1 hot, 2 other); local database too. */
public class CityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Has neither a getter nor a setter here.
	 */
	private int id;
	private String areaName;
	private String areaLevel;
	private String pinyin;
	/**
	 * An int, so a new CityInfo starts at 0, the located group, until setCity_type changes it.
	 */
	private int city_type;

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAreaLevel() {
		return areaLevel;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public int getCity_type() {
		return city_type;
	}

	public void setCity_type(int city_type) {
		this.city_type = city_type;
	}
}
