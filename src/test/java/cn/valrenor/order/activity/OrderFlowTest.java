/*
 * Drives an order from a store's cart to the server and back, each test working through the real
 * activities in turn: RestaurantActivity fills the cart, ServiceInfoActivity confirms it,
 * SaveAddressActivity supplies the contact, and WXPayEntryActivity or OrderActivity follow. Each
 * screen is built by hand from the intent its predecessor started, so an intent that changes shape
 * breaks the next build. The orders the app creates are then read back from AppServer as JSON and
 * checked field by field. The last three tests open OrderActivity straight on order 1 after
 * AppServer.setStatus(1, 50), then look at its text, its reminder button and how it survives being
 * recreated or destroyed.
 */
package cn.valrenor.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.Phone;
import cn.valrenor.order.R;
import cn.valrenor.order.wxapi.WXPayEntryActivity;

import java.util.List;

import org.json.JSONObject;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.AppServer;

/**
 * Confirm order and pay, then order detail: from the cart of RestaurantActivity to an order on the
 * server stand-in (seed member 1 at 南京东路; store 1 of 好味快餐: 10% off, box 1 yuan, fee 2 yuan here).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {

	@Before
	public void setUp() {
		// Each test starts from a fresh Phone, so the member, mobile, address and coordinates
		// below are written again every time.
		Phone.start();
		// Member id 1 makes the app treat the user as logged in, so the order button leads to
		// confirmation rather than to LoginActivity.
		DianCanApplication.getSharePreference().edit().putInt(DianCanApplication.USERNAME_MEBERID, 1)
				.putString(DianCanApplication.MOBILE, "13800138000")
				.putString(DianCanApplication.ADDRESS, "上海市黄浦区南京东路100号")
				.putFloat(DianCanApplication.LAT, (float) Phone.LAT)
				.putFloat(DianCanApplication.LNT, (float) Phone.LNG).commit();
	}

	/** Two 红烧肉套餐 (28) in the cart, ordered, and the contact typed on SaveAddressActivity. */
	private Activity confirmOrder() {
		Intent menuIntent = new Intent().putExtra(DianCanApplication.STORE_ID, 1)
				.putExtra(DianCanApplication.BRAND_NAME, "好味快餐").putExtra(DianCanApplication.STORE_NAME, "南京东路店");
		// The intent carries the same store extras a store row sends; the test waits for the menu
		// rows before touching them.
		final Activity restaurant = Robolectric.buildActivity(RestaurantActivity.class, menuIntent).setup().get();
		final ListView dishes = (ListView) restaurant.findViewById(R.id.food_detail);
		Phone.waitFor(() -> dishes.getChildCount() > 0);
		// The buy button puts one of the first dish in the cart, and the plus button below raises
		// it to two, which is what the confirm screen prices.
		dishes.getChildAt(0).findViewById(R.id.food_state).performClick();
		Phone.waitFor(() -> true);
		dishes.getChildAt(0).findViewById(R.id.add_number).performClick();
		// The order button stays disabled until the cart total passes the store minimum, so the
		// test waits for it rather than clicking at once.
		Phone.waitFor(() -> restaurant.findViewById(R.id.xiadan).isEnabled());
		restaurant.findViewById(R.id.xiadan).performClick();

		Intent confirmIntent = shadowOf(restaurant).getNextStartedActivity();
		final Activity confirm = Robolectric.buildActivity(ServiceInfoActivity.class, confirmIntent).setup().get();
		final TextView price = (TextView) confirm.findViewById(R.id.price);
		Phone.waitFor(() -> price.getText().length() > 0);
		assertTrue(Phone.texts(confirm).contains("红烧肉套餐"));
		// Worked total: two dishes at 28 make 56, 10% off gives 50.4, and two 1-yuan boxes plus
		// the 2-yuan fee give 54.4.
		assertEquals("￥54.4", price.getText().toString());

		((View) confirm.findViewById(R.id.name).getParent().getParent()).performClick();
		// The click above on the name field's grandparent row opens SaveAddressActivity; because
		// the two activities are built separately, its result is handed back to the confirm screen
		// with receiveResult.
		Intent addressIntent = shadowOf(confirm).getNextStartedActivity();
		Activity address = Robolectric.buildActivity(SaveAddressActivity.class, addressIntent).setup().get();
		((TextView) address.findViewById(R.id.name)).setText("张三");
		address.findViewById(R.id.save).performClick();
		shadowOf(confirm).receiveResult(addressIntent, shadowOf(address).getResultCode(),
				shadowOf(address).getResultIntent());
		assertEquals("张三", ((TextView) confirm.findViewById(R.id.name)).getText().toString());
		return confirm;
	}

	private JSONObject newestOrder() throws Exception {
		// Takes element 0 of member 1's order list, so it relies on AppServer listing that
		// member's orders newest first.
		return new JSONArray(AppServer.orders(1)).getJSONObject(0);
	}

	@Test
	public void cashOrderOpensItsDetail() throws Exception {
		Activity confirm = confirmOrder();
		confirm.findViewById(R.id.pay_money).performClick();
		confirm.findViewById(R.id.ok).performClick();
		// Confirming finishes the screen only after the order request returns, so the server is
		// read after this wait.
		Phone.waitFor(() -> confirm.isFinishing());

		JSONObject order = newestOrder();
		assertEquals(54.4, order.getDouble("summoney"), 0.001);
		// menumoney is the undiscounted 2 × 28, while summoney above is the 54.4 that was charged.
		assertEquals(56, order.getDouble("menumoney"), 0.001);
		assertEquals("张三", order.getString("username"));
		assertEquals(10, order.getInt("status"));
		Intent detail = shadowOf(confirm).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(order.getInt("order_id"), detail.getIntExtra("order_id", 0));
	}

	@Test
	public void weChatComesBackUnpaidAndPaysAgain() throws Exception {
		Activity confirm = confirmOrder();
		confirm.findViewById(R.id.pay_online).performClick();
		confirm.findViewById(R.id.ok).performClick();
		Phone.waitFor(() -> confirm.isFinishing());

		JSONObject order = newestOrder();
		// An order sent for online payment is stored with status 5, unlike the 10 of the cash
		// order.
		assertEquals(5, order.getInt("status"));
		Intent pay = shadowOf(confirm).getNextStartedActivity();
		Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
		// The pay entry screen, built from the started intent, forwards to the order's detail with
		// the same order_id.
		Intent detail = shadowOf(entry).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(order.getInt("order_id"), detail.getIntExtra("order_id", 0));

		// the order screen of an unpaid order pays again without opening a second order screen
		final Activity orderScreen = Robolectric.buildActivity(OrderActivity.class, detail).setup().get();
		Phone.waitFor(() -> orderScreen.findViewById(R.id.to_pay) != null);
		orderScreen.findViewById(R.id.to_pay).performClick();
		Intent repay = shadowOf(orderScreen).getNextStartedActivity();
		// Tapping to pay sets RE_PAY in the shared preferences before the pay intent starts; the
		// second entry screen reads and clears it and opens no detail screen.
		assertTrue(DianCanApplication.getSharePreference().getBoolean(DianCanApplication.RE_PAY, false));
		Activity again = Robolectric.buildActivity(WXPayEntryActivity.class, repay).setup().get();
		assertNull(shadowOf(again).getNextStartedActivity());
		assertFalse(DianCanApplication.getSharePreference().getBoolean(DianCanApplication.RE_PAY, false));
	}

	/** The order screen made again by the system, as when the phone turns, shows the same order. */
	@Test
	public void orderScreenMadeAgainShowsTheOrder() throws Exception {
		AppServer.setStatus(1, 50);
		ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class,
				new Intent().putExtra("order_id", 1)).setup();
		Phone.waitFor(() -> Phone.texts(controller.get()).contains("43.6"));
		// recreate destroys the activity and builds a new one, so the checks go through
		// controller.get() and never through a reference kept from before.
		controller.recreate();
		Phone.waitFor(() -> controller.get().findViewById(R.id.reminder) != null
				&& Phone.texts(controller.get()).contains("43.6"));
		assertTrue(Phone.texts(controller.get()).contains("红烧肉套餐"));
	}

	/** The order screen left while an urge is on its way: the urge ends quietly. */
	@Test
	public void leavingWhileUrgingEndsQuietly() throws Exception {
		AppServer.setStatus(1, 50);
		ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class,
				new Intent().putExtra("order_id", 1)).setup();
		Phone.waitFor(() -> controller.get().findViewById(R.id.reminder) != null);
		controller.get().findViewById(R.id.reminder).performClick();
		// The screen is destroyed while the urge request is still in flight.
		controller.pause().stop().destroy();
		Phone.waitFor(() -> newestOrder().getInt("urge_number") == 1);
		// A further second of wall time lets a late reply arrive; no toast may appear from the
		// destroyed screen.
		long end = System.currentTimeMillis() + 1000;
		Phone.waitFor(() -> System.currentTimeMillis() > end);
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void deliveringOrderShowsItsDetailAndUrges() throws Exception {
		AppServer.setStatus(1, 50);
		// The address extra is shown verbatim as the store's title on the screen.
		Intent intent = new Intent().putExtra("order_id", 1).putExtra("address", "好味快餐(南京东路店)");
		final Activity screen = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
		Phone.waitFor(() -> screen.findViewById(R.id.reminder) != null
				&& Phone.texts(screen).contains("43.6"));
		List<String> texts = Phone.texts(screen);
		assertTrue(texts.contains("好味快餐(南京东路店)"));
		assertTrue(texts.contains("上海市黄浦区南京东路100号"));
		assertTrue(texts.contains("红烧肉套餐"));
		assertTrue(texts.contains("番茄炒蛋"));

		screen.findViewById(R.id.reminder).performClick();
		// The toast marks the urge reply, after which the server has counted exactly one urge.
		Phone.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(1, newestOrder().getInt("urge_number"));
	}
}
