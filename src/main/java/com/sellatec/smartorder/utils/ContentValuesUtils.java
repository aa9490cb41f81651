/*
 * Turns table and dish beans into one ContentValues row each, keyed by column name. Both methods
 * keep list order and return an empty list for an empty input; some text columns go through
 * notNull while the rest are put exactly as the getters return them.
 */
package com.sellatec.smartorder.utils;

import android.content.ContentValues;

import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.bean.TableInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 把桌台和菜品转成 DBCreateString 中各表的行，not null 的列以 "" 代替空值
 */
public class ContentValuesUtils {

	/**
	 * Each row holds ten columns; id, name, code, tag_id and tag_name become "" when null, while
	 * for the other five a null getter result stays a null column value.
	 */
	public static List<ContentValues> getTableListContentValues(List<TableInfoBean> beans) {
		List<ContentValues> list = new ArrayList<ContentValues>();
		for (TableInfoBean bean : beans) {
			ContentValues values = new ContentValues();
			values.put("id", notNull(bean.getId()));
			values.put("name", notNull(bean.getName()));
			values.put("code", notNull(bean.getCode()));
			values.put("alias", bean.getAlias());
			values.put("capacity", bean.getCapacity());
			values.put("capacity_max", bean.getCapacity_max());
			values.put("tag_id", notNull(bean.getTag_id()));
			values.put("tag_name", notNull(bean.getTag_name()));
			values.put("status", bean.getStatus());
			values.put("status_desc", bean.getStatus_desc());
			list.add(values);
		}
		return list;
	}

	/**
	 * Each row holds twenty columns; only id, name, code, tag_id, goods_type and support_taste are
	 * forced non-null, e.g. a dish with no goods_type stores "" there but a null img stays null.
	 */
	public static List<ContentValues> getGoodListContentValues(List<MealInfoBean> beans) {
		List<ContentValues> list = new ArrayList<ContentValues>();
		for (MealInfoBean bean : beans) {
			ContentValues values = new ContentValues();
			values.put("id", notNull(bean.getId()));
			values.put("name", notNull(bean.getName()));
			values.put("meal_num", bean.getMeal_num());
			values.put("code", notNull(bean.getCode()));
			values.put("is_takeout", bean.getIs_takeout());
			values.put("is_new", bean.getIs_new());
			values.put("b_img", bean.getB_img());
			values.put("g_img", bean.getG_img());
			values.put("img", bean.getImg());
			values.put("is_hot", bean.getIs_hot());
			values.put("hot_star", bean.getHot_star());
			values.put("price", bean.getPrice());
			values.put("original_price", bean.getOriginal_price());
			values.put("name_en", bean.getName_en());
			values.put("tag_id", notNull(bean.getTag_id()));
			values.put("goods_no", bean.getGoods_no());
			values.put("find_code", bean.getFind_code());
			values.put("goods_type", notNull(bean.getGoods_type()));
			values.put("support_taste", notNull(bean.getSupport_taste()));
			values.put("desc", bean.getDesc());
			list.add(values);
		}
		return list;
	}

	private static String notNull(String value) {
		return value == null ? "" : value;
	}
}
