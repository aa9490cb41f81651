/*
 * Base for Robolectric app tests: before each test StandInServer is started and reset and the
 * shared dish list is cleared; helpers then type, click, and pump the paused main looper until
 * answers, toasts or new activities appear. follow records each controller so comeBackTo can later
 * pause and resume that screen.
 */
package com.sellatec.smartorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sellatec.smartorder.act.LoginAct;
import com.sellatec.smartorder.utils.GlbsProp;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the server stand-in (from its data file, fresh for each test) and drives the app from its launcher.
 */
public abstract class AppTestBase {

	@Before
	public void startStandIn() throws Exception {
		StandInServer.start();
		StandInServer.reset();
		// tempBeans is static, so without clearing, dishes from an earlier test would carry over.
		GlbsProp.tempBeans.clear();
	}

	/** Runs the main looper until the condition holds; requests answer on a background thread. */
	protected static void waitFor(BooleanSupplier condition) {
		ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
		// Gives up after 20 seconds, quoting the latest toast to show what the app last reported.
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting; latest toast: " + ShadowToast.getTextOfLatestToast());
			}
			// poll waits up to 50 ms for a posted message, such as a background answer, and idle
			// then runs everything due.
			main.poll(50);
			main.idle();
		}
		main.idle();
	}

	/** Lets pending requests answer: runs the main looper for about a second. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 1000;
		// Never satisfied early, so the looper always runs for the full second.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the activity starts another one, then brings that one up. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails the test if a different screen was started.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// setup takes the new activity through create, start and resume with the same intent, so
		// it sees the extras and data.
		ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	/** The user comes back to a screen that another one covered. */
	protected static void comeBackTo(Activity activity) {
		// Only activities opened by follow are in controllers; launch does not register, so its
		// lookup would give null here.
		controllers.get(activity).pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static LoginAct launch() {
		return Robolectric.buildActivity(LoginAct.class).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void type(Dialog dialog, int id, String text) {
		((TextView) dialog.findViewById(id)).setText(text);
	}

	protected static void click(View view) {
		assertNotNull(view);
		view.performClick();
		// Idling runs work posted by the click handler before the test checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	protected static LoginAct signIn(String merchant, String user, String password) {
		LoginAct login = launch();
		type(login, R.id.merchants_num, merchant);
		type(login, R.id.user_account, user);
		type(login, R.id.login_password, password);
		// Returns right after the click; the login request answers later, so callers wait with
		// waitFor, follow or waitForToast.
		click(login, R.id.login_btn);
		return login;
	}
}
