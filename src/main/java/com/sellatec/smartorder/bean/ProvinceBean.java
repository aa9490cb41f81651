/*
 * Holder for a province's id and name. toString returns the name for display.
 */
package com.sellatec.smartorder.bean;

/**
 * 省份
 */
public class ProvinceBean {
	private String province_id;
	private String province_name;

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	/**
	 * The name has a setter but no getter and is read only through toString.
	 */
	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	@Override
	public String toString() {
		return province_name;
	}
}
