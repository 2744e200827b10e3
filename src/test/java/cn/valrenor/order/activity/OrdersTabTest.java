/*
 * Exercises the launcher's orders tab against orders placed directly through
 * DataParser.createOrder, bypassing the ordering screens. Member 1 is logged in after each setUp,
 * and the first test counts on the one order member 1 already has on the server: ten more give
 * eleven, shown ten at first and one more after a pull up. A refresh broadcast then reloads the
 * first page, and tapping a row starts OrderActivity for that order. The second test switches the
 * stored member to a freshly registered one and resumes the screen, which must then show the empty
 * text with no rows.
 */
package cn.valrenor.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.Phone;
import cn.valrenor.order.R;
import cn.valrenor.order.bean.param.OrderParam;
import cn.valrenor.order.datacenter.parser.DataParser;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.AppServer;

/** The orders tab of the launcher. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTabTest {

	private HomePageActivity home;
	private PullToRefreshListView pull;
	private ListView list;

	@Before
	public void setUp() {
		Phone.start();
		DianCanApplication.getSharePreference().edit().clear().putInt(DianCanApplication.USERNAME_MEBERID, 1)
				.commit();
	}

	@Test
	public void ordersPageRefreshAndOpen() throws Exception {
		// With member 1's existing order these ten make eleven; the first page shows ten.
		for (int i = 0; i < 10; i++) {
			order(1);
		}
		home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.order).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pull = (PullToRefreshListView) home.findViewById(R.id.order_list);
		list = pull.getRefreshableView();
		Phone.waitFor(() -> rows() == 10);
		assertTrue(Phone.texts(home).contains("好味快餐(南京东路店)"));

		pullUp();
		// A pull up loads the eleventh, and a second pull finds nothing more and toasts instead of
		// adding rows.
		Phone.waitFor(() -> rows() == 11);
		pullUp();
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(11, rows());

		// A twelfth order, for store 3, is placed; the refresh broadcast reloads the first page,
		// so the count drops back to ten with the new order on top.
		order(3);
		home.sendBroadcast(new Intent("refresh_order"));
		// Scrolling back to the top brings the newest row among the laid-out children that the
		// texts and the click search.
		list.setSelection(0);
		Phone.waitFor(() -> rows() == 10 && Phone.texts(home).contains("江南面馆(福州路店)"));

		shadowOf(list).clickFirstItemContainingText("江南面馆(福州路店)");
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(new JSONArray(AppServer.orders(1)).getJSONObject(0).getInt("order_id"),
				next.getIntExtra("order_id", 0));
	}

	/** After a pull up past the end, a login to an account with no orders says there are none. */
	@Test
	public void accountWithoutOrdersSaysSo() throws Exception {
		ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
		home = controller.get();
		home.findViewById(R.id.order).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pull = (PullToRefreshListView) home.findViewById(R.id.order_list);
		list = pull.getRefreshableView();
		// Only member 1's existing order is listed at first.
		Phone.waitFor(() -> rows() == 1);
		pullUp();
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		// A new account registered through DataParser has no orders; FROM_LOGIN and the pause and
		// resume make the screen reload as it does after a login.
		int other = DataParser.getInstance().accountRegister("lisi", "123456").getMember_id();
		DianCanApplication.getSharePreference().edit().putInt(DianCanApplication.USERNAME_MEBERID, other)
				.putBoolean(DianCanApplication.FROM_LOGIN, true).commit();
		controller.pause().resume();
		Phone.waitFor(() -> Phone.texts(home).contains(home.getString(R.string.no_order_data)));
		assertEquals(0, rows());
	}

	private int rows() {
		// The adapter's count includes the list's header and footer views, so they are subtracted
		// to count only order rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Scrolls to the end and pulls the list up past it. */
	private void pullUp() {
		list.setSelection(list.getCount() - 1);
		// Running the main looper lets the selection scroll the list before the drag begins.
		shadowOf(Looper.getMainLooper()).idle();
		Phone.drag(pull, 400, -300);
	}

	/**
	 * Places one order for member 1 straight through DataParser, with one dish of the given store,
	 * and stops the test unless the server answers code 200.
	 */
	private static void order(int store) throws Exception {
		OrderParam param = new OrderParam();
		param.setMember_id(1);
		param.setStore_id(store);
		param.setAddress_id(1);
		param.setName("张三");
		param.setMobile("13800138000");
		param.setAddress("上海市黄浦区南京东路100号");
		param.setLongitude((float) Phone.LNG);
		param.setLatitude((float) Phone.LAT);
		param.setDate("2030-01-01");
		param.setTime("12:00");
		param.setPaytype(10);
		param.setRemark("");
		param.setMenus(new JSONArray(store == 1 ? "[{\"menu_id\":101,\"number\":1}]" : "[{\"menu_id\":202,\"number\":1}]"));
		assertEquals(200, DataParser.getInstance().createOrder(param).getCode());
	}
}
