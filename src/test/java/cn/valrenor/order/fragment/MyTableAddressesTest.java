/*
 * Goes from HomePageActivity's "my table" tab to GeneralAddressActivity for member 1 and covers
 * listing, adding, long-press deleting, and handing an address back to an order. setUp clears the
 * preferences and logs in member 1, so every test starts from the two seeded addresses. Screens
 * started by clicks are built from the intents the shadows recorded.
 */
package cn.valrenor.order.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.Phone;
import cn.valrenor.order.R;
import cn.valrenor.order.activity.GeneralAddressActivity;
import cn.valrenor.order.activity.HomePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.AppServer;

/** Saved addresses, from the "my table" tab. */
@RunWith(RobolectricTestRunner.class)
public class MyTableAddressesTest {

	@Before
	public void setUp() {
		Phone.start();
		// Clearing drops values such as FROM_ORDER that an earlier test could have left.
		DianCanApplication.getSharePreference().edit().clear().putInt(DianCanApplication.USERNAME_MEBERID, 1)
				.commit();
	}

	@Test
	public void listAddAndLongPressDelete() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.table).performClick();
		// Idling lets the tab switch finish before its address entry is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.general_address_view).performClick();
		ActivityController<GeneralAddressActivity> addresses = Robolectric.buildActivity(
				GeneralAddressActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		final ListView list = (ListView) addresses.get().findViewById(R.id.general_address_listview);
		Phone.waitFor(() -> list.getChildCount() == 2);
		assertTrue(Phone.texts(addresses.get()).contains("上海市黄浦区福州路200号"));

		addresses.get().findViewById(R.id.add_addr).performClick();
		// Paused as the add screen covers it; the later resume is followed by three rows, so the
		// list reloads on return.
		addresses.pause();
		Activity add = Phone.next(addresses.get());
		type(add, "李四", "13900000002", "上海市黄浦区北京东路300号");
		add.findViewById(R.id.add).performClick();
		Phone.waitFor(() -> add.isFinishing());
		addresses.resume();
		Phone.waitFor(() -> list.getChildCount() == 3);

		// tap → UpdateAddressActivity (update, delete): AccountTest.updateAndDeleteAddress
		longPress(list, 1);
		sure();
		Phone.waitFor(() -> list.getChildCount() == 2);
		assertFalse(AppServer.addresses(1).contains("福州路200号"));
		assertTrue(Phone.texts(addresses.get()).contains("上海市黄浦区北京东路300号"));
	}

	@Test
	public void fromAnOrderATapReturnsTheAddress() {
		// as the confirm-order screen starts it
		DianCanApplication.getSharePreference().edit().putBoolean(DianCanApplication.FROM_ORDER, true).commit();
		GeneralAddressActivity addresses = Robolectric.buildActivity(GeneralAddressActivity.class).setup().get();
		final ListView list = (ListView) addresses.findViewById(R.id.general_address_listview);
		Phone.waitFor(() -> list.getChildCount() == 2);
		shadowOf(list).clickFirstItemContainingText("福州路200号");
		assertTrue(addresses.isFinishing());
		// Result code 14 carries the address and phone extras.
		assertEquals(14, shadowOf(addresses).getResultCode());
		Intent data = shadowOf(addresses).getResultIntent();
		assertEquals("上海市黄浦区福州路200号", data.getStringExtra("address"));
		assertEquals("13800138000", data.getStringExtra("phone"));
		// The default of true means false here was written, so the flag is reset after use.
		assertFalse(DianCanApplication.getSharePreference().getBoolean(DianCanApplication.FROM_ORDER, true));
	}

	private static void type(Activity screen, String name, String phone, String address) {
		((EditText) screen.findViewById(R.id.name)).setText(name);
		((EditText) screen.findViewById(R.id.phone)).setText(phone);
		((EditText) screen.findViewById(R.id.address)).setText(address);
	}

	private static void sure() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** A finger held on the row until the list takes it as a long press. */
	private static void longPress(ListView list, int position) {
		// getChildAt counts only visible rows, so the position is made relative to the first
		// visible one.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		// Both events share this down time, so the list takes them as one gesture.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Two seconds of held touch is past the platform's long-press timeout.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}
}
