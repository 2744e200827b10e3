/*
 * Creates process-wide objects once in onCreate and hands them to every screen through static
 * getters: the private "diancan" preferences file, the layout inflater service and a default crash
 * handler. The statics stay null until the application's onCreate has run. The cart list and the
 * pending order_id are plain static fields, so every activity reads and writes the same values.
 */
package cn.valrenor.order;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;

import cn.valrenor.order.bean.SimpleMenu;

import com.testin.agent.crash.CrashHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：全局的 SharedPreferences、LayoutInflater 和购物车。
 * The constants below are the preference keys and the intent extras shared by the screens.
 */
public class DianCanApplication extends Application {

	public static final String ADDRESS = "location_address";
	public static final String LAT = "location_lat";
	public static final String LNT = "location_lnt";
	public static final String ADDRESS_CHANGED = "address_changed";
	public static final String USERNAME_MEBERID = "username_meberid";
	public static final String USERNAME = "user_name";
	public static final String PASSWORD = "user_password";
	public static final String MOBILE = "user_mobile";
	public static final String EMAIL = "user_email";
	public static final String REALNAME = "user_realname";
	public static final String FROM_LOGIN = "from_login";
	public static final String FROM_ORDER = "from_order";
	public static final String FROM_ORDER_DETAIL = "from_order_detail";
	public static final String FROM_VERIFY = "from_verify";
	public static final String RE_PAY = "re_pay";
	public static final String STORE_ID = "store_id";
	public static final String STORE_NAME = "store_name";
	public static final String BRAND_NAME = "brand_name";
	public static final String FOODNAME = "foodname";
	public static final String REMARK = "remark";
	public static final String INVOICE_TYPE = "invoice_type";
	public static final String INVOICE = "invoice";
	/**
	 * TOREST is an intent action, not a preference key. LoginActivity sets it on the intent that
	 * resumes ordering after login.
	 */
	public static final String TOREST = "cn.valrenor.order.TOREST";

	/**
	 * 待支付订单的 id，0 表示没有。
	 */
	public static int order_id = 0;

	private static SharedPreferences sharePreference;
	private static LayoutInflater layoutInflater;
	/**
	 * 购物车：点菜页交给登录或下单页的菜品。
	 */
	private static List<SimpleMenu> simpleList = new ArrayList<SimpleMenu>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Every screen reads and writes login state and navigation flags in this one file through
		// getSharePreference.
		sharePreference = getSharedPreferences("diancan", Context.MODE_PRIVATE);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Registered process-wide, so an uncaught exception on any thread reaches the crash
		// handler.
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(this));
	}

	public static SharedPreferences getSharePreference() {
		return sharePreference;
	}

	public static LayoutInflater getLayoutInflater() {
		return layoutInflater;
	}

	/**
	 * Returns the live list, not a copy, so additions or clears by any caller change the shared
	 * cart.
	 */
	public static List<SimpleMenu> getSimpleList() {
		return simpleList;
	}

	/**
	 * Swaps the reference only; a list obtained earlier from getSimpleList still points at the old
	 * cart.
	 */
	public static void setSimpleList(List<SimpleMenu> simpleList) {
		DianCanApplication.simpleList = simpleList;
	}
}
