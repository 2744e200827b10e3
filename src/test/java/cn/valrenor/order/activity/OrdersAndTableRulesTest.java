/*
 * Checks what the orders tab and two rows of the "my table" tab show when no member is logged in,
 * and when a member is logged in but AppServer is stopped. Each test clears the shared preferences
 * first, so a member id is present only where a test writes it. tableRow switches to the table
 * tab, taps a row, and builds whatever activity the tap started from its intent, so both tests can
 * loop over the same two rows.
 */
package cn.valrenor.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.Phone;
import cn.valrenor.order.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.AppServer;

/** The orders tab, saved addresses and coupons when logged out, and when the server is down. */
@RunWith(RobolectricTestRunner.class)
public class OrdersAndTableRulesTest {

	private HomePageActivity home;

	@Before
	public void setUp() {
		Phone.start();
		// With the preferences cleared there is no member id, which the screens take as logged
		// out.
		DianCanApplication.getSharePreference().edit().clear().commit();
	}

	@Test
	public void loggedOutEachAsksToLogin() throws Exception {
		home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.order).performClick();
		// Running the main looper lets the tab switch finish before its text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Phone.texts(home).contains("您还没有登录"));
		home.findViewById(R.id.btn_to_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent()
				.getClassName());

		for (int row : new int[] { R.id.general_address_view, R.id.coupon_view }) {
			Activity screen = tableRow(row);
			assertTrue(Phone.texts(screen).contains("您还没有登录"));
			screen.findViewById(R.id.btn_to_login).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent()
					.getClassName());
		}
	}

	@Test
	public void serverDownEachShowsNetworkError() throws Exception {
		// A member id makes each screen try the network, so the stopped server produces errors
		// instead of a login prompt.
		DianCanApplication.getSharePreference().edit().putInt(DianCanApplication.USERNAME_MEBERID, 1).commit();
		AppServer.stop();
		home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.order).performClick();
		Phone.waitFor(() -> Phone.texts(home).contains("网络连接错误，请下拉刷新"));

		int[] rows = { R.id.general_address_view, R.id.coupon_view };
		for (int i = 0; i < rows.length; i++) {
			// Clearing the previous toast makes the wait below see only the toast of this row's
			// screen.
			ShadowToast.reset();
			tableRow(rows[i]);
			Phone.waitFor(() -> ShadowToast.getLatestToast() != null);
			// The toast text lives in a custom view, so it is read through R.id.toast_tx.
			assertEquals("网络连接错误，请检查网络设置", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tx))
					.getText().toString());
		}
	}

	/** A row of the "my table" tab tapped, and the screen it starts. */
	@SuppressWarnings("unchecked")
	private Activity tableRow(int row) throws Exception {
		home.findViewById(R.id.table).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(row).performClick();
		android.content.Intent intent = shadowOf(home).getNextStartedActivity();
		// The class named in the started intent is loaded by name and built with that intent; the
		// cast is unchecked, hence the suppressed warning.
		return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()),
				intent).setup().get();
	}
}
