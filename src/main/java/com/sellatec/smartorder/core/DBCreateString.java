/*
 * Supplies the SQL text for the local schema. One list holds create statements for five tables and
 * the other holds drop statements for the same five tables. DBOperate.deleteTable runs the drop
 * list and then calls DBHelper.onCreate, and each method builds a new list on every call.
 */
package com.sellatec.smartorder.core;

import java.util.ArrayList;
import java.util.List;

public class DBCreateString {

	/**
	 * Statements come back in the order they are added. None uses IF NOT EXISTS, so SQLite rejects
	 * a create for a table that already exists.
	 */
	public static List<String> getListSql(){
		
		List<String> sqlList = new ArrayList<String>();
		
	
		// Flags stores plain key/value string pairs, and both columns are required.
		sqlList.add("create table Flags" + 
					"(key varchar(64) not null,value varchar(64) not null)");
		
		sqlList.add("create table MealInfoBean" + 
				"(id varchar(32) not null,name varchar(32) not null,meal_num int,"
				+ "code varchar(32) not null,is_takeout int,is_new int,"
				+ "b_img nvachar(64) null,g_img nvarchar(64) null,img nvarchar(64) null,"
				+ "is_hot int,hot_star int,price varchar(32) null,original_price varchar(32) null,"
				+ "name_en varchar(32) null,tag_id varchar(32) not null,img_list nvarchar(64) null,"
				+	"goods_no nvarchar(32),find_code nvarchar(32),goods_type varchar not null,"
				+ "support_taste varchar not null,desc nvarchar(64) null" + " )");// 菜品信息表
		
		sqlList.add("create table CategoryInfoBean" + 
				"(id varchar(32) not null,name varchar(32) not null)");// 菜品分类表
		sqlList.add("create table DeskCategoryBean" + 
				"(id varchar(32) not null,name varchar(32) not null)");// 桌牌分类表
		
		// 桌牌信息表
		sqlList.add("create table "
				+ "TableInfoBean"
				+ "(id varchar(32) not null,name varchar(32) not null,"
				+ "code varchar(32) not null,alias varchar(32) null,"
				+ "capacity int,capacity_max int,tag_id varchar(32) not null,"
				+ "tag_name nvarchar(32) not null,status vachar(32) null,"
				+ "status_desc varchar(32) null)");
		
		return sqlList;
	}
	
	/**
	 * IF EXISTS lets each drop succeed even when its table is absent. No foreign keys are
	 * declared, so the drops need not follow the creation order.
	 */
	public static List<String> deleteListSql(){
		
		List<String> sqlList = new ArrayList<String>();
		
		sqlList.add("drop table IF EXISTS DeskCategoryBean");
		sqlList.add("drop table IF EXISTS CategoryInfoBean");
		sqlList.add("drop table IF EXISTS TableInfoBean");
		sqlList.add("drop table IF EXISTS Flags");
		sqlList.add("drop table IF EXISTS MealInfoBean");
		
		return sqlList;
	}
	
}
