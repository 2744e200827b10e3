package cn.valrenor.order;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.StandInGeocoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stub.server.AppServer;

/**
 * What the tests and the start runner do to the phone: the server comes up with its seed, the
 * device stands at the seeded address, and the app's worker threads are waited for.
 */
public final class Phone {

	/** The seeded address of stubs/server-data.json. */
	public static final String STREET = "南京东路";
	/**
	 * These are the coordinates of the seeded address. The location fix and the geocoder result
	 * both use them, so the two agree.
	 */
	public static final double LAT = 31.2395;
	public static final double LNG = 121.4845;

	private Phone() {
	}

	/** The server stand-in with its seed state, and the device located at the seeded address, on its clock. */
	public static void start() {
		// Times on screen are formatted in the default zone. Fixing the zone keeps the expected
		// texts the same on any machine.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		AppServer.start();
		// Resetting after start restores the seed state, even when the server is still running
		// from an earlier test.
		AppServer.reset();
		Context app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LNG);
		// The fix is stamped with the current time, so the last known location counts as fresh.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality("上海市");
		address.setThoroughfare(STREET);
		address.setAddressLine(0, "上海市黄浦区" + STREET + "100号");
		address.setLatitude(LAT);
		address.setLongitude(LNG);
		// Every location the app asks about resolves to this single address.
		Shadows.shadowOf(StandInGeocoder.get(app)).setFromLocation(Arrays.asList(address));
	}

	/** Runs the main looper until the condition holds, while the app's threads do their work. */
	public static void waitFor(Callable<Boolean> condition) {
		// The wait is 15 seconds at most. Each round idles the main looper for 50 ms and sleeps 20
		// ms so worker threads can post back.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				// The time check runs only after a false condition, so a condition that is already
				// true never times out.
				assertTrue("timed out", System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Exceptions thrown by the condition become test failures. The timeout's
			// AssertionError is not an Exception, so it passes through unchanged.
			throw new AssertionError(e);
		}
		// One more idle runs whatever the last step posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Brings up the activity an intent names, as the system does when it is started. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		try {
			// The intent must name a component. Its class is loaded by name and set up through
			// resume.
			return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent
					.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Brings up the activity that the given one started last. */
	public static Activity next(Activity from) {
		return open(shadowOf(from).getNextStartedActivity());
	}

	/** A finger put down at y and moved by dy, slowly enough to end without a fling. */
	public static void drag(View view, float y, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
		}
		// The last move comes a full second after the tenth, at the same point, so the velocity at
		// release is near zero and no fling follows.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 100, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts a user sees on the activity's window, action bar included, top to bottom. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Hidden views and everything beneath them are skipped.
		if (!view.isShown()) {
			return;
		}
		// Only non-empty texts are collected, depth-first with children in index order, which
		// gives top-to-bottom order for plain layouts.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
