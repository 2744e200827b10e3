/*
 * Drives the account screens with clicks and typed text, then checks the results in the app's
 * preferences and in AppServer's data. Each test begins with Phone.start, so server data and the
 * device location start from the seed. A screen reached by a click is built from the intent its
 * opener recorded. Where the app answers only after a server reply, Phone.waitFor pumps the main
 * looper until a condition holds; checks made on the click itself assert at once.
 */
package cn.valrenor.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.Phone;
import cn.valrenor.order.R;
import cn.valrenor.order.datacenter.parser.DataParser;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.AppServer;

/**
 * The account screens, each opened from the screen that starts it in the app, against the server
 * stand-in (seed member 1: zhangsan / 123456 / 13800138000, two saved addresses).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private SharedPreferences sp;

	@Before
	public void setUp() {
		// Resets AppServer to its seed and places the device, so no test sees the accounts or
		// addresses another test changed.
		Phone.start();
		sp = DianCanApplication.getSharePreference();
	}

	private void logIn() {
		// Stores member 1 and its mobile under the same keys a finished login leaves, so screens
		// open as logged in without going through the login flow.
		sp.edit().putInt(DianCanApplication.USERNAME_MEBERID, 1)
				.putString(DianCanApplication.MOBILE, "13800138000").commit();
	}

	/** Clicks the view and opens the activity that the click started, as the system would. */
	private Activity open(Activity from, int id) {
		// The click only records the start intent; Phone.next builds the activity from it.
		from.findViewById(id).performClick();
		return Phone.next(from);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String toast() {
		// The app's toasts carry their text in a custom view, so the text is read from toast_tx.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tx))
				.getText().toString();
	}

	/**
	 * A wrong password shows the error toast and the screen stays open; the right one finishes the
	 * screen and leaves member id, mobile and the from-login flag in preferences.
	 */
	@Test
	public void loginWithPassword() {
		Activity personal = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		final Activity login = open(personal, R.id.btn_to_login);
		type(login, R.id.input_username, "zhangsan");
		type(login, R.id.input_password, "wrong");
		login.findViewById(R.id.login).performClick();
		// The login answer arrives only after the looper has been pumped, so the toast is waited
		// for.
		Phone.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(login.getString(R.string.username_password_error), toast());
		type(login, R.id.input_password, "123456");
		login.findViewById(R.id.login).performClick();
		Phone.waitFor(() -> login.isFinishing());
		assertEquals(1, sp.getInt(DianCanApplication.USERNAME_MEBERID, 0));
		assertEquals("13800138000", sp.getString(DianCanApplication.MOBILE, ""));
		assertTrue(sp.getBoolean(DianCanApplication.FROM_LOGIN, false));
	}

	/**
	 * An SMS login started from the order flow ends by starting the service info screen with the
	 * TOREST action.
	 */
	@Test
	public void loginWithSmsCodeGoesOnToTheOrder() {
		// as RestaurantActivity leaves it when the order button needs a login
		sp.edit().putBoolean(DianCanApplication.FROM_ORDER, true).commit();
		Activity general = Robolectric.buildActivity(GeneralAddressActivity.class).setup().get();
		final Activity login = open(general, R.id.btn_to_login);
		login.findViewById(R.id.mobile_login).performClick();
		type(login, R.id.input_number, "1380013");
		login.findViewById(R.id.get_code).performClick();
		// A number that is too short is refused on the click itself, before any request, so no
		// wait is needed.
		assertEquals(login.getString(R.string.mobile_error), toast());
		type(login, R.id.input_number, "13800138000");
		login.findViewById(R.id.get_code).performClick();
		// AppServer keeps the last code it issued for each mobile, and the test types that code
		// back.
		Phone.waitFor(() -> AppServer.latestCode("13800138000") != null);
		type(login, R.id.input_code, AppServer.latestCode("13800138000"));
		login.findViewById(R.id.verify).performClick();
		Phone.waitFor(() -> login.isFinishing());
		assertEquals(1, sp.getInt(DianCanApplication.USERNAME_MEBERID, 0));
		Intent order = shadowOf(login).getNextStartedActivity();
		assertEquals(ServiceInfoActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(DianCanApplication.TOREST, order.getAction());
	}

	/**
	 * Each row of the table tab starts its own screen, and the service phone row opens the dialer
	 * with the configured number.
	 */
	@Test
	public void myTableEntries() {
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.table).performClick();
		// Waits until the tab's views are in the hierarchy before clicking them.
		Phone.waitFor(() -> home.findViewById(R.id.service_phone) != null);
		String[] targets = { GeneralAddressActivity.class.getName(),
				MyCouponActivity.class.getName(), PersonalInfoActivity.class.getName() };
		int[] rows = { R.id.general_address_view, R.id.coupon_view, R.id.personal_info_info };
		for (int i = 0; i < rows.length; i++) {
			home.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// start from its own click.
			assertEquals(targets[i], shadowOf(home).getNextStartedActivity().getComponent()
					.getClassName());
		}
		home.findViewById(R.id.service_phone).performClick();
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	/**
	 * After logging out in settings, returning home makes the orders tab ask for a login again.
	 */
	@Test
	public void settingsLogOut() {
		logIn();
		ActivityController<HomePageActivity> controller = Robolectric
				.buildActivity(HomePageActivity.class).setup();
		final Activity home = controller.get();
		home.findViewById(R.id.order).performClick();
		Phone.waitFor(() -> home.findViewById(R.id.rl_to_login) != null);
		assertEquals(View.GONE, home.findViewById(R.id.rl_to_login).getVisibility());
		home.findViewById(R.id.table).performClick();
		Phone.waitFor(() -> home.findViewById(R.id.mytable_setup) != null);
		// Home is paused and stopped, as when another screen opens over it, so it can be restarted
		// later.
		controller.pause().stop();
		Activity setup = open(home, R.id.mytable_setup);
		Activity about = open(setup, R.id.about_canzhuo_info);
		assertEquals("http://m.dining.example/about.html",
				shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
		setup.findViewById(R.id.exit_login).performClick();
		assertTrue(setup.isFinishing());
		// The default of -1 shows that logout wrote 0 and did not just remove the key.
		assertEquals(0, sp.getInt(DianCanApplication.USERNAME_MEBERID, -1));
		// back home, the orders tab asks for a login
		controller.restart().start().resume();
		home.findViewById(R.id.order).performClick();
		Phone.waitFor(() -> home.findViewById(R.id.rl_to_login).isShown());
	}

	/**
	 * The new password is checked by logging in through DataParser against AppServer, and no
	 * password may remain in preferences.
	 */
	@Test
	public void changePassword() {
		logIn();
		Activity personal = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		final Activity update = open(personal, R.id.general_account_view);
		type(update, R.id.old_pwd, "123456");
		type(update, R.id.new_pwd, "654321");
		type(update, R.id.new_pwd_again, "654321");
		update.findViewById(R.id.update).performClick();
		Phone.waitFor(() -> update.isFinishing());
		assertEquals(200, DataParser.getInstance().accountLogin("zhangsan", "654321").getCode());
		assertFalse(sp.contains(DianCanApplication.PASSWORD));
	}

	@Test
	public void updateAndDeleteAddress() throws Exception {
		logIn();
		final Activity general = Robolectric.buildActivity(GeneralAddressActivity.class).setup().get();
		final ListView list = (ListView) general.findViewById(R.id.general_address_listview);
		// The seed member has two saved addresses, and the list fills once the request returns.
		Phone.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		final Activity update = Phone.next(general);
		assertEquals("张三", ((EditText) update.findViewById(R.id.name)).getText().toString());
		type(update, R.id.address, "上海市黄浦区南京东路300号");
		update.findViewById(R.id.update).performClick();
		Phone.waitFor(() -> update.isFinishing());
		// AppServer holds the edited address as the first entry in the member's list.
		assertEquals("上海市黄浦区南京东路300号", new JSONArray(AppServer.addresses(1))
				.getJSONObject(0).getString("address"));

		// The second row opens a screen whose delete asks for confirmation in a dialog.
		list.performItemClick(null, 1, 1);
		final Activity delete = Phone.next(general);
		delete.findViewById(R.id.delete_addr).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		Phone.waitFor(() -> delete.isFinishing());
		assertEquals(1, new JSONArray(AppServer.addresses(1)).length());
	}

	/**
	 * The forgot-password screens follow one another on plain clicks, and only the final save
	 * waits for the server.
	 */
	@Test
	public void forgotPassword() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Activity forget = open(login, R.id.forget_password);
		type(forget, R.id.input_number, "13800138000");
		Activity verify = open(forget, R.id.get_password);
		final Activity setup = open(verify, R.id.verify_ok);
		type(setup, R.id.input_number, "abc123");
		type(setup, R.id.input_number_again, "abc123");
		setup.findViewById(R.id.setup_ok).performClick();
		Phone.waitFor(() -> setup.isFinishing());
		assertEquals(200, DataParser.getInstance().accountLogin("zhangsan", "abc123").getCode());
		assertFalse(sp.contains(DianCanApplication.PASSWORD));
	}

	/**
	 * Registration passes through number, code and password screens, and each step starts the next
	 * only after its request answers.
	 */
	@Test
	public void register() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		final Activity register = open(login, R.id.user_register);
		type(register, R.id.input_number, "13900000001");
		register.findViewById(R.id.get_code).performClick();
		// peekNextStartedActivity leaves the intent in place, so Phone.next can still take it
		// after the wait.
		Phone.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		final Activity verify = Phone.next(register);
		type(verify, R.id.input_number, AppServer.latestCode("13900000001"));
		verify.findViewById(R.id.register_ok).performClick();
		Phone.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
		final Activity again = Phone.next(verify);
		type(again, R.id.input_number, "abc123");
		type(again, R.id.input_number_again, "abc123");
		again.findViewById(R.id.register_again_ok).performClick();
		Phone.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		// The last screen's go_book button sets the from-login flag.
		Phone.next(again).findViewById(R.id.go_book).performClick();
		assertTrue(sp.getBoolean(DianCanApplication.FROM_LOGIN, false));
		assertEquals(200, DataParser.getInstance().accountLogin("13900000001", "abc123").getCode());
		assertFalse(sp.contains(DianCanApplication.PASSWORD));
	}

	/** A code asked for while the first countdown runs: once the screen is hidden, no countdown ticks on. */
	@Test
	public void verifyCountdownStopsWhenHidden() throws Exception {
		ActivityController<RegisterVerifyActivity> controller = Robolectric.buildActivity(
				RegisterVerifyActivity.class, new Intent().putExtra("mobile", "13900000001")).setup();
		TextView code = (TextView) controller.get().findViewById(R.id.get_code);
		code.performClick();
		// Hides the screen right after the first code request, while its countdown is running.
		controller.pause().stop();
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		String shown = code.getText().toString();
		// A countdown still running would tick during this wait and change the label.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, code.getText().toString());
	}
}
