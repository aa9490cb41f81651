/*
 * One dish line in an order's detail: name, taste, price and quantity, all kept as server strings.
 * It is Serializable.
 */
package com.sellatec.smartorder.bean;

import java.io.Serializable;

/**
 * 订单中的菜品
 */
public class OrderMealInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String taste;
	private String price;
	private String quantity;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTaste() {
		return taste;
	}

	public void setTaste(String taste) {
		this.taste = taste;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
}
