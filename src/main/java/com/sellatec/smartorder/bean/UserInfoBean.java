/*
 * Holds one user's account, session and merchant strings, plus a few image values, as a
 * Serializable bean with a plain getter and setter for each field. Nothing is checked or derived,
 * and each setter stores its argument as given, null included.
 */
package com.sellatec.smartorder.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
	
	/**
	 * Fixed version id; a serialized stream from a class with a different value is rejected with
	 * InvalidClassException on reading.
	 */
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String username;
	private String first_name;
	private String usercode;
	private String last_login;
	private String sessionid;
	private String merchant_id;
	private String merchant_name;
	private String branch;
	/**
	 * Kept as a string here, while MealInfoBean stores a field of the same name as an int, so
	 * comparing the two needs a conversion.
	 */
	private String is_takeout;
	/**
	 * img is the only field with a default: it reads as "" until set, while every other field
	 * reads as null.
	 */
	private String img = "";
	private String taste;
	private String image_login;
	private String image_home;
	private String image_nav;
	
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getFirst_name() {
		return first_name;
	}
	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}
	public String getUsercode() {
		return usercode;
	}
	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}
	public String getLast_login() {
		return last_login;
	}
	public void setLast_login(String last_login) {
		this.last_login = last_login;
	}
	public String getSessionid() {
		return sessionid;
	}
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
	public String getMerchant_id() {
		return merchant_id;
	}
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	public String getBranch() {
		return branch;
	}
	public void setBranch(String branch) {
		this.branch = branch;
	}
	public String getIs_takeout() {
		return is_takeout;
	}
	public void setIs_takeout(String is_takeout) {
		this.is_takeout = is_takeout;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getTaste() {
		return taste;
	}
	public void setTaste(String taste) {
		this.taste = taste;
	}
	public String getImage_login() {
		return image_login;
	}
	public void setImage_login(String image_login) {
		this.image_login = image_login;
	}
	public String getImage_home() {
		return image_home;
	}
	public void setImage_home(String image_home) {
		this.image_home = image_home;
	}
	public String getImage_nav() {
		return image_nav;
	}
	public void setImage_nav(String image_nav) {
		this.image_nav = image_nav;
	}
	
}
