/*
 * Drives set meals through the screens under Robolectric. Each test signs in and opens table A01,
 * so it starts on the meal screen. Tapping a set row opens OrderCollocationAct, which lists the
 * set's groups. In the groups, dishes are added or cut, and each group's limits show as toasts and
 * counts. The tests then follow the set into the cart total, the menu screen's expandable dish
 * list and the placed order's detail lines.
 */
package com.sellatec.smartorder;

import static com.sellatec.smartorder.DineInTest.mealCount;
import static com.sellatec.smartorder.DineInTest.row;
import static com.sellatec.smartorder.DineInTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sellatec.smartorder.act.OrderCollocationAct;
import com.sellatec.smartorder.act.OrderDetailAct;
import com.sellatec.smartorder.act.OrderMealAct;
import com.sellatec.smartorder.act.OrderMenuAct;
import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.utils.GlbsProp;
import com.sellatec.smartorder.view.FlowViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetMealTest extends AppTestBase {

	/**
	 * Signs in as merchant 1001 and user testuser, then opens table A01 from the status screen;
	 * every test here begins on the meal screen this returns.
	 */
	private static OrderMealAct mealScreen() {
		return DineInTest.openTable(DineInTest.statusScreen(HomeTest.signInHome("1001", "testuser", "test1234")), "A01", "2");
	}

	/** The dish rows of one group of the set. */
	private static ViewGroup group(OrderCollocationAct set, int position) {
		// Each group is one row of the collocation list.
		ListView groups = set.findViewById(R.id.collocation_content);
		// Passing no convert view makes getView build a fresh row, so two calls for one position
		// give distinct views read from the adapter's current data.
		View group = groups.getAdapter().getView(position, null, groups);
		return group.findViewById(R.id.list_detail);
	}

	@Test
	public void setMealGroupsAreEnforcedAndTheSetIsOrderedWithItsDishes() {
		OrderMealAct meal = mealScreen();
		ListView meals = meal.findViewById(R.id.order_meal_listview);
		click(row(meals, "109"));
		OrderCollocationAct set = follow(meal, OrderCollocationAct.class);
		// The groups list gets its adapter only once the set's details have arrived, so nothing is
		// read from it before then.
		waitFor(() -> ((ListView) set.findViewById(R.id.collocation_content)).getAdapter() != null);
		// The first group's first dish already shows 1 before any tap.
		assertEquals("1", text(group(set, 0).getChildAt(0), R.id.collocation_meal_num_tv));

		ViewGroup sides = group(set, 1);
		click(sides.getChildAt(0).findViewById(R.id.collocation_add_meal));
		click(sides.getChildAt(0).findViewById(R.id.collocation_add_meal));
		// A second add on the same side dish is refused: dishes in this group cannot be picked
		// twice.
		assertEquals("该类别下菜品不可复选", toast());
		// The refused add leaves the count at 1.
		assertEquals("1", text(sides.getChildAt(0), R.id.collocation_meal_num));
		// A freshly built row for the group also shows 1, so the limit holds in the adapter's data
		// and not only in the tapped view.
		assertEquals("1", text(group(set, 1).getChildAt(0), R.id.collocation_meal_num));
		click(set, R.id.header_right_text);
		// Confirming with a single side picked is refused because the side group's choice does not
		// meet its requirement.
		assertEquals("配菜,选择搭配不符合要求", toast());
		click(sides.getChildAt(1).findViewById(R.id.collocation_add_meal));
		click(sides.getChildAt(2).findViewById(R.id.collocation_add_meal));
		// The second side is accepted, but the third would make three sides, and only 2 may be
		// picked.
		assertEquals("配菜,只能选择2份", toast());
		click(sides.getChildAt(2).findViewById(R.id.collocation_cut_meal));
		// After the refused add and a cut, the third dish shows 0.
		assertEquals("0", text(sides.getChildAt(2), R.id.collocation_meal_num));

		// Tapping the first side's row opens the taste dialog; the fifth tag is checked, and OK
		// attaches it, which later appears as the remark 少盐 on that dish.
		click(sides.getChildAt(0).findViewById(R.id.collocation_item));
		Dialog taste = ShadowDialog.getLatestDialog();
		FlowViewGroup tastes = taste.findViewById(R.id.view_group);
		((CheckBox) tastes.getChildAt(4).findViewById(R.id.checks_box)).setChecked(true);
		click(taste.findViewById(R.id.filter_ok));
		click(set, R.id.header_right_text);
		// A valid choice closes the set screen and leaves one set with quantity 1 in
		// GlbsProp.tempBeans.
		assertTrue(set.isFinishing());
		assertEquals(1, ((MealInfoBean) GlbsProp.tempBeans.get(0)).getMeal_num());

		comeBackTo(meal);
		assertEquals("1", mealCount(meal));
		click(meal, R.id.view_menu);
		OrderMenuAct menu = follow(meal, OrderMenuAct.class);
		// One set makes the menu total ￥88.00.
		assertEquals("￥88.00", text(menu.getWindow().getDecorView(), R.id.order_menu_count));
		ListView lines = menu.findViewById(R.id.order_menu_listview);
		View setRow = row(lines, "109");
		// Clicking the set's row expands its dishes: three lines, the main dish first.
		lines.performItemClick(setRow, 0, 0);
		LinearLayout dishes = setRow.findViewById(R.id.order_collocation_detail);
		assertEquals(3, dishes.getChildCount());
		assertEquals("清蒸鲈鱼 x1", text(dishes.getChildAt(0), R.id.meal_name) + " " + text(dishes.getChildAt(0), R.id.meal_num));
		assertEquals("少盐", text(dishes.getChildAt(1), R.id.meal_remark));

		OrderDetailAct detail = DineInTest.placeOrder(menu);
		assertEquals("￥88.00", text(detail.getWindow().getDecorView(), R.id.order_amount_tv));
		ListView detailLines = detail.findViewById(R.id.order_detail_list);
		// The placed order's detail has five rows for this one set.
		assertEquals(5, detailLines.getAdapter().getCount());
		// The fourth row is the pickled cucumber side, carrying its taste and priced 0.00 as a
		// dish inside the set.
		View pickles = detailLines.getAdapter().getView(3, null, detailLines);
		assertEquals("拍黄瓜 少盐 0.00", text(pickles, R.id.meal_name) + " " + text(pickles, R.id.meal_taste) + " " + text(pickles, R.id.meal_price));
	}

	@Test
	public void aMenuRowBoundAgainShowsOnlyItsNewMeal() {
		OrderMealAct meal = mealScreen();
		ListView meals = meal.findViewById(R.id.order_meal_listview);
		click(row(meals, "106").findViewById(R.id.add_meal));
		for (int side = 0; side < 2; side++) {
			click(row(meals, "109"));
			OrderCollocationAct set = follow(meal, OrderCollocationAct.class);
			waitFor(() -> ((ListView) set.findViewById(R.id.collocation_content)).getAdapter() != null);
			group(set, 0);
			click(group(set, 1).getChildAt(side).findViewById(R.id.collocation_add_meal));
			click(group(set, 1).getChildAt(side + 1).findViewById(R.id.collocation_add_meal));
			click(set, R.id.header_right_text);
			comeBackTo(meal);
		}
		click(meal, R.id.view_menu);
		ListView lines = follow(meal, OrderMenuAct.class).findViewById(R.id.order_menu_listview);
		List<Integer> at = new ArrayList<Integer>();
		// Positions are gathered with 106 first and then both 109 rows in list order, giving
		// plain, first set, second set.
		for (String id : new String[] { "106", "109" }) {
			for (int i = 0; i < lines.getAdapter().getCount(); i++) {
				if (lines.getAdapter().getItem(i) instanceof MealInfoBean && ((MealInfoBean) lines.getAdapter().getItem(i)).getId().equals(id)) {
					at.add(i);
				}
			}
		}
		// one row view bound in turn to the plain dish and the two sets, as scrolling recycles it
		View recycled = lines.getAdapter().getView(at.get(0), null, lines);
		// The view first built for the plain dish is rebound to the first set, as a recycled row
		// would be.
		lines.getAdapter().getView(at.get(1), recycled, lines);
		// A set row must not be clickable itself; a clickable row view would take the touch before
		// the list's item click.
		assertFalse(recycled.isClickable());
		lines.performItemClick(recycled, at.get(1), 0);
		// The same view is rebound to the second set and expanded.
		lines.getAdapter().getView(at.get(2), recycled, lines);
		lines.performItemClick(recycled, at.get(2), 0);
		LinearLayout dishes = recycled.findViewById(R.id.order_collocation_detail);
		assertEquals(View.VISIBLE, dishes.getVisibility());
		// Exactly three dish lines show, those of the second set only, with nothing left over from
		// the first binding.
		assertEquals(3, dishes.getChildCount());
	}

	@Test
	public void setWithoutGroupsSaysSoAndCloses() {
		OrderMealAct meal = mealScreen();
		click(row(meal.findViewById(R.id.order_meal_listview), "110"));
		OrderCollocationAct set = follow(meal, OrderCollocationAct.class);
		// A toast says the dish has no set configured, and the set screen finishes on its own.
		waitForToast("该菜品没有配置套餐");
		assertTrue(set.isFinishing());
	}
}
