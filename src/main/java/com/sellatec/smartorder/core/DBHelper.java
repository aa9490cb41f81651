/*
 * Opens the app's local SQLite database and builds every table from DBCreateString's statements
 * the first time the database file is created.
 */
package com.sellatec.smartorder.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * 本地数据库，表结构见 DBCreateString
 */
public class DBHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "smartorder.db";

	public DBHelper(Context context) {
		// Version 1 with no cursor factory. Raising the version would call onUpgrade, which does
		// nothing.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		List<String> listSql = DBCreateString.getListSql();
		// Runs the statements in list order, so a table must come before anything that depends on
		// it.
		for (int i = 0; i < listSql.size(); i++) {
			db.execSQL(listSql.get(i));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有一个版本
	}
}
