/*
 * One dish inside a set-meal group: id, name, quantity text, a chosen count and a remark. It is
 * Serializable, so it can travel in an intent.
 */
package com.sellatec.smartorder.bean;

import java.io.Serializable;

/**
 * 套餐分组中的菜品，num 为已选份数
 */
public class MealCollocationBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String quantity;
	/**
	 * Chosen count; as an int field it starts at 0.
	 */
	private int num;
	private String remark;
	/**
	 * Defaults to "0", so a bean that never has this value set still returns a non-null string.
	 */
	private String support_taste = "0";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSupport_taste() {
		return support_taste;
	}

	public void setSupport_taste(String support_taste) {
		this.support_taste = support_taste;
	}
}
