/*
 * Drives SearchStoreActivity through the hot-brand grid, the keyword box, the voice dialog and the
 * results list, whose rows open RestaurantActivity. Stores come from AppServer over HTTP, so
 * results are awaited through the screen's visible texts. Two tests open the screen without an
 * intent and put an address, latitude and longitude into the preferences first. The last test
 * holds DataManagerImpl's monitor to control when a reply for an older keyword reaches the main
 * thread.
 */
package cn.valrenor.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.Phone;
import cn.valrenor.order.R;
import cn.valrenor.order.datacenter.DataManagerImpl;

import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.AppServer;

/**
 * Searching stores by hot brand, keyword or voice.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchStoreActivityTest {

	private SearchStoreActivity search;

	@Before
	public void setUp() {
		Phone.start();
	}

	/** The search icon opens the hot brands; a brand and a spoken name find stores; a store opens its menu. */
	@Test
	public void hotBrandAndVoiceFindStoresThatOpen() {
		ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
		ListView stores = ((PullToRefreshListView) home.get().findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
		// The store search icon is clicked only once the home list holds rows beyond its header
		// and footer.
		Phone.waitFor(() -> stores.getAdapter().getCount() > stores.getHeaderViewsCount() + stores.getFooterViewsCount());
		home.get().findViewById(R.id.store_search).performClick();
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		home.pause().stop();
		search = Robolectric.buildActivity(SearchStoreActivity.class, intent).setup().get();
		// All five hot brands must show before one is picked.
		Phone.waitFor(() -> Phone.texts(search).containsAll(Arrays.asList("甜心饮品", "好味快餐", "汉堡工坊", "江南面馆", "粤式茶餐厅")));
		shadowOf((GridView) search.findViewById(R.id.gridview)).clickFirstItemContainingText("江南面馆");
		Phone.waitFor(() -> Phone.texts(search).contains("江南面馆(延安东路店)"));
		// The brand name no longer appearing shows that the results have replaced the hot-brand
		// grid.
		assertFalse(Phone.texts(search).contains("甜心饮品"));

		search.findViewById(R.id.voice).performClick();
		BaiduASRDigitalDialog voice = (BaiduASRDigitalDialog) ShadowDialog.getLatestDialog();
		assertTrue(voice.isShowing());
		// The spoken text ends in 。 but the box must hold 汉堡工坊, so the trailing full stop is
		// dropped before searching.
		voice.deliverResults(new ArrayList<String>(Arrays.asList("汉堡工坊。")));
		assertEquals("汉堡工坊", ((EditText) search.findViewById(R.id.store_keyword)).getText().toString());
		Phone.waitFor(() -> Phone.texts(search).contains("汉堡工坊(南京西路店)"));
		assertFalse(Phone.texts(search).contains("江南面馆(延安东路店)"));
		shadowOf((ListView) search.findViewById(R.id.store_list)).clickFirstItemContainingText("南京西路店");
		Intent menu = shadowOf(search).getNextStartedActivity();
		assertEquals(RestaurantActivity.class.getName(), menu.getComponent().getClassName());
		// The default of 0 means a missing STORE_ID extra fails here, not only a wrong one; the
		// expected id is 5.
		assertEquals(5, menu.getIntExtra(DianCanApplication.STORE_ID, 0));
	}

	/** No match, a closed store and a server that is down each give their message and open nothing. */
	@Test
	public void nothingFoundClosedStoreAndServerDown() {
		// Without an intent, these preferences give the screen the location it searches around.
		DianCanApplication.getSharePreference().edit().putString(DianCanApplication.ADDRESS, Phone.STREET)
				.putFloat(DianCanApplication.LAT, (float) Phone.LAT).putFloat(DianCanApplication.LNT, (float) Phone.LNG).commit();
		search = Robolectric.buildActivity(SearchStoreActivity.class).setup().get();
		EditText box = (EditText) search.findViewById(R.id.store_keyword);
		// No store matches 火锅, so the no-result text must appear.
		box.setText("火锅");
		Phone.waitFor(() -> Phone.texts(search).contains("很抱歉，没有找到相关餐厅"));
		box.setText("外滩");
		Phone.waitFor(() -> Phone.texts(search).contains("江南面馆(外滩店)"));
		shadowOf((ListView) search.findViewById(R.id.store_list)).clickFirstItemContainingText("外滩店");
		// The 外滩 branch is closed, so tapping it shows a toast and starts nothing.
		assertEquals("餐厅暂停营业", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
		// With AppServer stopped, the next keyword must show the network error text instead of
		// results.
		AppServer.stop();
		box.setText("好味");
		Phone.waitFor(() -> Phone.texts(search).contains("网络连接错误，请检查网络设置"));
	}

	/** The answer for a keyword the user has already typed past is not shown for the new one. */
	@Test
	public void anOlderAnswerGivesWayToTheNewKeyword() throws Exception {
		DianCanApplication.getSharePreference().edit().putString(DianCanApplication.ADDRESS, Phone.STREET)
				.putFloat(DianCanApplication.LAT, (float) Phone.LAT).putFloat(DianCanApplication.LNT, (float) Phone.LNG).commit();
		search = Robolectric.buildActivity(SearchStoreActivity.class).setup().get();
		// Waiting for the grid lets its own request finish before the monitor is taken.
		Phone.waitFor(() -> ((GridView) search.findViewById(R.id.gridview)).getAdapter().getCount() > 0);
		EditText box = (EditText) search.findViewById(R.id.store_keyword);
		// DataManagerImpl's requests take turns on it, so holding it holds back the next request
		Object requests = DataManagerImpl.getInstance();
		// The 外滩 request is blocked on the held monitor while the main thread's part of the
		// keystroke runs.
		synchronized (requests) {
			box.setText("外滩");
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Up to 500 sleeps of 20 ms, about 10 seconds; the loop ends once the released 外滩 reply
		// has been posted to the main looper.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(20); // until the answer for 外滩 waits on the main thread
		}
		// Holding again keeps the 火锅 request from finishing while the older 外滩 reply is run.
		synchronized (requests) {
			box.setText("火锅");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The 外滩 reply has now run, yet its store must not show because the keyword has since
			// changed.
			assertFalse(Phone.texts(search).contains("江南面馆(外滩店)"));
		}
		// Once released, the 火锅 reply arrives and shows the no-result text.
		Phone.waitFor(() -> Phone.texts(search).contains("很抱歉，没有找到相关餐厅"));
	}
}
