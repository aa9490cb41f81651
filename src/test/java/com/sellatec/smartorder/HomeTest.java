/*
 * Checks the data download that follows sign-in. A first sign-in fills four local tables, whose
 * counts rows reads, plus the header name and picture; a second sign-in as the same merchant
 * downloads nothing; another merchant's data replaces the first; a download cut off by a lost
 * session is repeated at the next sign-in. It also covers manual reload, logout and leaving by
 * pressing back twice. rows and signInHome are reused by other tests.
 */
package com.sellatec.smartorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellatec.smartorder.act.HomeAct;
import com.sellatec.smartorder.act.LoginAct;
import com.sellatec.smartorder.core.DBOperate;
import com.sellatec.smartorder.utils.GlbsProp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;


@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

	/** Rows in CategoryInfoBean, DeskCategoryBean, TableInfoBean, MealInfoBean. */
	static String rows(HomeAct home) {
		// Opens the app's database and runs one count(*) per table, closing each cursor before the
		// next; for merchant 1001 it gives "5 2 6 10".
		DBOperate db = new DBOperate(home);
		StringBuilder counts = new StringBuilder();
		db.open();
		for (String table : new String[] { "CategoryInfoBean", "DeskCategoryBean", "TableInfoBean", "MealInfoBean" }) {
			Cursor cursor = db.querySql("select count(*) from " + table);
			cursor.moveToFirst();
			counts.append(cursor.getInt(0)).append(' ');
			cursor.close();
		}
		db.close();
		return counts.toString().trim();
	}

	static HomeAct signInHome(String merchant, String user, String password) {
		// Clears earlier toasts so the wait below is about this sign-in's download.
		ShadowToast.reset();
		HomeAct home = follow(signIn(merchant, user, password), HomeAct.class);
		waitForToast("下载成功");
		return home;
	}

	@Test
	public void signInDownloadsTheMerchantsDataOnceAndAnotherMerchantReplacesIt() {
		HomeAct home = signInHome("1001", "testuser", "test1234");
		assertEquals("5 2 6 10", rows(home));
		assertEquals("海港酒家（总店）", ((TextView) home.findViewById(R.id.hotel_name)).getText().toString());
		assertEquals("宫保鸡丁", new DBOperate(home).getGoodBySelection(home, "MealInfoBean", "id=101").getName());
		// the header shows the picture the stand-in serves (green), not the scafe placeholder (brown)
		waitFor(() -> ((BitmapDrawable) ((ImageView) home.findViewById(R.id.main_top_image)).getDrawable()).getBitmap().getPixel(0, 0) == 0xFF008242);

		// The second sign-in sets InitLoad to 0, adds no toast after settling and leaves the
		// counts as they were, showing that nothing was downloaded.
		int toasts = ShadowToast.shownToastCount();
		HomeAct again = follow(signIn("1001", "testuser", "test1234"), HomeAct.class);
		assertEquals(0, GlbsProp.InitLoad);
		settle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals("5 2 6 10", rows(again));

		HomeAct other = signInHome("1023", "demouser", "PASSWORD_PLACEHOLDER");
		// Merchant 1023's counts replace 1001's instead of adding to them.
		assertEquals("2 1 2 2", rows(other));
	}

	@Test
	public void aDownloadCutShortIsDoneAgainAtTheNextSignIn() throws Exception {
		LoginAct login = signIn("1001", "testuser", "test1234");
		// Waits until login has started home, which is where the download begins.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		synchronized (StandInServer.class) {
			// the server forgets the session before it answers the first download step
			follow(login, HomeAct.class);
			StandInServer.reset();
		}
		settle();
		// The lost session sends the app back to login with the data "Relogin".
		assertEquals("Relogin", shadowOf(login).getNextStartedActivity().getDataString());
		HomeAct home = signInHome("1001", "testuser", "test1234");
		assertEquals("5 2 6 10", rows(home));
	}

	@Test
	public void dataLoadDownloadsAgainWithoutDoubling() {
		HomeAct home = signInHome("1001", "testuser", "test1234");
		click(home, R.id.data_load);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancelling the reload dialog leaves InitLoad at 0.
		click(dialog.findViewById(R.id.desk_dialog_cancel));
		assertEquals(0, GlbsProp.InitLoad);

		ShadowToast.reset();
		click(home, R.id.data_load);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.desk_dialog_ok));
		waitForToast("下载成功");
		// After the reload the counts are unchanged, so rows are not doubled.
		assertEquals("5 2 6 10", rows(home));
	}

	@Test
	public void logoutReturnsToLogin() {
		HomeAct home = signInHome("1001", "testuser", "test1234");
		click(home, R.id.back_image);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.desk_dialog_ok));
		assertEquals(LoginAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		HomeAct home = signInHome("1001", "testuser", "test1234");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", toast());
		// 2.1 seconds passes the two-second window, so the next press only warns again and the
		// third press, inside the window, leaves.
		ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(false, home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
		Intent launcher = shadowOf(home).getNextStartedActivity();
		// Leaving starts an intent with the home category.
		assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
	}
}
