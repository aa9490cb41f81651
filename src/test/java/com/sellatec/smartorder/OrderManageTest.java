/*
 * Tests order management after sign-in: the order list shows placed and requested orders and binds
 * a table to an order without one; adding dishes raises the same order; changing table frees the
 * old one; a customer's requested table is confirmed; search finds an order by number. placeAt
 * reuses the DineInTest helpers to place a one-dish order, orderRow finds an order's row by its
 * number, and detailOf opens a detail screen from an order number alone. Orders 100100000001 and
 * 100100000002 are already on the server for merchant 1001, the second asking for table A04.
 */
package com.sellatec.smartorder;

import static com.sellatec.smartorder.DineInTest.row;
import static com.sellatec.smartorder.DineInTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellatec.smartorder.act.HomeAct;
import com.sellatec.smartorder.act.OrderDetailAct;
import com.sellatec.smartorder.act.OrderManagerAct;
import com.sellatec.smartorder.act.OrderMealAct;
import com.sellatec.smartorder.act.OrderMenuAct;
import com.sellatec.smartorder.act.OrderSearchAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderManageTest extends AppTestBase {

	/** Places a dine-in order of one bowl of rice at the table; returns its detail screen. */
	private static OrderDetailAct placeAt(HomeAct home, String table) {
		// Opens the table for two people, adds one meal 106 with its + button and places the
		// order, for a total of 2.00.
		OrderMealAct meal = DineInTest.openTable(DineInTest.statusScreen(home), table, "2");
		click(row(meal.findViewById(R.id.order_meal_listview), "106").findViewById(R.id.add_meal));
		click(meal, R.id.view_menu);
		return DineInTest.placeOrder(follow(meal, OrderMenuAct.class));
	}

	private static String screen(OrderDetailAct detail, int id) {
		return text(detail.getWindow().getDecorView(), id);
	}

	/** The row of the order in a list of orders. */
	private static View orderRow(ListView list, String orderSn) {
		// Builds each row through the adapter and matches its order_code text; the first match is
		// returned.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, R.id.order_code).equals(orderSn)) {
				return row;
			}
		}
		throw new AssertionError("no order " + orderSn);
	}

	private static OrderDetailAct detailOf(String orderSn) {
		// The detail screen needs only the order number extra; the wait ends once that number is
		// shown.
		Intent intent = new Intent().putExtra("order_sn", orderSn);
		OrderDetailAct detail = Robolectric.buildActivity(OrderDetailAct.class, intent).setup().get();
		waitFor(() -> screen(detail, R.id.order_sn_tv).equals(orderSn));
		return detail;
	}

	@Test
	public void orderListShowsEachKindOfOrderBindsATableAndOpensTheDetail() {
		HomeAct home = HomeTest.signInHome("1001", "testuser", "test1234");
		String placed = screen(placeAt(home, "A01"), R.id.order_sn_tv);
		click(home, R.id.orders_manager);
		OrderManagerAct manager = follow(home, OrderManagerAct.class);
		ListView orders = manager.findViewById(R.id.order_manager_list);
		waitFor(() -> orders.getAdapter() != null);
		// Three orders, the one just placed among them.
		assertEquals(3, orders.getAdapter().getCount());
		assertEquals("A01", text(orderRow(orders, placed), R.id.table_id));
		TextView asked = orderRow(orders, "100100000002").findViewById(R.id.table_id);
		assertEquals("A04", asked.getText().toString());
		// The table the customer asked for is drawn in the pre_desk_orangered colour and the
		// order's type reads "用户".
		assertEquals(manager.getResources().getColor(R.color.pre_desk_orangered), asked.getCurrentTextColor());
		assertEquals("用户", text(orderRow(orders, "100100000002"), R.id.order_type));

		click(orderRow(orders, "100100000002").findViewById(R.id.manager_desk_no));
		Dialog bind = ShadowDialog.getLatestDialog();
		ListView tables = bind.findViewById(R.id.select_table_lv);
		// Position 5 of the table list is chosen, which binds B02.
		tables.performItemClick(null, 5, 5);
		type(bind, R.id.desk_meal_num, "2");
		click(bind.findViewById(R.id.desk_dialog_ok));
		// The row is read again until the list refreshes with the bound table.
		waitFor(() -> text(orderRow(orders, "100100000002"), R.id.table_id).equals("B02"));

		click(orderRow(orders, placed).findViewById(R.id.select_detail_icon));
		OrderDetailAct detail = follow(manager, OrderDetailAct.class);
		assertEquals(placed, detail.getIntent().getStringExtra("order_sn"));
	}

	@Test
	public void addingDishesRaisesTheSameOrderAndChangingTableFreesTheOldOne() {
		HomeAct home = HomeTest.signInHome("1001", "testuser", "test1234");
		OrderDetailAct detail = placeAt(home, "A01");
		String orderSn = screen(detail, R.id.order_sn_tv);
		// One meal 106 at 2.00.
		assertEquals("￥2.00", screen(detail, R.id.order_amount_tv));

		click(detail, R.id.add_dish);
		OrderMealAct meal = follow(detail, OrderMealAct.class);
		click(row(meal.findViewById(R.id.order_meal_listview), "108").findViewById(R.id.add_meal));
		click(meal, R.id.view_menu);
		OrderMenuAct menu = follow(meal, OrderMenuAct.class);
		click(menu, R.id.order_ok);
		OrderDetailAct renewed = follow(menu, OrderDetailAct.class);
		// Adding meal 108 at 6.00 gives 2.00 + 6.00 = 8.00.
		waitFor(() -> screen(renewed, R.id.order_amount_tv).equals("￥8.00"));
		// The raised order keeps its order number.
		assertEquals(orderSn, screen(renewed, R.id.order_sn_tv));

		click(renewed, R.id.change_table);
		// The change dialog appears only once its free tables are loaded.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.select_table_lv) != null);
		Dialog change = ShadowDialog.getLatestDialog();
		assertEquals("A01", ((TextView) change.findViewById(R.id.desk_no)).getText().toString());
		ListView free = change.findViewById(R.id.select_table_lv);
		// The first free table offered is A02, since A01 belongs to this order.
		assertEquals("A02", free.getAdapter().getItem(0).toString());
		free.performItemClick(null, 0, 0);
		type(change, R.id.desk_meal_num, "2");
		click(change.findViewById(R.id.desk_dialog_ok));
		waitFor(() -> screen(renewed, R.id.order_table_tv).equals("A02"));
		// Of the four free tables, placing at A01 left three; moving to A02 frees A01 and takes
		// A02, so the free tab again holds three, A01 among them.
		assertTrue(DineInTest.tables(DineInTest.statusScreen(home), 2, 3).contains("A01"));
	}

	@Test
	public void confirmingTheCustomersRequestBindsTheTableItAskedFor() {
		HomeTest.signInHome("1001", "testuser", "test1234");
		OrderDetailAct detail = detailOf("100100000002");
		// The confirm button is shown for an order that asked for a table.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.confirm_table).getVisibility());
		click(detail, R.id.confirm_table);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The dialog comes filled with the table the customer asked for.
		assertEquals("A04", ((TextView) confirm.findViewById(R.id.new_change_table)).getText().toString());
		type(confirm, R.id.new_change_table, "A4");
		click(confirm.findViewById(R.id.desk_dialog_ok));
		// "A4" names no table and is refused with a toast.
		assertEquals("请检查桌位号是否输入正确", toast());
		type(confirm, R.id.new_change_table, "A04");
		click(confirm.findViewById(R.id.desk_dialog_ok));
		waitFor(() -> screen(detail, R.id.order_table_tv).equals("A04"));
		// After confirming, the detail shows A04 and hides the confirm button.
		assertEquals(View.GONE, detail.findViewById(R.id.confirm_table).getVisibility());
	}

	@Test
	public void searchFindsAnOrderByNumberAndSaysWhenThereIsNone() {
		HomeAct home = HomeTest.signInHome("1001", "testuser", "test1234");
		click(home, R.id.ordes_search);
		OrderSearchAct search = follow(home, OrderSearchAct.class);
		ListView found = search.findViewById(R.id.search_list);
		type(search, R.id.search_input, "100100000001");
		// Searching by full order number lists exactly one order, whose detail can be opened.
		click(search, R.id.search_btn);
		waitFor(() -> found.getAdapter() != null);
		assertEquals(1, found.getAdapter().getCount());
		click(orderRow(found, "100100000001").findViewById(R.id.select_detail_icon));
		follow(search, OrderDetailAct.class);

		type(search, R.id.search_input, "999999");
		click(search, R.id.search_btn);
		waitForToast("没有找到相关订单");
		// A search with no result shows a toast and empties the list instead of keeping the last
		// result.
		assertEquals(0, found.getAdapter().getCount());
	}
}
