/*
 * Describes one group of a set meal with its list of dish entries, a tag name, two string flags
 * and an integer count. Only the tag name and the dish list have setters here. It is Serializable,
 * so it can travel in an intent or bundle.
 */
package com.sellatec.smartorder.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 套餐分组
 */
public class CollocationBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String tag_name;
	private String is_required;
	private String is_duplicate;
	private int choose_num;
	private List<MealCollocationBean> detail;

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	public String getIs_required() {
		return is_required;
	}

	public String getIs_duplicate() {
		return is_duplicate;
	}

	public int getChoose_num() {
		return choose_num;
	}

	public List<MealCollocationBean> getDetail() {
		return detail;
	}

	public void setDetail(List<MealCollocationBean> detail) {
		this.detail = detail;
	}
}
