/*
 * Parses the server's JSON replies into beans. Each public method starts from parse; the bean
 * methods also pass through succeeded, which keeps a reply only when its code is "0", then read
 * data as an object or array. fill copies each JSON object into a new bean by matching keys to the
 * bean's declared field names. Parse errors are logged through LogUtil and give null or an empty
 * result.
 */
package com.sellatec.smartorder.utils;

import com.sellatec.smartorder.bean.CategoryInfoBean;
import com.sellatec.smartorder.bean.CityBean;
import com.sellatec.smartorder.bean.CollocationBean;
import com.sellatec.smartorder.bean.DeskCategoryBean;
import com.sellatec.smartorder.bean.MealCollocationBean;
import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.bean.OrderDetailInfoBean;
import com.sellatec.smartorder.bean.OrderInfoBean;
import com.sellatec.smartorder.bean.OrderMealInfoBean;
import com.sellatec.smartorder.bean.ProvinceBean;
import com.sellatec.smartorder.bean.TableInfoBean;
import com.sellatec.smartorder.bean.UserInfoBean;
import com.sellatec.smartorder.http.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析接口返回：{"code":"0","msg":"...","data":...}，code 为 "0" 表示成功
 */
public class ConvertStringJson {

	/**
	 * 登录成功返回用户信息，否则返回 null
	 */
	public static UserInfoBean getUserInfoBean(String result) {
		// Null when the reply is unparseable, its code is not "0", or data is not an object.
		JSONObject data = getDataObject(result);
		return data == null ? null : fill(new UserInfoBean(), data);
	}

	/**
	 * 取 data 中的字段，没有时取顶层字段，都没有返回 ""
	 */
	public static String getJSONByKey(String result, String key) {
		// No code check here, so failed replies are read as well.
		JSONObject json = parse(result);
		if (json == null) {
			return "";
		}
		JSONObject data = json.optJSONObject("data");
		// Example: {"code":"0","msg":"ok","data":{"msg":"sent"}} with key msg gives "sent"; if
		// data lacked msg or were an array, "ok" would come back.
		if (data != null && data.has(key)) {
			return data.optString(key, "");
		}
		return json.optString(key, "");
	}

	public static String getJSONCode(String result) {
		JSONObject json = parse(result);
		// A numeric code such as 0 is returned as the text "0".
		return json == null ? "" : json.optString("code", "");
	}

	// 解析失败返回空列表
	public static List<CategoryInfoBean> getGoodsTag(String result) {
		List<CategoryInfoBean> list = getList(result, CategoryInfoBean.class);
		return list == null ? new ArrayList<CategoryInfoBean>() : list;
	}

	public static List<DeskCategoryBean> getDeskCategoryBeans(String result) {
		// Unlike getGoodsTag, this and the next three return null on failure, so callers must
		// check.
		return getList(result, DeskCategoryBean.class);
	}

	public static List<TableInfoBean> getTableListInfo(String result) {
		return getList(result, TableInfoBean.class);
	}

	public static List<MealInfoBean> getJsonMealInfoBeans(String result) {
		return getList(result, MealInfoBean.class);
	}

	public static List<OrderInfoBean> getOrderInfoBeans(String result) {
		return getList(result, OrderInfoBean.class);
	}

	public static List<ProvinceBean> getProvinceBeans(String result) {
		List<ProvinceBean> list = getList(result, ProvinceBean.class);
		return list == null ? new ArrayList<ProvinceBean>() : list;
	}

	public static List<CityBean> getCityBeans(String result) {
		List<CityBean> list = getList(result, CityBean.class);
		return list == null ? new ArrayList<CityBean>() : list;
	}

