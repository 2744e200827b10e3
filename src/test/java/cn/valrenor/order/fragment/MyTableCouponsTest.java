/*
 * Opens MyCouponActivity from HomePageActivity's "my table" tab for member 1 and checks the four
 * coupon rows' texts in order.
 */
package cn.valrenor.order.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.Phone;
import cn.valrenor.order.R;
import cn.valrenor.order.activity.HomePageActivity;
import cn.valrenor.order.activity.MyCouponActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The member's coupons, from the "my table" tab. */
@RunWith(RobolectricTestRunner.class)
public class MyTableCouponsTest {

	@Test
	public void couponsWithStatusAndDates() {
		Phone.start();
		// Clearing the preferences and logging in as member 1 makes the list show that member's
		// four coupons.
		DianCanApplication.getSharePreference().edit().clear().putInt(DianCanApplication.USERNAME_MEBERID, 1)
				.commit();
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.table).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.coupon_view).performClick();
		MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) coupons.findViewById(R.id.mycouponlist);
		Phone.waitFor(() -> list.getChildCount() == 4);
		// Each coupon gives three texts, name, valid period and status, so the first 12 texts
		// cover all four rows.
		assertEquals(Arrays.asList("5元优惠券", "2025-01-01 00:00 - 2037-12-31 23:59", "未使用", "10元优惠券",
				"2025-01-01 00:00 - 2037-12-31 23:59", "未使用", "3元优惠券", "2024-12-01 00:00 - 2037-12-31 23:59", "已使用",
				"8元优惠券", "2024-06-01 00:00 - 2024-12-31 23:59", "已过期"), Phone.texts(coupons).subList(0, 12));
	}
}
