package cn.valrenor.order.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.Phone;
import cn.valrenor.order.R;
import cn.valrenor.order.activity.HomePageActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The take-out tab of the launcher: located stores, their filters and pages.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeOutFragmentTest {

	private HomePageActivity home;
	private ListView list;

	@Before
	public void setUp() {
		Phone.start();
	}

	/** J1: the launcher locates the phone, shows the street and the stores near it. */
	@Test
	public void startLocatesAndListsNearbyStores() {
		DianCanApplication.getSharePreference().edit().putInt(DianCanApplication.USERNAME_MEBERID, 1).commit();
		open();
		TextView title = home.getTakeOutTitle();
		assertEquals(Phone.STREET, title.getText().toString());
		List<String> texts = Phone.texts(home);
		assertTrue(texts.toString(), texts.contains("好味快餐(南京东路店)"));
		assertTrue(texts.toString(), texts.contains(home.getString(R.string.recent_order)));
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(home.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
		assertTrue(!home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	private void open() {
		home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		list = ((PullToRefreshListView) home.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
		Phone.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
	}
}
