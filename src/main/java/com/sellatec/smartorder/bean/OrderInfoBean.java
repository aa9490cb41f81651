/*
 * One row of the order list as the server returns it. Most string fields default to "", so callers
 * that compare them with equals avoid nulls unless a setter or parser stores null. order_sn,
 * table_name, create_time, amount and status_desc start as null.
 */
package com.sellatec.smartorder.bean;

/**
 * 订单列表中的订单
 */
public class OrderInfoBean {
	private String order_sn;
	private String order_type = "";
	private String operator_type = "";
	private String confirm_status = "";
	private String table_name;
	private String table_name_pre = "";
	/**
	 * Has only a getter, so nothing in this class changes it from "".
	 */
	private String buyer_name = "";
	private String create_time;
	private String amount;
	private String status_desc;

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getOperator_type() {
		return operator_type;
	}

	public void setOperator_type(String operator_type) {
		this.operator_type = operator_type;
	}

	public String getConfirm_status() {
		return confirm_status;
	}

	public void setConfirm_status(String confirm_status) {
		this.confirm_status = confirm_status;
	}

	public String getTable_name() {
		return table_name;
	}

	public void setTable_name(String table_name) {
		this.table_name = table_name;
	}

	public String getTable_name_pre() {
		return table_name_pre;
	}

	public void setTable_name_pre(String table_name_pre) {
		this.table_name_pre = table_name_pre;
	}

	public String getBuyer_name() {
		return buyer_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getStatus_desc() {
		return status_desc;
	}

	public void setStatus_desc(String status_desc) {
		this.status_desc = status_desc;
	}
}
