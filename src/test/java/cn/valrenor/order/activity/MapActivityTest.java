package cn.valrenor.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.Phone;
import cn.valrenor.order.R;

import com.amap.api.StandInGeocoder;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.server.AppServer;

/**
 * The map picker: the store-count marker is a picture, so it is read as pixels against the app's
 * own marker layout drawn with the expected count.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapActivityTest {

	private MapActivity map;
	private View mapView;

	@Before
	public void setUp() {
		Phone.start();
	}

	/**
	 * Count at the given address; a tap a few hundred metres east (at street level) looks the
	 * place up and counts again, taking in the seed's store just beyond reach; a tap on the marker
	 * goes home there.
	 */
	@Test
	public void tapRecountsAndMarkerGoesHome() {
		// The address's store count is 12; each count shows as the marker bitmap, so the wait
		// compares pixels rather than reading text.
		open();
		Phone.waitFor(() -> showsCount(12));
		Address near = new Address(Locale.CHINA);
		near.setAddressLine(0, "上海市黄浦区中山东一路");
		// Set before the tap, because the tap starts the reverse lookup; the title and saved
		// address are then checked against this line.
		shadowOf(StandInGeocoder.get(map)).setFromLocation(Arrays.asList(near));
		// 150 px right of centre on the centre row, so only the longitude should change.
		touch(mapView.getWidth() / 2 + 150, mapView.getHeight() / 2);
		Phone.waitFor(() -> showsCount(13));
		TextView title = (TextView) map.getCustomActionBar().findViewById(R.id.title);
		assertEquals("上海市黄浦区中山东一路", title.getText().toString());
		// The marker hangs above the centre with its bottom edge on it (see showsCount), so 10 px
		// up lands on the marker.
		touch(mapView.getWidth() / 2, mapView.getHeight() / 2 - 10);
		Intent home = shadowOf(map).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(map.isFinishing());
		SharedPreferences sp = DianCanApplication.getSharePreference();
		assertEquals("上海市黄浦区中山东一路", sp.getString(DianCanApplication.ADDRESS, ""));
		// Worked example: a longitude 0.003° larger gives 0.003 × 95000 = 285 m, inside the
		// accepted 200–500 m.
		double east = (sp.getFloat(DianCanApplication.LNT, 0) - Phone.LNG) * 95000; // metres a degree at 31°N
		assertTrue("picked " + east + " m east", east > 200 && east < 500);
		// The tap was on the centre row, so latitude stays where it was opened.
		assertEquals(Phone.LAT, sp.getFloat(DianCanApplication.LAT, 0), 0.001);
	}

	/** Server down: the map gives way to a reload text, which counts again when tapped. */
	@Test
	public void countFailureOffersReload() {
		// Stopped before opening, so the very first count fails.
		AppServer.stop();
		open();
		TextView reload = (TextView) map.findViewById(R.id.tv_reload_store_count_data);
		Phone.waitFor(() -> reload.isShown());
		// Started again before the tap, so the reload count can succeed.
		AppServer.start();
		reload.performClick();
		Phone.waitFor(() -> mapView.isShown() && showsCount(12));
	}

	/** The server refusing the count (a code other than 200 or 404) offers the reload text too. */
	@Test
	public void refusedCountOffersReload() {
		// 500 is neither 200 nor 404, the codes the count accepts.
		AppServer.refuse("/store/around", 500);
		open();
		TextView reload = (TextView) map.findViewById(R.id.tv_reload_store_count_data);
		Phone.waitFor(() -> reload.isShown());
	}

	private void open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
				.putExtra(DianCanApplication.ADDRESS, Phone.STREET)
				.putExtra(DianCanApplication.LAT, (float) Phone.LAT)
				.putExtra(DianCanApplication.LNT, (float) Phone.LNG);
		map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		mapView = map.findViewById(R.id.map);
	}

	private void touch(float x, float y) {
		long t = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// DOWN and UP at one point 100 ms apart read as a tap, not a drag.
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Whether the map shows, above its centre, the marker the app draws for this count. */
	private boolean showsCount(int count) {
		View marker = LayoutInflater.from(map).inflate(R.layout.layout_map_marker_with_button, null);
		((TextView) marker.findViewById(R.id.rest_num)).setText(String.valueOf(count));
		// UNSPECIFIED lets the marker take its natural size, as when the app draws it.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		marker.measure(unspecified, unspecified);
		marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
		Bitmap want = Bitmap.createBitmap(marker.getWidth(), marker.getHeight(), Bitmap.Config.ARGB_8888);
		marker.draw(new Canvas(want));
		Bitmap screen = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
		mapView.draw(new Canvas(screen));
		// Centred across, bottom on the centre: a 400×600 map and a 60×80 marker give left 170,
		// top 220.
		int left = mapView.getWidth() / 2 - want.getWidth() / 2;
		int top = mapView.getHeight() / 2 - want.getHeight();
		for (int x = 0; x < want.getWidth(); x++) {
			for (int y = 0; y < want.getHeight(); y++) {
				// Only fully opaque pixels are compared; translucent ones blend with whatever the
				// map draws beneath.
				if (Color.alpha(want.getPixel(x, y)) == 255 && want.getPixel(x, y) != screen.getPixel(left + x, top + y)) {
					return false;
				}
			}
		}
		return true;
	}
}
