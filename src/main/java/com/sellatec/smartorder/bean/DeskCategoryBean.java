/*
 * Plain holder for a table category's id and display name.
 */
package com.sellatec.smartorder.bean;

/**
 * 桌台分类
 */
public class DeskCategoryBean {
	private String id;
	private String name;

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
}
