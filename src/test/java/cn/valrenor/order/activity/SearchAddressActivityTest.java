/*
 * Drives SearchAddressActivity through each way of choosing a delivery address: a drop-down
 * suggestion, the keyboard's search key, the locate button and the saved-address list. For each
 * route it checks that the screen starts HomePageActivity with FLAG_ACTIVITY_CLEAR_TOP, finishes,
 * and stores the address under DianCanApplication.ADDRESS. places() fixes what every geocoder
 * lookup returns, so it must run before the action that triggers a lookup. The search and
 * homeIntent fields carry the screen under test and the last home intent between helpers. The
 * failure test checks that nothing is started and the saved address is unchanged.
 */
package cn.valrenor.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.LocationManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.Phone;
import cn.valrenor.order.R;

import com.amap.api.StandInGeocoder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Changing the delivery address: each way of naming a place ends on the home screen at that place.
 * Native graphics, because only then does Robolectric mark windows visible, which a suggestion
 * drop-down needs before it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchAddressActivityTest {

	/**
	 * Set by open() or directly by a test; wentHomeWith and the failure assertions read it, so
	 * each newly built screen must be stored here before they run.
	 */
	private SearchAddressActivity search;
	/**
	 * Written by wentHomeWith; the first test rebuilds HomePageActivity from it to see the chosen
	 * address reach a fresh home screen.
	 */
	private Intent homeIntent;

	@Before
	public void setUp() {
		// Runs before every test; the failure test calls it again midway to restore a location fix
		// after clearing it.
		Phone.start();
	}

	/** The take-out title opens the search; a suggestion picked while typing takes home to that place. */
	@Test
	public void suggestionWhileTypingTakesHomeThere() {
		ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
		// The home store list must hold real rows, beyond its header and footer, before the title
		// is clicked.
		waitForStores(home.get());
		home.get().getTakeOutTitle().performClick();
		// getNextStartedActivity returns and removes the intent the title click started, and the
		// search screen is built from that exact intent.
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		// Home is paused and stopped as it would be behind the search screen; it is destroyed only
		// after the search has gone home.
		home.pause().stop();
		// AutoCompleteTextView shows its drop-down only while its window has focus, so focus is
		// granted before typing.
		search = Robolectric.buildActivity(SearchAddressActivity.class, intent).setup().windowFocusChanged(true).get();
		// Both places come back for any lookup; their different names let the picked row be told
		// apart from the other.
		places(place("福州路", "上海市黄浦区福州路", 31.2365, 121.482),
				place("福州路步行街", "上海市黄浦区福州路步行街", 31.2366, 121.4823));
		AutoCompleteTextView box = (AutoCompleteTextView) search.findViewById(R.id.address);
		box.requestFocus();
		box.append("福");
		// The adapter holding both places after one character shows the suggestions already
		// arrived; the popup is awaited only after the second character.
		Phone.waitFor(() -> box.getAdapter().getCount() == 2);
		box.append("州");
		Phone.waitFor(() -> box.isPopupShowing());
		// The box does not hand out its popup, so the latest ListPopupWindow is taken from the
		// application shadow.
		ListPopupWindow dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < dropDown.getListView().getChildCount(); i++) {
			shown.add(((TextView) dropDown.getListView().getChildAt(i).findViewById(R.id.text)).getText().toString());
		}
		// Rows read in display order must match the order given to places(), name first.
		assertEquals("[福州路, 福州路步行街]", shown.toString());
		// Position 1 is the second row, so the stored address should be 福州路步行街, the place's name
		// rather than its address line.
		dropDown.performItemClick(1);
		assertEquals("福州路步行街", wentHomeWith());
		home.destroy();
		// A home screen built anew from the captured intent must show the stored address in its
		// title.
		HomePageActivity back = Robolectric.buildActivity(HomePageActivity.class, homeIntent).setup().get();
		waitForStores(back);
		assertEquals("福州路步行街", back.getTakeOutTitle().getText().toString());
	}

	/** "Locate me", the keyboard's search key and a saved address (logged in) each go home with their place. */
	@Test
	public void locateKeyboardAndSavedAddressGoHome() {
		// Logging in as member 1 is what gives the saved-address list its two entries in the third
		// case.
		DianCanApplication.getSharePreference().edit().putInt(DianCanApplication.USERNAME_MEBERID, 1).commit();
		open().findViewById(R.id.obtain_address).performClick();
		assertEquals(Phone.STREET, wentHomeWith());

		// The typed text 人民 is only part of the name; the stored value is the found place's name,
		// 人民广场.
		places(place("人民广场", "上海市黄浦区人民广场", 31.233, 121.4737));
		AutoCompleteTextView box = (AutoCompleteTextView) open().findViewById(R.id.address);
		box.setText("人民");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("人民广场", wentHomeWith());

		ListView saved = (ListView) open().findViewById(R.id.recent_address_list);
		Phone.waitFor(() -> saved.getAdapter() != null && saved.getAdapter().getCount() == 2);
		// Registered only after the list has loaded; the stored result is the place's address line
		// 上海市黄浦区福州路200号, not its name 福州路.
		places(place("福州路", "上海市黄浦区福州路200号", 31.2365, 121.482));
		shadowOf(saved).clickFirstItemContainingText("福州路200号");
		assertEquals("上海市黄浦区福州路200号", wentHomeWith());
	}

	/**
	 * An empty search, a search that finds nothing, and a phone that cannot be located keep the
	 * screen and the saved address, with a message.
	 */
	@Test
	public void nothingFoundStaysWithAMessage() {
		// Read first so the last assertion can show that none of the failures overwrote it.
		String saved = DianCanApplication.getSharePreference().getString(DianCanApplication.ADDRESS, "");
		// A place is available, yet the empty box still gives input_address, so emptiness is
		// caught regardless of what a lookup would find.
		places(place("上海市", "上海市", 31.2304, 121.4737));
		AutoCompleteTextView box = (AutoCompleteTextView) open().findViewById(R.id.address);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Idling the main looper lets the toast be posted before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(search.getString(R.string.input_address), ShadowToast.getTextOfLatestToast());
		// With no places, every lookup finds nothing, and the search for 火星 must give
		// address_invalid.
		places();
		box.setText("火星");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Phone.waitFor(() -> search.getString(R.string.address_invalid).equals(ShadowToast.getTextOfLatestToast()));
		Context app = RuntimeEnvironment.getApplication();
		// A null network location makes locating fail; the button must be enabled again
		// afterwards.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		search.findViewById(R.id.obtain_address).performClick();
		Phone.waitFor(() -> search.getString(R.string.location_error).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(search.findViewById(R.id.obtain_address).isEnabled());
		Phone.start(); // a fix again, at a place without a city
		// This Address has no locality, so a location fix that resolves to it still counts as a
		// failure.
		places(new Address(Locale.CHINA));
		// The latest toast already reads location_error, so only a rise in the count shows that a
		// new toast appeared.
		int toasts = ShadowToast.shownToastCount();
		search.findViewById(R.id.obtain_address).performClick();
		Phone.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(search.getString(R.string.location_error), ShadowToast.getTextOfLatestToast());
		assertTrue(search.findViewById(R.id.obtain_address).isEnabled());
		// Across all four failures no screen was started and the stored address kept its first
		// value.
		assertNull(shadowOf(search).getNextStartedActivity());
		assertEquals(saved, DianCanApplication.getSharePreference().getString(DianCanApplication.ADDRESS, ""));
	}

	private SearchAddressActivity open() {
		// Built with no intent; storing it in search makes the next wentHomeWith check this
		// screen.
		search = Robolectric.buildActivity(SearchAddressActivity.class).setup().get();
		return search;
	}

	/** Waits for the search to go home, and gives the address it saved for the home screen. */
	private String wentHomeWith() {
		// Peeking waits without consuming the intent, so the following get still finds it.
		Phone.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		homeIntent = shadowOf(search).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), homeIntent.getComponent().getClassName());
		// The flag bit must be set among any others, so it is tested with a mask rather than
		// compared whole.
		assertTrue((homeIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(search.isFinishing());
		return DianCanApplication.getSharePreference().getString(DianCanApplication.ADDRESS, "");
	}

	private static void waitForStores(HomePageActivity home) {
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
		// The adapter of a ListView with headers counts header and footer views too, so only a
		// larger count means stores arrived.
		Phone.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
	}

	/** What the map service finds for any name or point from now on. */
	private static void places(Address... found) {
		// With no arguments the list stays empty, which makes every later lookup find nothing.
		List<Address> list = new ArrayList<Address>();
		for (Address address : found) {
			list.add(address);
		}
		shadowOf(StandInGeocoder.get(RuntimeEnvironment.getApplication())).setFromLocation(list);
	}

	private static Address place(String name, String line, double lat, double lng) {
		Address address = new Address(Locale.CHINA);
		address.setFeatureName(name);
		address.setThoroughfare(name);
		address.setLocality("上海市");
		address.setAddressLine(0, line);
		address.setLatitude(lat);
		address.setLongitude(lng);
		return address;
	}
}
