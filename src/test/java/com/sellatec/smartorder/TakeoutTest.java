/*
 * Walks the takeout path from the home screen. It checks which meals are offered for takeout, adds
 * two of them, and submits the menu through the contact dialog. Each field rule is checked by the
 * toast it raises before the order detail opens with the total.
 */
package com.sellatec.smartorder;

import static com.sellatec.smartorder.DineInTest.row;
import static com.sellatec.smartorder.DineInTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.Adapter;
import android.widget.ListView;

import com.sellatec.smartorder.act.HomeAct;
import com.sellatec.smartorder.act.OrderDetailAct;
import com.sellatec.smartorder.act.OrderMealAct;
import com.sellatec.smartorder.act.OrderMenuAct;
import com.sellatec.smartorder.bean.MealInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class TakeoutTest extends AppTestBase {

	@Test
	public void takeoutListsTakeoutMealsAndPlacesAnOrderWithTheContact() {
		HomeAct home = HomeTest.signInHome("1001", "testuser", "test1234");
		click(home, R.id.take_out);
		OrderMealAct meal = follow(home, OrderMealAct.class);
		ListView meals = meal.findViewById(R.id.order_meal_listview);
		Adapter adapter = meals.getAdapter();
		// A TreeSet sorts the ids and drops repeats, so the check holds whatever the row order and
		// however many rows a meal has.
		TreeSet<String> ids = new TreeSet<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof MealInfoBean) {
				ids.add(((MealInfoBean) adapter.getItem(i)).getId());
			}
		}
		// Only these five meals are listed for takeout.
		assertEquals("[101, 104, 106, 107, 108]", ids.toString());

		click(row(meals, "106").findViewById(R.id.add_meal));
		click(row(meals, "108").findViewById(R.id.add_meal));
		click(meal, R.id.view_menu);
		OrderMenuAct menu = follow(meal, OrderMenuAct.class);
		click(menu, R.id.order_ok);
		Dialog takeout = ShadowDialog.getLatestDialog();
		type(takeout, R.id.takeout_contact, "李女士");
		type(takeout, R.id.takeout_phone, "1380000");
		type(takeout, R.id.takeout_address, "");
		click(takeout.findViewById(R.id.desk_dialog_ok));
		// With a seven-digit phone and an empty address, only the phone toast appears, so the
		// phone is checked first.
		assertEquals("联系电话不符合格式", toast());
		type(takeout, R.id.takeout_phone, "13800001111");
		click(takeout.findViewById(R.id.desk_dialog_ok));
		// Once the phone has eleven digits, the empty address is what is refused.
		assertEquals("地址为必填项", toast());
		type(takeout, R.id.takeout_address, "人民路8号");
		click(takeout.findViewById(R.id.desk_dialog_ok));

		OrderDetailAct detail = follow(menu, OrderDetailAct.class);
		// The detail fills in after the screen opens, so the test waits until the amount reads
		// ￥8.00 for the two dishes.
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.order_amount_tv).equals("￥8.00"));
		ListView lines = detail.findViewById(R.id.order_detail_list);
		assertEquals(3, lines.getAdapter().getCount());
	}
}
