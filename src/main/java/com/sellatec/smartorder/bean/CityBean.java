/*
 * Holder for a city's id and name. toString returns the name, so any list that renders objects by
 * toString shows the city.
 */
package com.sellatec.smartorder.bean;

/**
 * 城市
 */
public class CityBean {
	private String city_id;
	private String city_name;

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	@Override
	public String toString() {
		return city_name;
	}
}
