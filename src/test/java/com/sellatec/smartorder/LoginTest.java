package com.sellatec.smartorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellatec.smartorder.act.HomeAct;
import com.sellatec.smartorder.act.LoginAct;
import com.sellatec.smartorder.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

	@Test
	public void rightPasswordStoresSessionAndOpensHome() {
		LoginAct login = signIn("1001", "testuser", "test1234");
		HomeAct home = follow(login, HomeAct.class);
		assertFalse(SharedPreferencesUtils.getString(home, "sessionid").isEmpty());
		assertEquals("1001", SharedPreferencesUtils.getString(home, "merchant_id"));
		assertEquals("海港酒家", SharedPreferencesUtils.getString(home, "merchant_name"));
		assertEquals("（总店）", SharedPreferencesUtils.getString(home, "branch"));
		assertEquals("微辣 中辣 特辣 不要葱 少盐", SharedPreferencesUtils.getString(home, "taste"));
		assertEquals("http://orders.example/xd/media/login_1001.jpg", SharedPreferencesUtils.getString(home, "image_login"));
		assertEquals("http://orders.example/xd/media/home_1001.jpg", SharedPreferencesUtils.getString(home, "image_home"));
	}
}
