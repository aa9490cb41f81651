/*
 * Tests the free-trial screen opened from login. Demo sign-in stores the demo merchant's settings
 * and downloads its data; the contact links start dial and view intents; the cooperation form
 * checks its fields one by one in a fixed order, sends an SMS code through StandInServer and
 * returns to login once a correct code is given. The application test holds the StandInServer
 * class lock while it submits, so that it acts before the province list has come. Toasts are read
 * after each click to prove which check refused the form.
 */
package com.sellatec.smartorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;
import android.widget.TextView;

import com.sellatec.smartorder.act.ApplyCooperationAct;
import com.sellatec.smartorder.act.FreeExperenceAct;
import com.sellatec.smartorder.act.HomeAct;
import com.sellatec.smartorder.act.LoginAct;
import com.sellatec.smartorder.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FreeTrialTest extends AppTestBase {

	/**
	 * Each test starts from the login screen and follows its free-login button.
	 */
	private static FreeExperenceAct openFreeTrial() {
		LoginAct login = launch();
		click(login, R.id.free_login_btn);
		return follow(login, FreeExperenceAct.class);
	}

	@Test
	public void freeTrialSignsInAsTheDemoMerchant() {
		FreeExperenceAct free = openFreeTrial();
		click(free, R.id.free_experence_btn);
		HomeAct home = follow(free, HomeAct.class);
		waitForToast("下载成功");
		// The demo sign-in stores merchant 1023 and its user and API address in shared
		// preferences.
		assertEquals("1023", SharedPreferencesUtils.getString(home, "merchant_id"));
		assertEquals("demouser", SharedPreferencesUtils.getString(home, "username"));
		assertEquals("https://shop.example/platform/api", SharedPreferencesUtils.getString(home, "url_api"));
		// Only the first digit of the row counts is read: for "2 1 2 2" that is 2 categories.
		assertEquals(2, HomeTest.rows(home).charAt(0) - '0');
	}

	@Test
	public void contactLinksFireTheirIntents() {
		FreeExperenceAct free = openFreeTrial();
		TextView tel = free.findViewById(R.id.cooperation_tel);
		// The label keeps spaces and a trailing space, while the dial URI below carries the digits
		// alone.
		assertEquals("138 1234 5678 ", tel.getText().toString());
		click(tel);
		Intent dial = shadowOf(free).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13812345678", dial.getDataString());
		click(free, R.id.cooperation_qq);
		// The second link opens a chat URI with the mqqwpa scheme.
		assertTrue(shadowOf(free).getNextStartedActivity().getDataString().startsWith("mqqwpa://im/chat"));
		click(free, R.id.ipad_load_address);
		assertEquals("http://shop.example/d/", shadowOf(free).getNextStartedActivity().getDataString());
		click(free, R.id.cashier_load_address);
		assertEquals(Intent.ACTION_VIEW, shadowOf(free).getNextStartedActivity().getAction());
	}

	@Test
	public void applicationIsCheckedSentWithTheSmsCodeAndReturnsToLogin() {
		FreeExperenceAct free = openFreeTrial();
		click(free, R.id.free_experence_apply_tv);
		ApplyCooperationAct apply;
		// Holding this lock keeps the province list from arriving while the first submit is
		// checked.
		synchronized (StandInServer.class) {
			// submitted before the province list has come
			apply = follow(free, ApplyCooperationAct.class);
			type(apply, R.id.apply_cooperation_restaurant_name, "小馆");
			click(apply, R.id.apply_submit_btn);
			assertEquals("餐厅所在省市不能为空", toast());
			// The name is cleared again so the checks below start from an empty form.
			type(apply, R.id.apply_cooperation_restaurant_name, "");
		}
		Spinner provinces = apply.findViewById(R.id.select_province_sp);
		waitFor(() -> provinces.getAdapter() != null);
		assertEquals(3, provinces.getCount());
		// Each province item prints as a map; the pattern drops everything up to "=" and the
		// closing brace, so "{name=X}" leaves "X". Item 0 is the prompt, with two provinces after
		// it.
		assertEquals("选择省份", provinces.getItemAtPosition(0).toString().replaceAll(".*=|}", ""));

		click(apply, R.id.apply_submit_btn);
		// With the lists loaded, the name is checked first and then the province and city.
		assertEquals("餐厅名称不能为空", toast());
		type(apply, R.id.apply_cooperation_restaurant_name, "小馆");
		click(apply, R.id.apply_submit_btn);
		assertEquals("餐厅所在省市不能为空", toast());

		// Choosing the province with index 2 loads its cities; the wait expects the prompt plus
		// one city.
		provinces.setSelection(2, false);
		Spinner cities = apply.findViewById(R.id.select_city_sp);
		waitFor(() -> cities.getCount() == 2);
		cities.setSelection(1, false);
		// Lets the selection listeners run before the form is submitted.
		ShadowLooper.idleMainLooper();
		click(apply, R.id.apply_submit_btn);
		assertEquals("餐厅详细地址不能为空", toast());
		type(apply, R.id.restaurant_detail_address, "天河路1号");
		// An all-digit name is refused; "xiaoguan01" below is accepted.
		type(apply, R.id.set_login_name, "123456");
		click(apply, R.id.apply_submit_btn);
		assertEquals("用户名必须由6-16个字母或数字组成", toast());
		type(apply, R.id.set_login_name, "xiaoguan01");
		type(apply, R.id.set_login_password, "abc");
		click(apply, R.id.apply_submit_btn);
		assertEquals("密码必须由6-16个字母或数字组成", toast());
		type(apply, R.id.set_login_password, "abc123");

		TextView send = apply.findViewById(R.id.send_verfication_code);
		click(send);
		assertEquals("手机号不能为空", toast());
		type(apply, R.id.apply_telphone, "12345");
		click(send);
		assertEquals("联系电话不符合格式", toast());
		// With a malformed phone, the submit still reports the missing code first, so the code is
		// checked before the phone's format.
		click(apply, R.id.apply_submit_btn);
		assertEquals("验证码不能为空", toast());
		type(apply, R.id.apply_telphone, "13800001234");
		click(send);
		waitForToast("验证码发送成功");
		// While the countdown runs the button is not clickable and its text ends in seconds.
		assertFalse(send.isClickable());
		assertTrue(send.getText().toString().endsWith("秒"));
		// The greedy pattern keeps only the text after the last space of the first logged SMS,
		// which is the code.
		String code = StandInServer.smsLog.get(0).replaceAll(".* ", "");

		// Picks a code that surely differs from the one sent.
		type(apply, R.id.verfication_code, "000000".equals(code) ? "111111" : "000000");
		click(apply, R.id.apply_submit_btn);
		settle();
		// A wrong code stores no application and starts no screen.
		assertTrue(StandInServer.applications.isEmpty());
		assertNull(shadowOf(apply).getNextStartedActivity());

		type(apply, R.id.verfication_code, code);
		click(apply, R.id.apply_submit_btn);
		LoginAct back = follow(apply, LoginAct.class);
		// Login is started with "ApplyCooperation" as its data.
		assertEquals("ApplyCooperation", back.getIntent().getDataString());
		assertEquals("广东", StandInServer.applications.get(0).optString("province"));
		assertEquals("深圳", StandInServer.applications.get(0).optString("city"));

		// 61 seconds runs the countdown out, making the button clickable again with its first
		// label.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertTrue(send.isClickable());
		assertEquals("获取验证码", send.getText().toString());

		// recreated with saved state, as after a rotation
		ApplyCooperationAct again = Robolectric.buildActivity(ApplyCooperationAct.class, apply.getIntent()).setup(new Bundle()).get();
		// After recreation the province list loads again and the form starts from its first check.
		waitFor(() -> ((Spinner) again.findViewById(R.id.select_province_sp)).getAdapter() != null);
		click(again, R.id.apply_submit_btn);
		assertEquals("餐厅名称不能为空", toast());
	}
}
