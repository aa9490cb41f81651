/*
 * Exercises app helpers without any screens: ConvertStringJson parsing of server replies, the
 * StringUtils matching and formatting rules, and DBOperate saving rows built by ContentValuesUtils
 * into the local database under Robolectric's application context.
 */
package com.sellatec.smartorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.bean.TableInfoBean;
import com.sellatec.smartorder.core.DBOperate;
import com.sellatec.smartorder.utils.ContentValuesUtils;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void repliesThatAreRefusedOrUnreadableParseToNothing() {
		assertNull(ConvertStringJson.getUserInfoBean(null));
		// A reply with code "1" (here a wrong username or password message) yields null, just as a
		// null reply does, so callers get no bean rather than an empty one.
		assertNull(ConvertStringJson.getUserInfoBean("{\"code\":\"1\",\"msg\":\"用户名或密码错误\"}"));
		// Text that is not JSON gives an empty code string instead of throwing.
		assertEquals("", ConvertStringJson.getJSONCode("<html>"));
		assertEquals("", ConvertStringJson.getJSONByKey(null, "order_sn"));
		assertNull(ConvertStringJson.getTableListInfo("{\"code\":\"1\"}"));
		assertTrue(ConvertStringJson.getCollocationBeans("{\"code\":\"0\",\"data\":[]}").isEmpty());
		assertTrue(ConvertStringJson.getGoodsTag(null).isEmpty());
		TableInfoBean table = ConvertStringJson.getTableListInfo(
				"{\"code\":\"0\",\"data\":[{\"id\":\"3\",\"name\":\"A03\",\"capacity\":3,\"capacity_max\":6,\"status\":\"10\"}]}").get(0);
		// The bean's toString gives the table name, so the string reads name, capacity/maximum and
		// status: "A03 3/6 10".
		assertEquals("A03 3/6 10", table + " " + table.capacity + "/" + table.capacity_max + " " + table.status);
	}

	@Test
	public void mealCategoriesMatchWholeIdsAndAmountsHaveTwoDecimals() {
		assertTrue(StringUtils.isHas("3", "1,3"));
		// The id must equal a whole comma-separated entry; "1" is a substring of "11,3" but not an
		// entry of it.
		assertFalse(StringUtils.isHas("1", "11,3"));
		assertFalse(StringUtils.isHas("1", null));
		assertEquals("32.50", StringUtils.twoDecimal(32.5));
		assertTrue(StringUtils.isPhoneNumberValid("13800001234"));
		// Ten digits fail where the eleven-digit number passes.
		assertFalse(StringUtils.isPhoneNumberValid("1380000123"));
	}

	@Test
	public void rowsWithoutOptionalFieldsStillSaveIntoNotNullColumns() {
		DBOperate db = new DBOperate(RuntimeEnvironment.getApplication());
		MealInfoBean meal = new MealInfoBean();
		meal.setId("1");
		meal.setName("米饭");
		List<ContentValues> goods = ContentValuesUtils.getGoodListContentValues(Collections.singletonList(meal));
		// Each bean carries only an id and a name, yet the save is expected to return true.
		assertTrue(db.saveDeskTags(RuntimeEnvironment.getApplication(), "MealInfoBean", goods));
		TableInfoBean table = new TableInfoBean();
		table.setId("1");
		table.setName("A01");
		List<ContentValues> tables = ContentValuesUtils.getTableListContentValues(Collections.singletonList(table));
		assertTrue(db.saveDeskTags(RuntimeEnvironment.getApplication(), "TableInfoBean", tables));
		// Reading the name back by id shows the row was written to the same table it is looked up
		// in.
		assertEquals("A01", db.getTableName(RuntimeEnvironment.getApplication(), "TableInfoBean", "1"));
	}
}
