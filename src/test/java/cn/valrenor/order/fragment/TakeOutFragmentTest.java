package cn.valrenor.order.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.Phone;
import cn.valrenor.order.R;
import cn.valrenor.order.activity.HomePageActivity;
import cn.valrenor.order.activity.RestaurantActivity;
import cn.valrenor.order.view.UIHelper;

import com.amap.api.StandInGeocoder;
import com.android.volley.NetworkDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.AppServer;

/**
 * The take-out tab of the launcher: located stores, their filters and pages.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeOutFragmentTest {

	private HomePageActivity home;
	private PullToRefreshListView pull;
	private ListView list;

	@Before
	public void setUp() {
		// A phone worked by a finger is set next, after Phone.start() and before any launcher is
		// built.
		Phone.start();
		// A phone worked by a finger: lists keep no selection that would scroll the pull-down label away.
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
	}

	/** The launcher locates the phone, shows the street and the stores near it. */
	@Test
	public void startLocatesAndListsNearbyStores() {
		// With a member id stored, the launcher is expected to show the recent-order entry checked
		// below.
		DianCanApplication.getSharePreference().edit().putInt(DianCanApplication.USERNAME_MEBERID, 1).commit();
		open();
		TextView title = home.getTakeOutTitle();
		assertEquals(Phone.STREET, title.getText().toString());
		List<String> texts = Phone.texts(home);
		assertTrue(texts.toString(), texts.contains("好味快餐(南京东路店)"));
		assertTrue(texts.toString(), texts.contains(home.getString(R.string.recent_order)));
		// The first back press only warns with a toast; a second one right after finishes the
		// launcher.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(home.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	/** A rotation keeps one take-out list: the restored tab fragments are shown and hidden, not added again. */
	@Test
	public void rotationKeepsOneTakeOutList() {
		ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
		home = controller.get();
		// Wait for the stores first, so the recreate restores tab fragments that already hold a
		// filled list.
		Phone.waitFor(() -> Phone.texts(home).contains("好味快餐(南京东路店)"));
		controller.recreate();
		home = controller.get();
		ViewGroup content = (ViewGroup) home.findViewById(R.id.fragment_content);
		// A restored take-out fragment added a second time would make two children here.
		assertEquals(1, content.getChildCount());
		home.findViewById(R.id.order).performClick();
		// Run the pending tab switch before asking what is shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.findViewById(R.id.pull_to_refresh_list).isShown());
	}

	/** A fix the geocoder finds no street for: the loading dialog closes. */
	@Test
	public void fixWithoutStreetClosesTheDialog() {
		Address city = new Address(Locale.CHINA);
		city.setLocality("上海市");
		shadowOf(StandInGeocoder.get(RuntimeEnvironment.getApplication())).setFromLocation(Arrays.asList(city));
		UIHelper.dismissProDialog(); // one an earlier screen of this process may have left open
		home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Phone.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The launcher left while its stores load: the load ends quietly, on every thread. */
	@Test
	public void leavingWhileLoadingEndsQuietly() {
		// Crashes on any thread land in this list instead of reaching the app's handler.
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
			Phone.waitFor(() -> Phone.STREET.equals(controller.get().getTakeOutTitle().getText().toString()));
			// Destroyed once located, while the store request may still be out.
			controller.pause().stop().destroy();
			// Five seconds of wall time for late responses and their callbacks to arrive after the
			// destroy.
			long end = System.currentTimeMillis() + 5000;
			Phone.waitFor(() -> System.currentTimeMillis() > end);
		} finally {
			// Restored even when the test fails, because CrashReportTest casts the default handler
			// to the app's CrashHandler.
			Thread.setDefaultUncaughtExceptionHandler(app);
		}
		assertTrue(crashes.toString(), crashes.isEmpty());
	}

	/** The launcher opened again after it was left runs no more image queues than the first time. */
	@Test
	public void openingAgainAddsNoImageQueues() {
		ActivityController<HomePageActivity> first = Robolectric.buildActivity(HomePageActivity.class).setup();
		// Counted over every thread of the process, after the first launcher has started its
		// queues.
		int running = imageQueueThreads();
		first.pause().stop().destroy();
		Robolectric.buildActivity(HomePageActivity.class).setup();
		// Passes only once the first launcher's queues have stopped, so the second adds none on
		// top.
		Phone.waitFor(() -> imageQueueThreads() <= running);
	}

	/** Taste and sort filters reload the list, a pull down reloads it with them, a tap opens a store. */
	@Test
	public void filtersReloadTheListAndAStoreOpens() {
		open();
		choose(R.id.taste, "面食");
		// Only the noodle stores remain after the taste filter.
		Phone.waitFor(() -> rows().equals(Arrays.asList("江南面馆(福州路店)", "江南面馆(延安东路店)", "江南面馆(外滩店)")));
		choose(R.id.intergrated, "人均最低");
		// Lowest average price first gives the same three stores in another order.
		Phone.waitFor(() -> rows().equals(Arrays.asList("江南面馆(延安东路店)", "江南面馆(福州路店)", "江南面馆(外滩店)")));
		// The drag starts a refresh at once; it ends only when the reload returns.
		Phone.drag(pull, 100, 300);
		assertTrue(pull.isRefreshing());
		Phone.waitFor(() -> !pull.isRefreshing());
		assertEquals(Arrays.asList("江南面馆(延安东路店)", "江南面馆(福州路店)", "江南面馆(外滩店)"), rows());
		// The filter buttons still name both choices after the refresh.
		assertEquals(Arrays.asList("面食", "人均最低"), Arrays.asList(text(R.id.taste), text(R.id.intergrated)));
		shadowOf(list).clickFirstItemContainingText("福州路店");
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(RestaurantActivity.class.getName(), started.getComponent().getClassName());
		// The id the store list carries for the store tapped; 0 would mean no extra was set.
		assertEquals(3, started.getIntExtra(DianCanApplication.STORE_ID, 0));
	}

	/** Scrolling to the end appends the last page, and the list then says how many stores there are; a closed store stays shut. */
	@Test
	public void lastPageEndsTheListAndClosedStoreOnlyToasts() {
		open();
		// The first page holds ten stores; the second brings the two left.
		assertEquals(10, rows().size());
		scrollToEnd();
		Phone.waitFor(() -> rows().size() == 12);
		scrollToEnd();
		// Nothing more to load, so the list now gives the total count.
		assertTrue(Phone.texts(home).toString(), Phone.texts(home).contains("共12家门店"));
		shadowOf(list).clickFirstItemContainingText("外滩店");
		assertEquals("餐厅暂停营业，选择其他餐厅试试吧", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/** Server down: the take-out list says the network failed. */
	@Test
	public void serverDownShowsNetworkError() {
		AppServer.stop();
		home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Phone.waitFor(() -> Phone.texts(home).contains(home.getString(R.string.no_data_check_network)));
		// Locating needs no server, so the street still shows.
		assertEquals(Phone.STREET, home.getTakeOutTitle().getText().toString());
	}

	private void choose(int button, String item) {
		home.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The drop-down opened by the filter button is the latest popup window.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shadowOf((ListView) window.getContentView().findViewById(R.id.list)).clickFirstItemContainingText(item);
	}

	private static int imageQueueThreads() {
		int threads = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Volley runs each request queue on its own NetworkDispatcher threads, so a queue left
			// running shows up here.
			threads += thread instanceof NetworkDispatcher ? 1 : 0;
		}
		return threads;
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/** The store rows' names, top to bottom. */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView builds each row fresh; header and footer rows have no name view
			// and are skipped.
			View row = list.getAdapter().getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.rest_name);
			if (name != null) {
				rows.add(name.getText().toString());
			}
		}
		return rows;
	}

	private void scrollToEnd() {
		// Bounded at 20 drags so a list that keeps growing cannot loop forever.
		for (int i = 0; i < 20 && list.canScrollVertically(1); i++) {
			Phone.drag(list, 300, -250);
		}
	}

	private void open() {
		home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		pull = (PullToRefreshListView) home.findViewById(R.id.pull_to_refresh_list);
		list = pull.getRefreshableView();
		// The adapter counts header and footer views too, so this waits for at least one store
		// row.
		Phone.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
	}
}
