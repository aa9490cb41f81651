/*
 * Drives the dine-in flow under Robolectric: sign in, pick a table on the status screen, open it
 * for a number of people, add dishes with tastes, review and trim the menu, attach a remark, place
 * the order and read the detail screen. The static helpers here are also called from
 * OrderManageTest and ReservationTest, so a change to how they find tables, rows or dialogs
 * affects those tests too. Row views are built through each adapter's getView instead of being
 * read from laid-out children, so the helpers work without a layout pass. Wherever a screen fills
 * from a reply, the helpers first wait on it with waitFor before reading.
 */
package com.sellatec.smartorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sellatec.smartorder.act.HomeAct;
import com.sellatec.smartorder.act.OrderDeskStatusAct;
import com.sellatec.smartorder.act.OrderDetailAct;
import com.sellatec.smartorder.act.OrderMealAct;
import com.sellatec.smartorder.act.OrderMenuAct;
import com.sellatec.smartorder.act.OrderMenuFilterAct;
import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.view.FlowViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DineInTest extends AppTestBase {

	/**
	 * Casts whatever view has the id to TextView, so a non-text view throws ClassCastException and
	 * an id missing under the parent throws NullPointerException.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The table names the status screen shows once the given tab has loaded. */
	static List<String> tables(OrderDeskStatusAct status, int tab, int expected) {
		((TabHost) status.findViewById(R.id.tabhost)).setCurrentTab(tab);
		// Runs the work posted by the tab switch before polling, so the grid can show the new
		// tab's tables.
		shadowOf(Looper.getMainLooper()).idle();
		// The wait passes only when the adapter's count equals the expected number, which is how
		// callers say which tab's contents they mean.
		waitFor(() -> {
			GridView grid = status.findViewById(R.id.desk_gridview);
			return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == expected;
		});
		GridView grid = status.findViewById(R.id.desk_gridview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a new row for each index, and the name is
			// read from that row's desk_num.
			names.add(text(grid.getAdapter().getView(i, null, grid), R.id.desk_num));
		}
		return names;
	}

	static void tapTable(OrderDeskStatusAct status, String name) {
		// Only waits for an adapter to exist; it does not wait for a particular count.
		waitFor(() -> ((GridView) status.findViewById(R.id.desk_gridview)).getAdapter() != null);
		GridView grid = status.findViewById(R.id.desk_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (text(grid.getAdapter().getView(i, null, grid), R.id.desk_num).equals(name)) {
				// The built row, its position and that position again as the id are passed, the
				// way a real tap would report them.
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				waitFor(() -> true);
				return;
			}
		}
		// Reached when no grid entry carries the name, so a typo in a table name fails loudly
		// instead of clicking nothing.
		throw new AssertionError("no table " + name);
	}

	/** The list row of the meal with the given id, bound with its listeners. */
	static View row(ListView list, String id) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Entries that are not MealInfoBean are skipped, and the first meal whose id matches
			// wins.
			if (adapter.getItem(i) instanceof MealInfoBean && ((MealInfoBean) adapter.getItem(i)).getId().equals(id)) {
				// Clicks on the returned row go through the listeners the adapter sets in getView;
				// it is not the row on screen.
				return adapter.getView(i, null, list);
			}
		}
		throw new AssertionError("no meal " + id);
	}

	/** The count beside 查看菜单 (the rows have a meal_num of their own). */
	static String mealCount(OrderMealAct meal) {
		// In the first test, one meal 101 and two meal 106 make this read "3".
		return text((View) meal.findViewById(R.id.view_menu).getParent(), R.id.meal_num);
	}

	static OrderDeskStatusAct statusScreen(HomeAct home) {
		// The status screen is the one home starts when make_order is clicked.
		click(home, R.id.make_order);
		return follow(home, OrderDeskStatusAct.class);
	}

	/** Opens a free table for the given number of people; returns the meal screen. */
	static OrderMealAct openTable(OrderDeskStatusAct status, String name, String people) {
		tapTable(status, name);
		// Item 0 of the table's choice dialog opens the table; ReservationTest picks item 1 for
		// reserving.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The people-count dialog is whichever dialog was shown last, after the choice above.
		Dialog open = ShadowDialog.getLatestDialog();
		type(open, R.id.desk_meal_num, people);
		click(open.findViewById(R.id.desk_dialog_ok));
		return follow(status, OrderMealAct.class);
	}

	static OrderDetailAct placeOrder(OrderMenuAct menu) {
		click(menu, R.id.order_ok);
		OrderDetailAct detail = follow(menu, OrderDetailAct.class);
		// The detail screen fills its order number only after the order is answered, so an empty
		// order_sn_tv means it is not ready yet.
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.order_sn_tv).length() > 0);
		return detail;
	}

	@Test
	public void orderAtAFreeTableReachesItsDetailAndTheTableIsInUse() {
		HomeAct home = HomeTest.signInHome("1001", "testuser", "test1234");
		OrderDeskStatusAct status = statusScreen(home);
		// Tab 0 lists all six tables; tab 2 lists the four free ones, which the order below will
		// draw from.
		assertEquals(6, tables(status, 0, 6).size());
		assertEquals("[A01, A02, A04, B02]", tables(status, 2, 4).toString());

		tapTable(status, "A01");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Dialog open = ShadowDialog.getLatestDialog();
		// A count of 0 is refused with a toast and the dialog stays open, so the same dialog is
		// filled again with 3.
		type(open, R.id.desk_meal_num, "0");
		click(open.findViewById(R.id.desk_dialog_ok));
		assertEquals("人数不符合要求", toast());
		type(open, R.id.desk_meal_num, "3");
		click(open.findViewById(R.id.desk_dialog_ok));
		OrderMealAct meal = follow(status, OrderMealAct.class);
		// The people count reaches the meal screen as the string extra "capacity".
		assertEquals("3", meal.getIntent().getStringExtra("capacity"));

		ListView meals = meal.findViewById(R.id.order_meal_listview);
		// Tapping a meal's row, rather than its + button, opens the taste dialog; its five boxes
		// match the five tastes stored at sign-in.
		click(row(meals, "101"));
		Dialog taste = ShadowDialog.getLatestDialog();
		FlowViewGroup tastes = taste.findViewById(R.id.view_group);
		assertEquals(5, tastes.getChildCount());
		((CheckBox) tastes.getChildAt(0).findViewById(R.id.checks_box)).setChecked(true);
		click(taste.findViewById(R.id.filter_ok));
		click(row(meals, "106").findViewById(R.id.add_meal));
		click(row(meals, "106").findViewById(R.id.add_meal));
		// One 101 through the taste dialog plus two 106 through + gives 3.
		assertEquals("3", mealCount(meal));
		// Typing and clearing a search filter must leave the cart count untouched.
		type(meal, R.id.search_box, "m");
		type(meal, R.id.search_box, "");
		assertEquals("3", mealCount(meal));

		click(meal, R.id.view_menu);
		OrderMenuAct menu = follow(meal, OrderMenuAct.class);
		assertEquals("A01", text(menu.getWindow().getDecorView(), R.id.desk_num));
		assertEquals("3", text(menu.getWindow().getDecorView(), R.id.order_people_num));
		// 101 costs 28.00 and 106 costs 2.00, so 28 + 2 × 2 = 32; removing one 106 below leaves
		// 30, which the refreshed total shows without the currency sign.
		assertEquals("￥32.00", text(menu.getWindow().getDecorView(), R.id.order_menu_count));
		ListView lines = menu.findViewById(R.id.order_menu_listview);
		assertEquals("微辣", text(row(lines, "101"), R.id.meal_taste));
		click(row(lines, "106").findViewById(R.id.cut_meal));
		assertEquals("30.00", text(menu.getWindow().getDecorView(), R.id.order_menu_count));

		click(menu, R.id.filter_button);
		// Robolectric does not run started activities, so the filter screen is built from the
		// intent menu started, and its result is handed back with receiveResult.
		Intent filterRequest = shadowOf(menu).getNextStartedActivity();
		OrderMenuFilterAct filter = Robolectric.buildActivity(OrderMenuFilterAct.class, filterRequest).setup().get();
		type(filter, R.id.filter_desc, "快点上菜");
		click(filter, R.id.filter_ok);
		shadowOf(menu).receiveResult(filterRequest, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		assertEquals("快点上菜", text(menu.getWindow().getDecorView(), R.id.filter_strs));

		OrderDetailAct detail = placeOrder(menu);
		View screen = detail.getWindow().getDecorView();
		assertEquals("￥30.00", text(screen, R.id.order_amount_tv));
		assertEquals("快点上菜", text(screen, R.id.order_remark_tv));
		assertEquals("A01", text(screen, R.id.order_table_tv));
		assertEquals("3", text(screen, R.id.order_people_tv));
		ListView detailLines = detail.findViewById(R.id.order_detail_list);
		// Three entries for two dishes; index 1 holds the first dish, so index 0 is not a dish
		// line.
		assertEquals(3, detailLines.getAdapter().getCount());
		View first = detailLines.getAdapter().getView(1, null, detailLines);
		assertEquals("宫保鸡丁 微辣 28.00", text(first, R.id.meal_name) + " " + text(first, R.id.meal_taste) + " " + text(first, R.id.meal_price));
		// Placing the order finishes the meal screen as well as opening the detail.
		assertTrue(meal.isFinishing());

		// The in-use tab (tab 1) now holds two tables, A01 among them.
		assertTrue(tables(status, 1, 2).contains("A01"));
	}

	@Test
	public void emptyOrderIsRefusedAndAMissingPeopleCountIsAskedFor() {
		HomeAct home = HomeTest.signInHome("1001", "testuser", "test1234");
		// Opens A02 for two people and goes to the menu with nothing in the cart.
		OrderMealAct meal = openTable(statusScreen(home), "A02", "2");
		click(meal, R.id.view_menu);
		OrderMenuAct menu = follow(meal, OrderMenuAct.class);
		click(menu, R.id.order_ok);
		assertEquals("菜单不能为空", toast());
		settle();
		// After the refusal and settling, no screen has been started.
		assertNull(shadowOf(menu).getNextStartedActivity());

		// the meal screen opened with a table but without a people count
		Intent noPeople = new Intent(meal, OrderMenuAct.class).putExtra("tableId", "2").putExtra("count", "6.00");
		// Kept so the assertion below can show that an empty cart asks for no people count.
		Dialog shown = ShadowDialog.getLatestDialog();
		// This menu is built directly, with a table id and total but no people count.
		click(Robolectric.buildActivity(OrderMenuAct.class, noPeople).setup().get(), R.id.order_ok);
		assertEquals("菜单不能为空", toast());
		assertEquals(shown, ShadowDialog.getLatestDialog());
		ListView meals = meal.findViewById(R.id.order_meal_listview);
		// One meal 108 through its + button.
		click(row(meals, "108").findViewById(R.id.add_meal));
		// 101 without a taste: through its dialog, with +, then through the dialog again
		click(row(meals, "101"));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.filter_ok));
		click(row(meals, "101").findViewById(R.id.add_meal));
		click(row(meals, "101"));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.filter_ok));
		// 108 once plus 101 three times gives 4.
		assertEquals("4", mealCount(meal));
		// A second menu built from the same intent now finds dishes, so the missing people count
		// is asked for in a dialog.
		OrderMenuAct asking = Robolectric.buildActivity(OrderMenuAct.class, noPeople).setup().get();
		click(asking, R.id.order_ok);
		Dialog people = ShadowDialog.getLatestDialog();
		// The dialog names table A02 for the tableId "2" in the intent.
		assertEquals("A02", ((TextView) people.findViewById(R.id.desk_no)).getText().toString());
		type(people, R.id.desk_meal_num, "2");
		click(people.findViewById(R.id.desk_dialog_ok));
		OrderDetailAct detail = follow(asking, OrderDetailAct.class);
		// The detail shows the people count typed into that dialog.
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.order_people_tv).equals("2"));
	}
}
