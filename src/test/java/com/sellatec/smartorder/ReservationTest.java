/*
 * Checks reserving a free table from the status screen: item 1 of the table's choice dialog opens
 * a reservation form, the time picker writes a formatted time, the phone's format is checked
 * before the times, and a cancel time earlier than the reservation is refused. On success the
 * table moves to the reserved tab and shows the reserved icon.
 */
package com.sellatec.smartorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellatec.smartorder.act.OrderDeskStatusAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReservationTest extends AppTestBase {

	@Test
	public void reservingAFreeTableChecksTheFormAndMovesItToReserved() {
		OrderDeskStatusAct status = DineInTest.statusScreen(HomeTest.signInHome("1001", "testuser", "test1234"));
		assertEquals(4, DineInTest.tables(status, 2, 4).size());
		DineInTest.tapTable(status, "B02");
		// Item 1 is the reserve choice; item 0 opens the table.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Dialog reserve = ShadowDialog.getLatestDialog();
		assertEquals("预定", ((TextView) reserve.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals("B02", ((TextView) reserve.findViewById(R.id.desk_no)).getText().toString());

		click(reserve.findViewById(R.id.reserve_time));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting the picker writes the time as year-month-day hours:minutes:seconds.
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(((TextView) reserve.findViewById(R.id.reserve_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		type(reserve, R.id.reserve_custom_name, "赵先生");
		type(reserve, R.id.reserve_custom_phone, "123");
		type(reserve, R.id.reserve_capacity, "6");
		type(reserve, R.id.reserve_time, "2030-01-01 18:00:00");
		type(reserve, R.id.cancel_time, "2030-01-01 17:00:00");
		click(reserve.findViewById(R.id.desk_dialog_ok));
		// A three-digit phone is refused before the times are compared.
		assertEquals("联系电话不符合格式", toast());
		type(reserve, R.id.reserve_custom_phone, "13700002222");
		click(reserve.findViewById(R.id.desk_dialog_ok));
		assertEquals("取消时间早于预约时间", toast());
		settle();
		// After settling the refusal is still the latest toast, so no reservation was sent.
		assertEquals("取消时间早于预约时间", toast());

		type(reserve, R.id.cancel_time, "2030-01-01 20:00:00");
		click(reserve.findViewById(R.id.desk_dialog_ok));
		waitForToast("预定成功");
		// The reserved tab (tab 3) now holds B01 and B02, B02 at index 1.
		assertEquals("[B01, B02]", DineInTest.tables(status, 3, 2).toString());
		GridView grid = status.findViewById(R.id.desk_gridview);
		ImageView icon = grid.getAdapter().getView(1, null, grid).findViewById(R.id.desk_item_icon);
		// The row's icon must come from the z_ding drawable.
		assertEquals(R.drawable.z_ding, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
