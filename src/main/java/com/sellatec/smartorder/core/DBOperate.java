/*
 * Wraps one SQLite database obtained from DBHelper behind a single db field that open() sets and
 * close() closes. The thin pass-through methods use db as they find it, so a caller must call
 * open() first. The lookup helpers each call open(), query, copy cursor rows into bean objects,
 * close the cursor and then call close(). Because every helper closes the shared field on exit, a
 * caller that opened its own session loses it after any helper call. deleteTable and saveDeskTags
 * change data, and the rest only read.
 */
package com.sellatec.smartorder.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sellatec.smartorder.bean.CategoryInfoBean;
import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.bean.TableInfoBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DBOperate {

	/**
	 * Created once per instance in the constructor; each open() asks it for the database again.
	 */
	private DBHelper dbHelper;
	/**
	 * Stays null until open() runs, so calling insert, query, update or delete first throws
	 * NullPointerException; after close() it still points at the closed database.
	 */
	private SQLiteDatabase db;
	/**
	 * Only isopen reads this field. The helper methods that take a parameter named mContext shadow
	 * it and never use that parameter.
	 */
	private Context mContext;
	
	public DBOperate(Context context){
		dbHelper = new DBHelper( context );
		mContext = context;
	}
	
	public void open(){
		// Reassigns db on every call, so calling open() twice without close() simply replaces the
		// reference.
		db = dbHelper.getWritableDatabase();
	}
	
	public void close(){
		db.close();
	}
	
	/**
	 * Does not look at db. It reports whether a file named DB_NAME can be opened from the app's
	 * private files area: true if openFileInput succeeds, and false if it throws an IOException
	 * such as FileNotFoundException.
	 */
	public boolean isopen(){
		
		boolean open = false;
		try {
			// The stream is closed at once because only its existence matters.
			mContext.openFileInput( DBHelper.DB_NAME ).close();
			open = true;
		} catch (IOException e) {
			open = false;
		}
		
		return open ;
	}
	
	public long insert(String table , ContentValues values){
		// SQLiteDatabase.insert returns the new row id, or -1 on failure; saveDeskTags counts only
		// results above zero.
		return db.insert(table, null, values);
	}
	
	public void insertSql(String value){
		// Despite the name, this runs any single non-query statement and reports errors by
		// throwing.
		db.execSQL(value);
	}
	
	public Cursor query(String table , String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy){
		// The caller owns the returned cursor and must close it before the helper methods call
		// close().
		return db.query(table , columns , selection , selectionArgs , groupBy , having , orderBy);
	}
	
	public Cursor querySql(String sql){
		// No bind arguments are passed, so any values must already be written into the SQL text.
		return db.rawQuery( sql , null );
	}
	
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs){
		// Returns the number of rows changed; update and delete both report 0 when nothing
		// matches.
		return db.update(table, values, whereClause, whereArgs);
	}
	
	public int delete(String table, String whereClause, String[] whereArgs){
		return db.delete(table, whereClause, whereArgs);
	}
	
	/**
	 * Opens the database, drops the five tables, calls dbHelper.onCreate on the same connection
	 * and then closes. If any statement throws, close() is skipped.
	 */
	public void deleteTable(){
		
		open();
		
		List<String> listSql = DBCreateString.deleteListSql();
		
		for( int i = 0 ; i < listSql.size() ; i++ ){
			db.execSQL( listSql.get(i) );
		}
		dbHelper.onCreate(db);
		
		close ();
	}
	
	/**
	 * 根据桌牌id,获取桌牌名称
	 * @param deskCategory
	 * @param deskId
	 * @return 桌牌名称
	 */
	public String getDeskTag(Context mContext , String deskCategory , String deskId){
		
		open();
		// deskCategory is used as the table name, so the caller picks which table to search by id.
		Cursor cursor = query(deskCategory,
	    		new String[]{"name"}, "id=?", new String[]{String.valueOf(deskId)}, null, null, null);
		if (cursor!=null) {
			// An empty result makes moveToFirst false and yields ""; otherwise column 0 is name,
			// the only column selected.
			String name = cursor.moveToFirst() ? cursor.getString(0) : "";
			cursor.close();
			close();
			return name;
		}else {
			close();
			return "";
		}
		
	}

	/**
	 * Any exception is logged and "" is returned, and the finally block still closes the cursor
	 * and the database.
	 */
	public String getTableName(Context mContext, String table, String tableId) {
		open();
		Cursor cursor = null;
		String nameString = "";
		try {
			// String.valueOf on a null id gives the text "null", so a null tableId matches only
			// rows whose id is literally "null".
			cursor = query(table, new String[] { "name" }, "id=?",
					new String[] { String.valueOf(tableId) }, null, null, null);
			if (cursor.moveToFirst()) {
				nameString = cursor.getString(cursor.getColumnIndex("name"));
			}
		} catch (Exception e) {
			Log.e("getTable", e.toString());
			// The return still passes through finally, so the cursor and database are closed.
			return nameString;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}
		return nameString;
	}

    public String getTableNameByCode(Context mContext , String table , String tableCode){
		
		open();
		String name = "";
		// Same lookup as getTableName but on the code column; only the first matching row's name
		// is used, and "" is returned when none match.
		Cursor cursor = query( table , new String[]{ "name" } , "code=?" , new String[]{ String.valueOf(tableCode) } , null , null , null );
		if( cursor.moveToFirst() ){
			name = cursor.getString( cursor.getColumnIndex("name") );
		}
		
		cursor.close();
		close();
		return name;
	}
	
	public TableInfoBean getTableById(Context mContext , String id){
		
		open();
		TableInfoBean tableInfoBean = new TableInfoBean();
		// A null column list selects every column, so all ten TableInfoBean fields below can be
		// read by name.
		Cursor cursor = query( "TableInfoBean" , null , "id=?" , new String[]{ String.valueOf(id) } , null , null , null );
		
		// When no row matches, the bean is returned as constructed, with no setter called.
		if( cursor.moveToFirst() ){
			tableInfoBean.setId( cursor.getString( cursor.getColumnIndex("id") ) );
			tableInfoBean.setName( cursor.getString( cursor.getColumnIndex("name") ) );
			tableInfoBean.setCapacity_max( cursor.getInt( cursor.getColumnIndex("capacity_max") ) );
			tableInfoBean.setCapacity( cursor.getInt( cursor.getColumnIndex("capacity") ) );
			tableInfoBean.setStatus( cursor.getString( cursor.getColumnIndex("status") ) );
			tableInfoBean.setStatus_desc( cursor.getString( cursor.getColumnIndex("status_desc") ) );
			tableInfoBean.setCode( cursor.getString( cursor.getColumnIndex("code") ) );
			tableInfoBean.setTag_id( cursor.getString( cursor.getColumnIndex("tag_id") ) );
			tableInfoBean.setTag_name( cursor.getString( cursor.getColumnIndex("tag_name") ) );
			tableInfoBean.setAlias( cursor.getString( cursor.getColumnIndex("alias") ) );
			
		}
		
		cursor.close();
		close();
		return tableInfoBean;
	}

	public List<CategoryInfoBean> getGoodTags(Context mContext) {

		open();
		List<CategoryInfoBean> goodTagBeans = new ArrayList<CategoryInfoBean>();
		// Reads every CategoryInfoBean row in cursor order; an empty table gives an empty list.
		Cursor cursor = query("CategoryInfoBean", null, null, null, null,
				null, null);

		if (cursor.moveToFirst()) {
			do {
				CategoryInfoBean categoryInfoBean = new CategoryInfoBean();
				categoryInfoBean.setId(cursor.getString(cursor
						.getColumnIndex("id")));
				categoryInfoBean.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				goodTagBeans.add(categoryInfoBean);
			} while (cursor.moveToNext());
		}

		cursor.close();
		close();

		return goodTagBeans;
	}
	
	/**
	 * 通过id获取商品分类信息
	 * @param id
	 * @return
	 */
	public CategoryInfoBean getGoodTagById(String id) {
		
		open();
		CategoryInfoBean categoryInfoBean = new CategoryInfoBean();
		Cursor cursor = null;
		try {
			cursor = query("CategoryInfoBean", 
					new String[]{"id","name"}, "id=?", new String[] { id }, null, null, null);
			if (cursor.moveToFirst()) {
				// The same bean is overwritten for each row, so if several rows share an id, the
				// last one read wins.
				do {
					categoryInfoBean.setId(cursor.getString(cursor.getColumnIndex("id")));
					categoryInfoBean.setName(cursor.getString(cursor.getColumnIndex("name")));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e("getGoodTagByName", e.toString());
			return categoryInfoBean;
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			close();
		}
		
		return categoryInfoBean;
	}
	
	/**
	 * 根据分类名称查询分类信息
	 * @param categoryName
	 * @return
	 */
	public CategoryInfoBean getGoodTagByName(String categoryName) {
		
		open();
		CategoryInfoBean categoryInfoBean = new CategoryInfoBean();
		Cursor cursor = null;
		try {
			cursor = query("CategoryInfoBean", 
					new String[]{"id","name"}, "name=?", new String[] { categoryName }, null, null, null);
			// As in getGoodTagById, duplicate names leave the last matching row's values in the
			// bean.
			if (cursor.moveToFirst()) {
				do {
					categoryInfoBean.setId(cursor.getString(cursor.getColumnIndex("id")));
					categoryInfoBean.setName(cursor.getString(cursor.getColumnIndex("name")));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e("getGoodTagByName", e.toString());
			return categoryInfoBean;
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			close();
		}
		
		return categoryInfoBean;
	}
	
	/**
	 * 保存存储桌牌分类信息
	 * @param mContext
	 * @param table
	 * @param values
	 * @return
	 */
	public boolean saveDeskTags(Context mContext, String table,List<ContentValues> values) {

		long execResult = 0;
		boolean isSuccess = false;
		try {
			open();
			db.beginTransaction();
			for (int i = 0; i < values.size(); i++) {
				if (insert(table, values.get(i)) > 0) {
					execResult++;	
				}
			}
			
			// Commits only if every insert returned a positive id. For example, if 2 of 3 succeed,
			// then 2 != 3, the transaction is not marked successful, and endTransaction rolls back
			// all three, so the method returns false. An empty list gives 0 == 0 and returns true.
			if (execResult == values.size()) {
				db.setTransactionSuccessful();
				isSuccess = true;
			}
			
		} catch (Exception e) {
			Log.e("TableSave", "table" + table + "数据保存失败");
			return isSuccess;
		}finally{
			// Ends the transaction on every path that reached the try; an exception after
			// beginTransaction therefore rolls everything back.
			db.endTransaction();
			close();
		}
		return isSuccess;
	}

	/**
	 * table表查询
	 * 
	 * @param mContext
	 * @param selection
	 * @param where
	 * @return
	 */
	public List<TableInfoBean> getTableList(Context mContext,
			String selection, String[] where) {

		open();
		List<TableInfoBean> tableInfoBeans = new ArrayList<TableInfoBean>();
		// selection and where pass through as the WHERE clause and its ? arguments; a null
		// selection returns all tables.
		Cursor cursor = query("TableInfoBean", null, selection,
				where, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				TableInfoBean tableInfoBean = new TableInfoBean();
				tableInfoBean.setId(cursor.getString(cursor
						.getColumnIndex("id")));
				tableInfoBean.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				tableInfoBean.setCode(cursor.getString(cursor
						.getColumnIndex("code")));
				tableInfoBean.setAlias(cursor.getString(cursor
						.getColumnIndex("alias")));
				tableInfoBean.setCapacity(cursor.getInt(cursor
						.getColumnIndex("capacity")));
				tableInfoBean.setCapacity_max(cursor.getInt(cursor
						.getColumnIndex("capacity_max")));
				tableInfoBean.setTag_id(cursor.getString(cursor
						.getColumnIndex("tag_id")));
				tableInfoBean.setTag_name(cursor.getString(cursor
						.getColumnIndex("tag_name")));
				tableInfoBean.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));
				tableInfoBean.setStatus_desc(cursor.getString(cursor
						.getColumnIndex("status_desc")));

				tableInfoBeans.add(tableInfoBean);
			} while (cursor.moveToNext());
		}

		cursor.close();
		close();

		return tableInfoBeans;
	}

	/**
	 * 菜品信息
	 * 
	 * @param mContext
	 * @param selection
	 * @return
	 */
	public List<MealInfoBean> getGoodList( Context mContext, String selection) {

		open();
		List<MealInfoBean> goodInfoBeans = new ArrayList<MealInfoBean>();

		// selection is a WHERE clause with no bind arguments, so any literal values must be
		// embedded in it; null returns every meal row.
		Cursor cursor = query("MealInfoBean", null, selection, null,
				null, null, null);
		try {

			if (cursor.moveToFirst()) {
				do {
					MealInfoBean goodInfoBean = new MealInfoBean();
					goodInfoBean.setId(cursor.getString(cursor
							.getColumnIndex("id")));
					goodInfoBean.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					goodInfoBean.setCode(cursor.getString(cursor
							.getColumnIndex("code")));
					goodInfoBean.setIs_takeout(cursor.getInt(cursor
							.getColumnIndex("is_takeout")));
					goodInfoBean.setIs_new(cursor.getInt(cursor
							.getColumnIndex("is_new")));
					goodInfoBean.setIs_hot(cursor.getInt(cursor
							.getColumnIndex("is_hot")));
					goodInfoBean.setTag_id(cursor.getString(cursor
							.getColumnIndex("tag_id")));
					goodInfoBean.setHot_star(cursor.getInt(cursor
							.getColumnIndex("hot_star")));
					goodInfoBean.setB_img(cursor.getString(cursor
							.getColumnIndex("b_img")));
					goodInfoBean.setOriginal_price(cursor.getString(cursor
							.getColumnIndex("original_price")));
					goodInfoBean.setImg(cursor.getString(cursor
							.getColumnIndex("img")));
					goodInfoBean.setG_img(cursor.getString(cursor
							.getColumnIndex("g_img")));
					goodInfoBean.setName_en(cursor.getString(cursor
							.getColumnIndex("name_en")));
					goodInfoBean.setPrice(cursor.getString(cursor
							.getColumnIndex("price")));
					goodInfoBean.setMeal_num(cursor.getInt(cursor
							.getColumnIndex("meal_num")));
					goodInfoBean.setGoods_type(cursor.getString(cursor
							.getColumnIndex("goods_type")));
					goodInfoBean.setSupport_taste(cursor.getString(cursor
							.getColumnIndex("support_taste")));
					goodInfoBean.setDesc(cursor.getString(cursor
							.getColumnIndex("desc")));

					goodInfoBeans.add(goodInfoBean);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			// Rows read before the failure stay in the list, so a failure partway through returns
			// a partial list rather than an empty one.
			Log.e("getGoodList", "getGoodList为空");
			return goodInfoBeans;
		}finally{
			// The cursor is created outside the try, so it is non-null here whenever query
			// returned.
			cursor.close();
			close();
		}
		return goodInfoBeans;
	}
	
	/**
	 * 根据查询条件，返回符合条件的菜品信息
	 * @param mContext
	 * @param table
	 * @param selection
	 * @return 符合条件的菜品或者默认值
	 */
	public MealInfoBean getGoodBySelection(Context mContext,String table ,String selection){
		
		open();
		MealInfoBean goodInfoBean = new MealInfoBean();
		
		// Calls db.query directly on the caller-named table, with a raw selection and no
		// arguments.
		Cursor cursor = db.query(table, null, selection, null,
				null, null, null);
		
		try {
			if (cursor.moveToFirst()) {
				do {
					// Each matching row overwrites the single bean, so the last row read wins;
					// with no match the bean is returned unpopulated.
					goodInfoBean.setId(cursor.getString(cursor
							.getColumnIndex("id")));
					goodInfoBean.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					goodInfoBean.setCode(cursor.getString(cursor
							.getColumnIndex("code")));
					goodInfoBean.setIs_takeout(cursor.getInt(cursor
							.getColumnIndex("is_takeout")));
					goodInfoBean.setIs_new(cursor.getInt(cursor
							.getColumnIndex("is_new")));
					goodInfoBean.setIs_hot(cursor.getInt(cursor
							.getColumnIndex("is_hot")));
					goodInfoBean.setTag_id(cursor.getString(cursor
							.getColumnIndex("tag_id")));
					goodInfoBean.setHot_star(cursor.getInt(cursor
							.getColumnIndex("hot_star")));
					goodInfoBean.setB_img(cursor.getString(cursor
							.getColumnIndex("b_img")));
					goodInfoBean.setOriginal_price(cursor.getString(cursor
							.getColumnIndex("original_price")));
					goodInfoBean.setImg(cursor.getString(cursor
							.getColumnIndex("img")));
					goodInfoBean.setG_img(cursor.getString(cursor
							.getColumnIndex("g_img")));
					goodInfoBean.setName_en(cursor.getString(cursor
							.getColumnIndex("name_en")));
					goodInfoBean.setPrice(cursor.getString(cursor
							.getColumnIndex("price")));
					goodInfoBean.setMeal_num(cursor.getInt(cursor
							.getColumnIndex("meal_num")));
					goodInfoBean.setGoods_type(cursor.getString(cursor
							.getColumnIndex("goods_type")));
					goodInfoBean.setSupport_taste(cursor.getString(cursor
							.getColumnIndex("support_taste")));
					goodInfoBean.setDesc(cursor.getString(cursor
							.getColumnIndex("desc")));
				} while (cursor.moveToNext());
			}
			// The cursor is closed here on success and in the catch on failure, while finally only
			// closes the database.
			cursor.close();
		} catch (Exception e) {
			Log.e("getGoodBySelection", "getGoodBySelection为空");
			cursor.close();
			return goodInfoBean;
		}finally{
			close();
		}
		return goodInfoBean;
	}
	
	
}
