/*
 * Launches the login screen with a set app version code and checks how it answers each version
 * reply. The current version gets nothing. An older version opens the update screen with a
 * download link. Declining a forced update closes login through the activity result. A withdrawn
 * version shows a message whose OK closes login.
 */
package com.sellatec.smartorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.sellatec.smartorder.act.LoginAct;
import com.sellatec.smartorder.update.AppUpdateAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest extends AppTestBase {

	private static LoginAct launchAsVersion(int versionCode) {
		Context context = RuntimeEnvironment.getApplication();
		// The code is written into Robolectric's package info before launch, since login reads the
		// version as it starts.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = versionCode;
		return launch();
	}

	@Test
	public void currentVersionGetsNoUpdate() throws Exception {
		LoginAct login = launchAsVersion(5);
		settle();
		// Version 5 starts no activity and shows no dialog.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void olderVersionOffersTheUpdate() {
		LoginAct login = launchAsVersion(3);
		AppUpdateAct update = follow(login, AppUpdateAct.class);
		// Version 3 gets update_type "1", older than the latest but above the minimum, so the
		// update can be skipped.
		assertEquals("1", update.getIntent().getStringExtra("update_type"));
		assertEquals("1.5 版：新增套餐点餐，修复已知问题", ((TextView) update.findViewById(R.id.update_content)).getText().toString());
		click(update, R.id.update_ok);
		Intent view = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// OK opens the download address in a view intent.
		assertEquals("http://orders.example/d/smartorder.apk", view.getDataString());
	}

	@Test
	public void decliningAForcedUpdateClosesLogin() {
		LoginAct login = launchAsVersion(2);
		// Version 2 is below the minimum, so login starts the update screen for a result with type
		// "2"; the test waits for that request.
		waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals("2", request.getStringExtra("update_type"));
		AppUpdateAct update = Robolectric.buildActivity(AppUpdateAct.class, request).setup().get();
		click(update, R.id.update_cancel);
		assertTrue(update.isFinishing());
		// Cancel finishes the update screen with result code 1.
		assertEquals(1, shadowOf(update).getResultCode());
		shadowOf(login).receiveResult(request, 1, null);
		// Handing result 1 back to login finishes login as well.
		assertTrue(login.isFinishing());
	}

	@Test
	public void withdrawnVersionShowsMessageWhoseOkClosesLogin() {
		// Version 4 is treated as withdrawn: a message dialog appears instead of the update
		// screen.
		LoginAct login = launchAsVersion(4);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Login stays open until the dialog's OK is pressed.
		assertFalse(login.isFinishing());
		click(dialog.findViewById(R.id.result_message_ok));
		assertTrue(login.isFinishing());
	}
}
