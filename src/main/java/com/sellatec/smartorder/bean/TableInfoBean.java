/*
 * A table as the server or the local database reports it. capacity, capacity_max, status and
 * operator_type are public fields as well as having accessors, and other code reads status
 * directly. status and operator_type default to "", so equals checks on them do not throw unless
 * null is stored.
 */
package com.sellatec.smartorder.bean;

/**
 * 桌台信息，status: 0 空闲, 10 使用中, 20 已预订；order_sn 为使用中桌台的当前订单
 */
public class TableInfoBean {
	private String id;
	private String name;
	private String code;
	private String alias;
	/**
	 * Seat count. capacity_max below is the value DeskStatus_Frag hands to the open-table dialog.
	 */
	public int capacity;
	public int capacity_max;
	private String tag_id;
	private String tag_name;
	public String status = "";
	private String status_desc;
	public String operator_type = "";
	private String order_sn;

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public int getCapacity_max() {
		return capacity_max;
	}

	public void setCapacity_max(int capacity_max) {
		this.capacity_max = capacity_max;
	}

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_desc() {
		return status_desc;
	}

	public void setStatus_desc(String status_desc) {
		this.status_desc = status_desc;
	}

	public String getOperator_type() {
		return operator_type;
	}

	public void setOperator_type(String operator_type) {
		this.operator_type = operator_type;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	/**
	 * Returns the table name, so adapters and dialogs that render by toString show it.
	 */
	@Override
	public String toString() {
		return name;
	}
}
