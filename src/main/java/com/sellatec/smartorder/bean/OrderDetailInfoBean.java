/*
 * Carries the full detail of one order as a Serializable data holder: amounts, status, buyer,
 * merchant, table, payment and meal lines, each behind a plain getter and setter. No method
 * computes or checks anything; values are stored and returned as given. Money fields start as
 * "0.00" and several text fields as "", so reading them before any set gives those defaults
 * instead of null, while the remaining fields start as null. Nested beans and collections are
 * stored by reference, so changing a returned list or map changes this bean's contents.
 */
package com.sellatec.smartorder.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class OrderDetailInfoBean implements Serializable {

	/**
	 * Fixed version id; Java serialization rejects a stream written by a class with a different
	 * value, throwing InvalidClassException on reading.
	 */
	private static final long serialVersionUID = 1L;
	private String order_sn;
	private String payment_time;
	/**
	 * Amounts are decimal strings, not numbers, so they must be parsed before arithmetic; a setter
	 * can replace the "0.00" default with null.
	 */
	private String post_amount = "0.00";
	private String goods_amount = "0.00";
	private String amount = "0.00";
	private String real_amount = "0.00";
	/**
	 * These read as "" rather than null until a setter changes them.
	 */
	private String buyer_phone = "";
	private String status_desc = "";
	private String status = "";
	/**
	 * The table fields have no default and stay null until set.
	 */
	private String table_id;
	private String table_name;
	private String buyer_remark = "";
	private String operator_type = "";
	private String payment_name = "";
	private String create_time;
	private String merchant_id;
	private String merchant_code;
	private String merchant_name;
	private String merchant_tel;
	private String branch = "";
	private String table_capacity;
	private String buyer_usercode;
	private String order_type;
	/**
	 * A second table name and code kept beside table_name and table_id; nothing here keeps the two
	 * pairs in step.
	 */
	private String table_name_pre;
	private String table_code_pre;
	/**
	 * The status code and its description are separate fields; nothing here keeps them consistent
	 * with each other.
	 */
	private String confirm_status;
	private String confirm_status_desc;
	private Extm_InfoBean extm_info;
	/**
	 * Meal lines grouped into lists under string keys. Serializing this bean also writes the map,
	 * its lists and their beans, so each must be serializable, or writeObject throws
	 * NotSerializableException.
	 */
	private Map<String, List<OrderMealInfoBean>> orderMealInfo;
	private VipUserInfoBean user_info;
	
	/**
	 * Payment entries as a list; null until set.
	 */
	private List<Payment_Info> payment_info;
	
	public String getTable_code_pre() {
		return table_code_pre;
	}
	public void setTable_code_pre(String table_code_pre) {
		this.table_code_pre = table_code_pre;
	}
	public String getTable_name_pre() {
		return table_name_pre;
	}
	public void setTable_name_pre(String table_name_pre) {
		this.table_name_pre = table_name_pre;
	}
	public String getConfirm_status() {
		return confirm_status;
	}
	public void setConfirm_status(String confirm_status) {
		this.confirm_status = confirm_status;
	}
	public String getConfirm_status_desc() {
		return confirm_status_desc;
	}
	public void setConfirm_status_desc(String confirm_status_desc) {
		this.confirm_status_desc = confirm_status_desc;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getMerchant_id() {
		return merchant_id;
	}
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	public String getMerchant_code() {
		return merchant_code;
	}
	public void setMerchant_code(String merchant_code) {
		this.merchant_code = merchant_code;
	}
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	public String getMerchant_tel() {
		return merchant_tel;
	}
	public void setMerchant_tel(String merchant_tel) {
		this.merchant_tel = merchant_tel;
	}
	public String getPayment_time() {
		return payment_time;
	}
	public void setPayment_time(String payment_time) {
		this.payment_time = payment_time;
	}
	public String getPost_amount() {
		return post_amount;
	}
	public void setPost_amount(String post_amount) {
		this.post_amount = post_amount;
	}
	public String getGoods_amount() {
		return goods_amount;
	}
	public void setGoods_amount(String goods_amount) {
		this.goods_amount = goods_amount;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getReal_amount() {
		return real_amount;
	}
	public void setReal_amount(String real_amount) {
		this.real_amount = real_amount;
	}
	public String getBuyer_phone() {
		return buyer_phone;
	}
	public void setBuyer_phone(String buyer_phone) {
		this.buyer_phone = buyer_phone;
	}
	public String getStatus_desc() {
		return status_desc;
	}
	public void setStatus_desc(String status_desc) {
		this.status_desc = status_desc;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTable_id() {
		return table_id;
	}
	public void setTable_id(String table_id) {
		this.table_id = table_id;
	}
	public String getTable_name() {
		return table_name;
	}
	public void setTable_name(String table_name) {
		this.table_name = table_name;
	}
	public String getBuyer_remark() {
		return buyer_remark;
	}
	public void setBuyer_remark(String buyer_remark) {
		this.buyer_remark = buyer_remark;
	}
	public String getOperator_type() {
		return operator_type;
	}
	public void setOperator_type(String operator_type) {
		this.operator_type = operator_type;
	}
	public Extm_InfoBean getExtm_info() {
		return extm_info;
	}
	public void setExtm_info(Extm_InfoBean extm_info) {
		this.extm_info = extm_info;
	}
	public Map<String, List<OrderMealInfoBean>> getOrderMealInfo() {
		return orderMealInfo;
	}
	public void setOrderMealInfo(Map<String, List<OrderMealInfoBean>> orderMealInfo) {
		this.orderMealInfo = orderMealInfo;
	}
	public VipUserInfoBean getUser_info() {
		return user_info;
	}
	public void setUser_info(VipUserInfoBean user_info) {
		this.user_info = user_info;
	}
	public List<Payment_Info> getPayment_info() {
		return payment_info;
	}
	public void setPayment_info(List<Payment_Info> payment_info) {
		this.payment_info = payment_info;
	}
	public String getPayment_name() {
		return payment_name;
	}
	public void setPayment_name(String payment_name) {
		this.payment_name = payment_name;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getBranch() {
		return branch;
	}
	public void setBranch(String branch) {
		this.branch = branch;
	}
	public String getTable_capacity() {
		return table_capacity;
	}
	public void setTable_capacity(String table_capacity) {
		this.table_capacity = table_capacity;
	}
	public String getBuyer_usercode() {
		return buyer_usercode;
	}
	public void setBuyer_usercode(String buyer_usercode) {
		this.buyer_usercode = buyer_usercode;
	}
	public String getOrder_type() {
		return order_type;
	}
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
}
