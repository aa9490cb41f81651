/*
 * Checks sign-in from the login screen: the right password stores the session and the merchant's
 * settings in shared preferences and opens home; empty fields are refused in the order merchant,
 * account, password, and a wrong password stores no session. When the server no longer knows the
 * session, a screen that loads data sends the user to login with "Relogin", and that login
 * finishes itself after a successful sign-in instead of opening home again.
 */
package com.sellatec.smartorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sellatec.smartorder.act.HomeAct;
import com.sellatec.smartorder.act.LoginAct;
import com.sellatec.smartorder.act.OrderManagerAct;
import com.sellatec.smartorder.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

	@Test
	public void rightPasswordStoresSessionAndOpensHome() {
		LoginAct login = signIn("1001", "testuser", "test1234");
		HomeAct home = follow(login, HomeAct.class);
		// The stored session id must be non-empty after a good sign-in.
		assertFalse(SharedPreferencesUtils.getString(home, "sessionid").isEmpty());
		assertEquals("1001", SharedPreferencesUtils.getString(home, "merchant_id"));
		assertEquals("海港酒家", SharedPreferencesUtils.getString(home, "merchant_name"));
		assertEquals("（总店）", SharedPreferencesUtils.getString(home, "branch"));
		assertEquals("微辣 中辣 特辣 不要葱 少盐", SharedPreferencesUtils.getString(home, "taste"));
		assertEquals("http://orders.example/xd/media/login.png", SharedPreferencesUtils.getString(home, "image_login"));
		assertEquals("http://orders.example/xd/media/home.png", SharedPreferencesUtils.getString(home, "image_home"));
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() {
		LoginAct login = launch();
		click(login, R.id.login_btn);
		assertEquals("商户号为必填项", toast());
		type(login, R.id.merchants_num, "1001");
		click(login, R.id.login_btn);
		assertEquals("账号为必填项", toast());
		type(login, R.id.user_account, "testuser");
		click(login, R.id.login_btn);
		assertEquals("密码为必填项", toast());
		// Exactly three toasts, one per click, so none of the empty-field clicks reached the
		// server.
		assertEquals(3, ShadowToast.shownToastCount());

		type(login, R.id.login_password, "wrong");
		click(login, R.id.login_btn);
		waitForToast("用户名或密码错误");
		// A refused password leaves the session id as an empty string.
		assertEquals("", SharedPreferencesUtils.getString(login, "sessionid"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void unknownSessionSendsToLoginWhichReturnsAfterSignIn() {
		LoginAct first = signIn("1001", "testuser", "test1234");
		follow(first, HomeAct.class);
		waitForToast("下载成功");
		// the stand-in no longer knows the session, as after a restart
		SharedPreferencesUtils.setSessionId(first, "gone");
		// OrderManagerAct is built directly; loading its orders with the unknown session starts
		// login with "Relogin".
		OrderManagerAct manager = Robolectric.buildActivity(OrderManagerAct.class).setup().get();
		waitFor(() -> shadowOf(manager).peekNextStartedActivity() != null);
		Intent relogin = shadowOf(manager).getNextStartedActivity();
		assertEquals("Relogin", relogin.getDataString());

		LoginAct login = Robolectric.buildActivity(LoginAct.class, relogin).setup().get();
		// Only the password is typed, so this test relies on the merchant and account fields
		// already being filled on the relogin screen.
		type(login, R.id.login_password, "test1234");
		click(login, R.id.login_btn);
		// The relogin screen finishes and starts nothing, returning to the screen that sent it,
		// with a new session stored.
		waitFor(login::isFinishing);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(SharedPreferencesUtils.getString(login, "sessionid").equals("gone"));
	}
}
