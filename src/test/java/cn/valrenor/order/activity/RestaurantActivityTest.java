/*
 * Opens RestaurantActivity with the extras a take-out row sends and works its menu and cart: the
 * dish popup, the buy, plus and minus buttons, the cart popup, the minimum-price gate and category
 * scrolling. Rows are found by dish name among the list's laid-out children, and each tap runs the
 * main looper so totals and labels are updated before they are read. The cart ends up in
 * DianCanApplication.getSimpleList and the store id in the shared preferences, which the tests
 * read after the order button is pressed. The last two tests cover a store the server refuses and
 * a stopped server, each of which shows the reload view.
 */
package cn.valrenor.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.Phone;
import cn.valrenor.order.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.AppServer;

/** A store's menu and cart, opened as a row of the take-out list opens it. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantActivityTest {

	private RestaurantActivity activity;
	private ListView dishes;

	@Before
	public void setUp() {
		Phone.start();
		// Clearing the preferences leaves no member id, so a test is logged out unless it writes
		// one.
		DianCanApplication.getSharePreference().edit().clear().commit();
	}

	/** The intent TakeOutFragment builds for a store row. */
	private void open(int storeId, String brand, String store) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantActivity.class);
		intent.putExtra(DianCanApplication.STORE_ID, storeId);
		intent.putExtra(DianCanApplication.STORE_NAME, store);
		intent.putExtra(DianCanApplication.BRAND_NAME, brand);
		activity = Robolectric.buildActivity(RestaurantActivity.class, intent).setup().get();
		dishes = (ListView) activity.findViewById(R.id.food_detail);
		Phone.waitFor(() -> dishes.getChildCount() > 0);
	}

	/**
	 * Searches only the rows now laid out, so a dish scrolled out of view fails here even though
	 * the menu holds it.
	 */
	private View row(String dish) {
		for (int i = 0; i < dishes.getChildCount(); i++) {
			View row = dishes.getChildAt(i);
			if (dish.equals(((TextView) row.findViewById(R.id.food_name)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError(dish + " not shown");
	}

	private void tap(View row, int id) {
		row.findViewById(id).performClick();
		// Running the main looper after the click lets the totals and labels update before the
		// test reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void twoDishesFillTheCartAndGoToConfirmOrder() {
		// Logged in as member 1, the order button goes to the confirm screen instead of
		// LoginActivity.
		DianCanApplication.getSharePreference().edit().putInt(DianCanApplication.USERNAME_MEBERID, 1).commit();
		open(1, "好味快餐", "南京东路店");
		assertTrue(Phone.texts(activity).containsAll(java.util.Arrays.asList("好味快餐(南京东路店)",
				"热销套餐", "单点小菜", "早餐", "红烧肉套餐", "红烧肉+米饭+例汤", "28.0", "20元起送")));

		// the dish popup: buy, plus, minus leaves one
		View dish = row("宫保鸡丁套餐");
		dishes.performItemClick(dish, dishes.getPositionForView(dish), 0);
		// The dish popup is reached as the application's latest popup window.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("宫保鸡丁套餐", ((TextView) popup.findViewById(R.id.food_name)).getText().toString());
		tap(popup, R.id.food_state);
		tap(popup, R.id.add_number);
		tap(popup, R.id.reduce_number);
		// Buy makes one, plus two, minus one again, so a single 宫保鸡丁套餐 stays in the cart.
		assertEquals("1", ((TextView) popup.findViewById(R.id.fact_number)).getText().toString());
		popup.performClick();
		// the row's own buy button
		tap(row("红烧肉套餐"), R.id.food_state);
		// Worked total: 宫保鸡丁套餐 at 26 plus 红烧肉套餐 at 28 is 54.0, two items.
		assertEquals("54.0", text(R.id.sum_price));
		assertEquals("2", text(R.id.fenshu));
		assertEquals("下单", text(R.id.xiadan));

		activity.findViewById(R.id.xiadan_info).performClick();
		final ListView cart = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.card_food_list);
		Phone.waitFor(() -> cart.getChildCount() == 2);
		// the cart's minus takes a dish out
		for (int i = 0; i < cart.getChildCount(); i++) {
			if ("红烧肉套餐".equals(((TextView) cart.getChildAt(i).findViewById(R.id.card_food_name)).getText()
					.toString())) {
				// Minus on a cart row whose count is 1 takes the dish out, leaving one cart row
				// and 26.0.
				tap(cart.getChildAt(i), R.id.card_reduce_number);
			}
		}
		assertEquals("26.0", text(R.id.sum_price));
		assertEquals("1", text(R.id.fenshu));
		assertEquals(1, cart.getAdapter().getCount());

		activity.findViewById(R.id.xiadan).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ServiceInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("is_cash", 0));
		// The cart the next screen uses holds only the dish that remained, and the store id has
		// been written to the preferences.
		assertEquals("宫保鸡丁套餐", DianCanApplication.getSimpleList().get(0).getMenuItem().getMenu_name());
		assertEquals(1, DianCanApplication.getSimpleList().size());
		assertEquals(1, DianCanApplication.getSharePreference().getInt(DianCanApplication.STORE_ID, 0));
	}

	@Test
	public void emptyOrBelowTheMinimumPriceNoOrderAndLoggedOutGoesToLogin() {
		// Store 5 needs 30 before it delivers; with an empty cart the cart popup only toasts and
		// the order button stays disabled.
		open(5, "汉堡工坊", "南京西路店");
		activity.findViewById(R.id.xiadan_info).performClick();
		assertEquals("购物车是空的", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.findViewById(R.id.xiadan).isEnabled());
		tap(row("牛肉汉堡"), R.id.food_state);
		assertEquals("25.0", text(R.id.sum_price));
		// 25 is below 30, so the button shows the minimum instead of 下单 and stays disabled.
		assertEquals("30元起送", text(R.id.xiadan));
		assertFalse(activity.findViewById(R.id.xiadan).isEnabled());

		tap(row("鸡腿汉堡"), R.id.food_state);
		// Worked total: 25 plus 20 is 45, over 30, so ordering is allowed.
		assertEquals("下单", text(R.id.xiadan));
		tap(row("牛肉汉堡"), R.id.reduce_number);
		// Removing the 25 leaves 20, below the minimum again.
		assertEquals("20.0", text(R.id.sum_price));
		assertEquals("30元起送", text(R.id.xiadan));
		assertFalse(activity.findViewById(R.id.xiadan).isEnabled());

		tap(row("牛肉汉堡"), R.id.food_state);
		activity.findViewById(R.id.xiadan).performClick();
		// Logged out, the order button opens LoginActivity, setting FROM_ORDER and keeping both
		// dishes in the cart.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent()
				.getClassName());
		assertTrue(DianCanApplication.getSharePreference().getBoolean(DianCanApplication.FROM_ORDER, false));
		assertEquals(2, DianCanApplication.getSimpleList().size());
	}

	@Test
	public void categoriesScrollToTheirDishesAndSoldOutCannotBeBought() {
		open(1, "好味快餐", "南京东路店");
		ListView categories = (ListView) activity.findViewById(R.id.food_style);
		// Clicking a category scrolls the dish list so that category's first dish sits at the top.
		categories.performItemClick(categories.getChildAt(1), 1, 0);
		Phone.waitFor(() -> "番茄炒蛋".equals(((TextView) dishes.getChildAt(0).findViewById(R.id.food_name)).getText()
				.toString()));
		categories.performItemClick(categories.getChildAt(2), 2, 0);
		shadowOf(Looper.getMainLooper()).idle();
		TextView buy = (TextView) row("小笼包").findViewById(R.id.food_state);
		assertEquals("已售完", buy.getText().toString());
		// A sold-out dish shows 已售完 on its buy button and the button is disabled.
		assertFalse(buy.isEnabled());
		categories.performItemClick(categories.getChildAt(0), 0, 0);
		Phone.waitFor(() -> "红烧肉套餐".equals(((TextView) dishes.getChildAt(0).findViewById(R.id.food_name))
				.getText().toString()));
		assertTrue(Phone.texts(activity).contains("红烧肉+米饭+例汤"));
	}

	/** A store the server refuses (code 13009, neither 200 nor 404) closes the loading dialog and offers the reload text. */
	@Test
	public void refusedMenuOffersReload() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantActivity.class);
		// No store 99 exists, and the server refuses it with a code that is neither 200 nor 404.
		intent.putExtra(DianCanApplication.STORE_ID, 99);
		activity = Robolectric.buildActivity(RestaurantActivity.class, intent).setup().get();
		final View reload = activity.findViewById(R.id.no_menu_data);
		Phone.waitFor(() -> reload.isShown());
		// The loading dialog must be closed even though the request failed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void serverDownShowsReloadThenTheMenu() {
		AppServer.stop();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantActivity.class);
		intent.putExtra(DianCanApplication.STORE_ID, 1);
		activity = Robolectric.buildActivity(RestaurantActivity.class, intent).setup().get();
		final View reload = activity.findViewById(R.id.no_menu_data);
		Phone.waitFor(() -> reload.isShown());
		// With the server stopped the menu request fails and the reload text is shown.
		assertTrue(Phone.texts(activity).contains("暂无数据，点击重新加载"));

		AppServer.start();
		reload.performClick();
		// The dish list is fetched again, since no open() ran for this activity.
		dishes = (ListView) activity.findViewById(R.id.food_detail);
		Phone.waitFor(() -> dishes.getChildCount() > 0);
		row("红烧肉套餐");
	}
}