	/**
	 * 套餐分组及其菜品，解析失败返回空列表
	 */
	public static List<CollocationBean> getCollocationBeans(String result) {
		// A group without a detail array gets an empty dish list, not null.
		List<CollocationBean> list = new ArrayList<CollocationBean>();
		JSONArray array = getDataArray(result);
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			CollocationBean bean = fill(new CollocationBean(), item);
			List<MealCollocationBean> detail = new ArrayList<MealCollocationBean>();
			JSONArray details = item.optJSONArray("detail");
			for (int j = 0; details != null && j < details.length(); j++) {
				detail.add(fill(new MealCollocationBean(), details.optJSONObject(j)));
			}
			bean.setDetail(detail);
			list.add(bean);
		}
		return list;
	}

	/**
	 * 订单详情，orderMealInfo 为 标题 → 菜品 的有序表；失败返回 null
	 */
	public static OrderDetailInfoBean getOrderDetailInfoBean(String result) {
		JSONObject data = getDataObject(result);
		if (data == null) {
			return null;
		}
		OrderDetailInfoBean bean = fill(new OrderDetailInfoBean(), data);
		// The map keeps the order keys() yields; a missing orderMealInfo leaves it empty, not
		// null.
		Map<String, List<OrderMealInfoBean>> mealInfo = new LinkedHashMap<String, List<OrderMealInfoBean>>();
		JSONObject groups = data.optJSONObject("orderMealInfo");
		if (groups != null) {
			Iterator<String> keys = groups.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				List<OrderMealInfoBean> meals = new ArrayList<OrderMealInfoBean>();
				JSONArray array = groups.optJSONArray(key);
				for (int i = 0; array != null && i < array.length(); i++) {
					meals.add(fill(new OrderMealInfoBean(), array.optJSONObject(i)));
				}
				mealInfo.put(key, meals);
			}
		}
		bean.setOrderMealInfo(mealInfo);
		return bean;
	}

	private static JSONObject parse(String result) {
		if (result == null) {
			return null;
		}
		try {
			// Text that is not a JSON object, such as a top-level array, fails here and gives
			// null.
			return new JSONObject(result);
		} catch (Exception e) {
			LogUtil.e("ConvertStringJson", e.toString());
			return null;
		}
	}

	// code 为 "0" 时的整个回复，否则 null
	private static JSONObject succeeded(String result) {
		JSONObject json = parse(result);
		// optString turns a numeric code into text, so 0 and "0" both succeed; a missing code
		// fails.
		return json != null && "0".equals(json.optString("code")) ? json : null;
	}

	private static JSONObject getDataObject(String result) {
		JSONObject json = succeeded(result);
		return json == null ? null : json.optJSONObject("data");
	}

	private static JSONArray getDataArray(String result) {
		JSONObject json = succeeded(result);
		return json == null ? null : json.optJSONArray("data");
	}

	private static <T> List<T> getList(String result, Class<T> cls) {
		JSONArray array = getDataArray(result);
		if (array == null) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		try {
			for (int i = 0; i < array.length(); i++) {
				// Bean classes need a no-argument constructor for newInstance; an entry that is
				// not a JSON object makes fill throw, and then the whole list becomes null.
				list.add(fill(cls.newInstance(), array.optJSONObject(i)));
			}
		} catch (Exception e) {
			LogUtil.e("ConvertStringJson", e.toString());
			return null;
		}
		return list;
	}

	/**
	 * 按字段名把 JSON 中的字符串和整数值填入 bean
	 */
	private static <T> T fill(T bean, JSONObject json) {
		for (Field field : bean.getClass().getDeclaredFields()) {
			// Static fields, absent keys and JSON null are skipped, so those fields keep their
			// defaults; inherited fields are never seen.
			if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName()) || json.isNull(field.getName())) {
				continue;
			}
			try {
				field.setAccessible(true);
				// Only String and int fields are set. optString gives any value's text, e.g. 12.5
				// becomes "12.5"; optInt gives 0 for non-numeric text such as "abc".
				if (field.getType() == String.class) {
					field.set(bean, json.optString(field.getName()));
				} else if (field.getType() == int.class) {
					field.setInt(bean, json.optInt(field.getName()));
				}
			} catch (Exception e) {
				// A field that cannot be set is logged and skipped while the rest are still
				// filled.
				LogUtil.e("ConvertStringJson", field.getName() + " " + e);
			}
		}
		return bean;
	}
}
