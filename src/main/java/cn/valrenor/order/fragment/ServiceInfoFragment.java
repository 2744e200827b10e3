/*
 * Builds the order confirmation screen and turns the cart into an order step by step. onCreate
 * fills an OrderParam from preferences and the cart; onCreateView builds the rows and starts the
 * first server call; later the address, time, remark, invoice, coupon and payment choices each
 * update that same OrderParam. Each server call runs on a new Thread, stores its result in a field
 * and posts a message code, and the handler on the main thread reads that field and updates the
 * views. Submitting checks address, time and payment before creating the order, and toPay then
 * starts payment or opens the order screen.
 */
package cn.valrenor.order.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.activity.GeneralAddressActivity;
import cn.valrenor.order.activity.InvoiceActivity;
import cn.valrenor.order.activity.OrderActivity;
import cn.valrenor.order.activity.RemarkActivity;
import cn.valrenor.order.activity.SaveAddressActivity;
import cn.valrenor.order.activity.ServiceInfoActivity;
import cn.valrenor.order.bean.CalculatedMenu;
import cn.valrenor.order.bean.CouponVerify;
import cn.valrenor.order.bean.Order;
import cn.valrenor.order.bean.SendDateTime;
import cn.valrenor.order.bean.SimpleMenu;
import cn.valrenor.order.bean.StoreMenus;
import cn.valrenor.order.bean.StoreSendMoney;
import cn.valrenor.order.bean.param.OrderParam;
import cn.valrenor.order.datacenter.parser.DataParser;
import cn.valrenor.order.view.UIHelper;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 确认订单：送餐地址、送达时间、备注、发票、优惠券、支付方式和菜品金额，提交后生成订单。
 * The cart comes from DianCanApplication and the store from the STORE_ID preference, which
 * RestaurantActivity writes before this screen opens.
 */
public class ServiceInfoFragment extends Fragment implements View.OnClickListener {

	// 各种消息对应的常量
	private static final int UPDATE_DATA = 1;
	private static final int NETWORK_ERROR = 2;
	private static final int LOAD_FAIL = 3;
	private static final int NETWORK_FAIL = 4;
	private static final int UPDATE_SEND_MONEY = 5;
	private static final int COUPON_SUCCESS = 6;
	private static final int COUPON_FAIL = 7;
	private static final int ORDER_SUCCESS = 8;
	/**
	 * Every worker thread ends by sending one of these codes, after first storing its result in
	 * the field the matching handler case reads.
	 */
	private static final int ORDER_FAIL = 9;

	// 各个界面返回的结果码
	public static final int RESULT_REMARK = 11;
	public static final int RESULT_INVOICE = 12;
	/**
	 * These double as request codes for startActivityForResult, but onActivityResult switches on
	 * the result code, so each started screen must finish with the matching value as its result
	 * code.
	 */
	public static final int RESULT_ADDRESS = 14;

	/**
	 * Used in toPay both to register with the payment API and as the request's appId.
	 */
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	/**
	 * The host must be a ServiceInfoActivity: onCreate casts to it, and the pay-type flags and
	 * msgApi are read from it.
	 */
	private ServiceInfoActivity activity;
	private SharedPreferences sp;
	private DataParser dataParser;
	private OrderParam orderParam;
	/**
	 * Replaced wholesale by getMenuMoney's thread; the handler then adjusts its fee, distance and
	 * total in place.
	 */
	private CalculatedMenu calculatedMenu;
	/**
	 * Its list of day maps feeds both the default delivery time and the date picker.
	 */
	private SendDateTime sendDateTime;
	private StoreSendMoney storeSendMoney;
	private CouponVerify couponVerify;
	/**
	 * Written by createOrder's thread and read by the handler and toPay on the main thread.
	 */
	private Order order;
	/**
	 * The cart list from DianCanApplication; showMenu and the menus JSON read it, and this class
	 * never changes it.
	 */
	private List<SimpleMenu> simpleMenus;
	private LayoutInflater inflater;

	private TextView tv_no_order_data;
	private RelativeLayout rl_order_content;
	private LinearLayout detail;
	private LinearLayout menu;
	private TextView nameTv;
	private TextView phoneTv;
	private TextView addressTv;
	private TextView timeTv;
	private TextView remarkTv;
	private TextView invoiceTv;
	private TextView couponTv;
	private TextView priceTv;
	private RadioButton pay_money;
	private RadioButton pay_pos;
	private RadioButton pay_online;

	// 优惠券抵扣的金额
	private float couponMoney = 0;
	/**
	 * Set from the coupon dialog just before verifyCoupon's thread reads it; it reaches
	 * orderParam, and couponMoney changes, only when that check succeeds, so a later failed code
	 * keeps the earlier discount.
	 */
	private String couponNo = "";

	/**
	 * Created without a Looper argument, so it runs on the thread that constructed the fragment,
	 * the main thread, where views may be touched. Each case also dismisses the progress dialog
	 * shown when its request started.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DATA:
				tv_no_order_data.setVisibility(View.GONE);
				rl_order_content.setVisibility(View.VISIBLE);
				// 商户支持的支付方式
				pay_money.setVisibility(activity.getIs_cash() == 1 ? View.VISIBLE : View.GONE);
				pay_pos.setVisibility(activity.getIs_pos() == 1 ? View.VISIBLE : View.GONE);
				pay_online.setVisibility(activity.getIs_online() == 1 ? View.VISIBLE : View.GONE);
				// The earliest delivery time is taken until the user picks another one. It belongs
				// to the first delivery day, which the date list starts with.
				if (calculatedMenu.getSendTimes().size() > 0 && sendDateTime.getSendDateTimes().size() > 0) {
					// keySet().iterator().next() takes the first key of the first day's map; if a
					// map held several keys, which comes first would depend on that map's own
					// ordering.
					orderParam.setDate(sendDateTime.getSendDateTimes().get(0).keySet().iterator().next());
					orderParam.setTime(calculatedMenu.getSendTimes().get(0));
					timeTv.setText(getString(R.string.time_value, orderParam.getDate(), orderParam.getTime()));
				}
				// The server's distance goes into the order; UPDATE_SEND_MONEY overwrites it when
				// the address changes.
				orderParam.setDistance(calculatedMenu.getDistance());
				showMenu();
				UIHelper.dismissProDialog();
				break;
			case NETWORK_ERROR:
				tv_no_order_data.setVisibility(View.VISIBLE);
				// Only the first load uses this full-screen error; tapping it calls getMenuMoney
				// again.
				rl_order_content.setVisibility(View.GONE);
				UIHelper.dismissProDialog();
				break;
			case LOAD_FAIL:
				Toast.makeText(activity, getString(R.string.load_fail), Toast.LENGTH_SHORT).show();
				UIHelper.dismissProDialog();
				break;
			case NETWORK_FAIL:
				// A later fee request only toasts on network loss and leaves the loaded screen as
				// it was.
				Toast.makeText(activity, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				UIHelper.dismissProDialog();
				break;
			case UPDATE_SEND_MONEY:
				// 地址变了，配送费重新计算，总价跟着变
				calculatedMenu.setSummoney(calculatedMenu.getSummoney()
						- calculatedMenu.getSendmoney() + storeSendMoney.getSendmoney());
				// The total still contains the old fee, so it must be corrected before this line
				// overwrites sendmoney: with total 50, old fee 5 and new fee 8 the new total is 50
				// - 5 + 8 = 53.
				calculatedMenu.setSendmoney(storeSendMoney.getSendmoney());
				calculatedMenu.setDistance(storeSendMoney.getDistance());
				orderParam.setDistance(storeSendMoney.getDistance());
				showMenu();
				UIHelper.dismissProDialog();
				break;
			case COUPON_SUCCESS:
				// A float, so 10 shows as ￥-10.0; the discount is taken off only in showMenu's
				// displayed price, not from calculatedMenu.
				couponMoney = couponVerify.getMoney();
				orderParam.setCoupon_no(couponNo);
				couponTv.setText("￥-" + couponMoney);
				showMenu();
				UIHelper.dismissProDialog();
				break;
			case COUPON_FAIL:
				// The server's own message explains why the coupon cannot be used.
				if (couponVerify.getCode() == 404) {
					Toast.makeText(activity, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				} else if (!TextUtils.isEmpty(couponVerify.getError())) {
					Toast.makeText(activity, couponVerify.getError(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, getString(R.string.coupon_fetch_error), Toast.LENGTH_SHORT).show();
				}
				UIHelper.dismissProDialog();
				break;
			case ORDER_SUCCESS:
				UIHelper.dismissProDialog();
				// Dismissed before toPay, which finishes the activity.
				toPay();
				break;
			case ORDER_FAIL:
				UIHelper.dismissProDialog();
				if (order.getCode() == 404) {
					Toast.makeText(activity, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, getString(R.string.order_fail), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException if any other activity hosts this fragment.
		activity = (ServiceInfoActivity) getActivity();
		sp = DianCanApplication.getSharePreference();
		dataParser = DataParser.getInstance();
		// Empty placeholders keep these fields non-null until getMenuMoney's thread replaces them.
		calculatedMenu = new CalculatedMenu();
		sendDateTime = new SendDateTime();
		simpleMenus = DianCanApplication.getSimpleList();

		// 购物车里每个菜的id和份数
		JSONArray menus = new JSONArray();
		// If a put throws, the loop stops and menus keeps only the dishes added before the
		// failure.
		try {
			for (SimpleMenu simpleMenu : simpleMenus) {
				JSONObject jsonMenu = new JSONObject();
				jsonMenu.put("menu_id", simpleMenu.getMenuItem().getMenu_id());
				jsonMenu.put("number", simpleMenu.getBookNumber());
				menus.put(jsonMenu);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		orderParam = new OrderParam();
		// Missing preferences give 0 for the ids and coordinates and an empty string for mobile
		// and address.
		orderParam.setMember_id(sp.getInt(DianCanApplication.USERNAME_MEBERID, 0));
		orderParam.setStore_id(sp.getInt(DianCanApplication.STORE_ID, 0));
		orderParam.setMobile(sp.getString(DianCanApplication.MOBILE, ""));
		orderParam.setAddress(sp.getString(DianCanApplication.ADDRESS, ""));
		orderParam.setLongitude(sp.getFloat(DianCanApplication.LNT, 0));
		orderParam.setLatitude(sp.getFloat(DianCanApplication.LAT, 0));
		// Starts empty rather than null; RESULT_REMARK replaces it.
		orderParam.setRemark("");
		orderParam.setMenus(menus);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics library times this page.
		MobclickAgent.onPageStart("ServiceInfoScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ServiceInfoScreen");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for addItem, showMenu and showDatePicker, so it must be set before the addItem
		// calls below.
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_service_ensure, null);
		tv_no_order_data = (TextView) rootView.findViewById(R.id.tv_no_order_data);
		tv_no_order_data.setOnClickListener(this);
		rl_order_content = (RelativeLayout) rootView.findViewById(R.id.rl_order_content);
		detail = (LinearLayout) rootView.findViewById(R.id.detail);
		menu = (LinearLayout) rootView.findViewById(R.id.menu);
		priceTv = (TextView) rootView.findViewById(R.id.price);
		rootView.findViewById(R.id.ok).setOnClickListener(this);

		// 送餐地址
		View addressView = inflater.inflate(R.layout.layout_service_address, detail, false);
		nameTv = (TextView) addressView.findViewById(R.id.name);
		phoneTv = (TextView) addressView.findViewById(R.id.phone);
		addressTv = (TextView) addressView.findViewById(R.id.address);
		// Phone and address come from preferences, but the name row stays empty until an address
		// screen returns one.
		phoneTv.setText(orderParam.getMobile());
		addressTv.setText(orderParam.getAddress());
		addressView.setOnClickListener(this);
		addressView.findViewById(R.id.general_address).setOnClickListener(this);
		detail.addView(addressView);

		// With no delivery days loaded, or none returned, a toast is shown instead of the picker.
		timeTv = addItem(detail, getString(R.string.send_time),
				getString(R.string.please_choose_send_time), new View.OnClickListener() {
					public void onClick(View v) {
						if (sendDateTime.getSendDateTimes().size() > 0) {
							showDatePicker();
						} else {
							Toast.makeText(activity, getString(R.string.no_date_time),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		remarkTv = addItem(detail, getString(R.string.remark), getString(R.string.remark_hint),
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(activity, RemarkActivity.class);
						// The remark and invoice screens report back through onActivityResult by
						// result code.
						startActivityForResult(intent, RESULT_REMARK);
						activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
					}
				});
		invoiceTv = addItem(detail, getString(R.string.invoice_info), getString(R.string.no_invoice),
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(activity, InvoiceActivity.class);
						startActivityForResult(intent, RESULT_INVOICE);
						activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
					}
				});
		// Entering a code starts verification; the row text changes only when it succeeds.
		couponTv = addItem(detail, getString(R.string.coupon_code),
				getString(R.string.please_input_coupon_code), new View.OnClickListener() {
					public void onClick(View v) {
						showCouponDialog();
					}
				});

		// 支付方式
		pay_money = (RadioButton) rootView.findViewById(R.id.pay_money);
		pay_pos = (RadioButton) rootView.findViewById(R.id.pay_pos);
		pay_online = (RadioButton) rootView.findViewById(R.id.pay_online);
		RadioGroup payGroup = (RadioGroup) rootView.findViewById(R.id.pay_type_group);
		// Only a check change sets paytype, so until the user picks an option it stays 0 and
		// createOrder stops.
		payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 10 现金, 11 刷卡, 21 微信支付
				if (checkedId == R.id.pay_money) {
					orderParam.setPaytype(10);
				} else if (checkedId == R.id.pay_pos) {
					orderParam.setPaytype(11);
				} else if (checkedId == R.id.pay_online) {
					orderParam.setPaytype(21);
				}
			}
		});

		// Started last because its handler messages write to the views found above.
		getMenuMoney();
		return rootView;
	}

	/**
	 * 添加一行key-value，返回显示内容的TextView
	 */
	private TextView addItem(LinearLayout parent, String key, String value,
			View.OnClickListener listener) {
		// Inflated with attachToRoot false and added explicitly so the parent's layout params
		// apply; menu rows pass a null listener, detail rows their click action.
		View itemView = inflater.inflate(R.layout.layout_service_ensure_item, parent, false);
		itemView.setOnClickListener(listener);
		((TextView) itemView.findViewById(R.id.key)).setText(key);
		TextView valueTv = (TextView) itemView.findViewById(R.id.value);
		valueTv.setText(value);
		parent.addView(itemView);
		return valueTv;
	}

	/**
	 * 菜品清单和金额
	 */
	private void showMenu() {
		// Clears earlier rows because this runs again after every fee or coupon change.
		menu.removeAllViews();
		for (SimpleMenu simpleMenu : simpleMenus) {
			View itemView = inflater.inflate(R.layout.layout_service_info_money, menu, false);
			((TextView) itemView.findViewById(R.id.key)).setText(simpleMenu.getMenuItem().getMenu_name());
			((TextView) itemView.findViewById(R.id.number)).setText("x" + simpleMenu.getBookNumber());
			((TextView) itemView.findViewById(R.id.money)).setText("￥"
					+ simpleMenu.getMenuItem().getMenu_money() * simpleMenu.getBookNumber());
			menu.addView(itemView);
		}
		// Box, delivery and user discount rows come from the server's pricing and follow the
		// dishes.
		addItem(menu, getString(R.string.box_money), "￥" + calculatedMenu.getBoxmoney(), null);
		addItem(menu, getString(R.string.send_money), "￥" + calculatedMenu.getSendmoney(), null);
		addItem(menu, getString(R.string.yonghu_discount), "￥-" + calculatedMenu.getDismoney(), null);
		// The coupon is taken off the total the server computed.
		priceTv.setText("￥" + (calculatedMenu.getSummoney() - couponMoney));
	}

	/**
	 * 提交菜单，由服务器计算金额和送达时间
	 */
	private void getMenuMoney() {
		// Shown here and dismissed by whichever handler case the thread's result triggers.
		UIHelper.showProDialog(activity, getString(R.string.dialog_loading_text));
		new Thread() {
			public void run() {
				// Started again after login (action TOREST), the screen gets no pay types from
				// the menu, so they are read from the store once more.
				if (DianCanApplication.TOREST.equals(activity.getIntent().getAction())) {
					StoreMenus storeMenus = dataParser.storeMenu(orderParam.getStore_id());
					// The flags are set on the activity before UPDATE_DATA is sent, which reads
					// them to show the pay options.
					activity.setIs_cash(storeMenus.getIs_cash());
					activity.setIs_pos(storeMenus.getIs_pos());
					activity.setIs_online(storeMenus.getIs_online());
				}
				// The cart is priced from orderParam's menus, store and address fields as they
				// stand at this moment.
				calculatedMenu = dataParser.submitMenu(orderParam);
				// Fetched for the same store and coordinates; its own code is not checked, only
				// the pricing result's.
				sendDateTime = dataParser.findSendDateTime(orderParam.getStore_id(),
						orderParam.getLongitude(), orderParam.getLatitude());
				// 200 shows the content, 404 the full-screen retry text, and anything else a
				// load-fail toast.
				int code = calculatedMenu.getCode();
				if (code == 200) {
					handler.sendEmptyMessage(UPDATE_DATA);
				} else if (code == 404) {
					handler.sendEmptyMessage(NETWORK_ERROR);
				} else {
					handler.sendEmptyMessage(LOAD_FAIL);
				}
			};
		}.start();
	}

	/**
	 * 左边日期，右边该日期的送达时间，选中时间后关闭
	 */
	private void showDatePicker() {
		View pickerView = inflater.inflate(R.layout.window_date_picker, null);
		ListView dateList = (ListView) pickerView.findViewById(R.id.date);
		ListView timeList = (ListView) pickerView.findViewById(R.id.time_picker);
		// Dates are gathered from each day map in order, so a position in dates matches the same
		// position in the day list when each map holds one day.
		final List<String> dates = new ArrayList<String>();
		final List<String> times = new ArrayList<String>();
		for (Map<String, List<String>> sendDay : sendDateTime.getSendDateTimes()) {
			dates.addAll(sendDay.keySet());
		}
		// Starts on the first day's times; this needs at least one day, which the time row's click
		// checks before calling.
		times.addAll(sendDateTime.getSendDateTimes().get(0).get(dates.get(0)));
		// A one-element array so the anonymous listeners, which can only capture final locals, can
		// still change the chosen date.
		final String[] date = { dates.get(0) };
		final ArrayAdapter<String> timeAdapter = new ArrayAdapter<String>(activity,
				R.layout.picker_item_date, R.id.date_content, times);
		dateList.setAdapter(new ArrayAdapter<String>(activity, R.layout.picker_item_date,
				R.id.date_content, dates));
		timeList.setAdapter(timeAdapter);

		// Focusable, so the popup takes input and Back dismisses it.
		final PopupWindow popupWindow = new PopupWindow(pickerView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// Without a background, older platform versions do not dismiss the popup on an outside
		// touch.
		Drawable dw = getResources().getDrawable(R.color.global_bacground_white);
		popupWindow.setBackgroundDrawable(dw);
		dateList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Days and their time lists come in the same order, one map per day.
				date[0] = dates.get(position);
				times.clear();
				times.addAll(sendDateTime.getSendDateTimes().get(position).get(date[0]));
				timeAdapter.notifyDataSetChanged();
			}
		});
		timeList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only a time tap commits; tapping a date just swaps the time list, so the chosen
				// date and time are stored together.
				orderParam.setDate(date[0]);
				orderParam.setTime(times.get(position));
				timeTv.setText(getString(R.string.time_value, date[0], times.get(position)));
				popupWindow.dismiss();
			}
		});
		// Anchored to the content layout and shown at the bottom of the window.
		popupWindow.showAtLocation(rl_order_content, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 地址换了以后重新获取配送费
	 */
	private void getSendMoney() {
		UIHelper.showProDialog(activity, getString(R.string.dialog_loading_text));
		new Thread() {
			public void run() {
				// Uses the coordinates that onActivityResult stored just before calling this.
				storeSendMoney = dataParser.getSendMoney(orderParam.getStore_id(),
						orderParam.getLongitude(), orderParam.getLatitude());
				int code = storeSendMoney.getCode();
				if (code == 200) {
					handler.sendEmptyMessage(UPDATE_SEND_MONEY);
				} else if (code == 404) {
					handler.sendEmptyMessage(NETWORK_FAIL);
				} else {
					handler.sendEmptyMessage(LOAD_FAIL);
				}
			};
		}.start();
	}

	/**
	 * 输入优惠券码
	 */
	private void showCouponDialog() {
		final EditText couponEt = new EditText(activity);
		couponEt.setHint(getString(R.string.please_input_coupon_code));
		new AlertDialog.Builder(activity).setTitle(getString(R.string.coupon_code)).setView(couponEt)
				.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Trimmed; a blank entry closes the dialog without a request and keeps any
						// earlier coupon.
						couponNo = couponEt.getText().toString().trim();
						if (!TextUtils.isEmpty(couponNo)) {
							verifyCoupon();
						}
					}
				}).setNegativeButton(getString(R.string.dialog_back), null).show();
	}

	private void verifyCoupon() {
		UIHelper.showProDialog(activity, getString(R.string.dialog_loading_text));
		// The thread sends the current server total as text, e.g. 53.0f becomes "53.0", so the
		// coupon is checked against the total after any fee change.
		new Thread() {
			public void run() {
				// getCode() is the coupon's own check once the request went through.
				couponVerify = dataParser.verifyCoupon(couponNo, orderParam.getMember_id(),
						String.valueOf(calculatedMenu.getSummoney()), orderParam.getMobile());
				if (couponVerify.getCode() == 200) {
					handler.sendEmptyMessage(COUPON_SUCCESS);
				} else {
					handler.sendEmptyMessage(COUPON_FAIL);
				}
			};
		}.start();
	}

	/**
	 * 提交订单
	 */
	private void createOrder() {
		// The name is only set from an address screen's result, so an address must be picked or
		// typed before any order can go out.
		if (TextUtils.isEmpty(orderParam.getName()) || TextUtils.isEmpty(orderParam.getMobile())
				|| TextUtils.isEmpty(orderParam.getAddress())) {
			Toast.makeText(activity, getString(R.string.please_choose_address_first), Toast.LENGTH_SHORT).show();
			return;
		}
		// Filled by UPDATE_DATA with the earliest time when any exist, or by the picker.
		if (TextUtils.isEmpty(orderParam.getTime())) {
			Toast.makeText(activity, getString(R.string.please_choose_send_time), Toast.LENGTH_SHORT).show();
			return;
		}
		if (orderParam.getPaytype() == 0) {
			Toast.makeText(activity, getString(R.string.choose_pay_type), Toast.LENGTH_SHORT).show();
			return;
		}
		UIHelper.showProDialog(activity, getString(R.string.dialog_loading_text));
		new Thread() {
			public void run() {
				// Sends the whole orderParam; coupon_no is in it only if a coupon was verified.
				order = dataParser.createOrder(orderParam);
				if (order.getCode() == 200) {
					handler.sendEmptyMessage(ORDER_SUCCESS);
				} else {
					handler.sendEmptyMessage(ORDER_FAIL);
				}
			};
		}.start();
	}

	/**
	 * 现金和刷卡直接进入订单详情，微信支付的结果由WXPayEntryActivity打开订单
	 */
	private void toPay() {
		if (orderParam.getPaytype() == 21) {
			// The order id is kept in the application because this activity finishes right after
			// the request is sent.
			DianCanApplication.order_id = order.getOrder_id();
			sp.edit().putBoolean(DianCanApplication.RE_PAY, false).commit();
			PayReq req = new PayReq();
			req.appId = WX_APP_ID;
			activity.msgApi.registerApp(WX_APP_ID);
			activity.msgApi.sendReq(req);
		} else {
			Intent intent = new Intent(activity, OrderActivity.class);
			intent.putExtra("order_id", order.getOrder_id());
			startActivity(intent);
			activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			// 通知订单列表刷新
			activity.sendBroadcast(new Intent("refresh_order"));
		}
		// Both branches end this screen, so Back cannot return to the confirmation.
		activity.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled screen returns RESULT_CANCELED (0), which matches no case, so nothing
		// changes.
		switch (resultCode) {
		case RESULT_ADDRESS:
			// Replaced with whatever the screen returns; a missing extra gives null, which
			// createOrder's empty checks then catch.
			orderParam.setName(data.getStringExtra("name"));
			orderParam.setMobile(data.getStringExtra("phone"));
			orderParam.setAddress(data.getStringExtra("address"));
			nameTv.setText(orderParam.getName());
			phoneTv.setText(orderParam.getMobile());
			addressTv.setText(orderParam.getAddress());
			// Only a saved address carries coordinates; a typed one keeps the current fee.
			if (data.hasExtra("latitude")) {
				orderParam.setLatitude(data.getFloatExtra("latitude", 0));
				orderParam.setLongitude(data.getFloatExtra("longitude", 0));
				getSendMoney();
			}
			break;
		case RESULT_REMARK:
			orderParam.setRemark(data.getStringExtra(DianCanApplication.REMARK));
			remarkTv.setText(orderParam.getRemark());
			break;
		case RESULT_INVOICE:
			orderParam.setInvoice(data.getIntExtra(DianCanApplication.INVOICE_TYPE, 0));
			// Type 0 sends an empty title while the row still shows the returned INVOICE text.
			orderParam.setInvoice_title(orderParam.getInvoice() == 0 ? "" : data
					.getStringExtra(DianCanApplication.INVOICE));
			invoiceTv.setText(data.getStringExtra(DianCanApplication.INVOICE));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The full-screen error text doubles as a retry button.
		case R.id.tv_no_order_data:
			getMenuMoney();
			break;
		case R.id.general_address:
			// GeneralAddressActivity hands an address back only when FROM_ORDER is set.
			sp.edit().putBoolean(DianCanApplication.FROM_ORDER, true).commit();
			intent = new Intent(activity, GeneralAddressActivity.class);
			startActivityForResult(intent, RESULT_ADDRESS);
			activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case R.id.ok:
			createOrder();
			break;
		default:
			// 点击地址栏，手动填写送餐地址
			intent = new Intent(activity, SaveAddressActivity.class);
			// Prefills the manual address form with the current values; the name is null until an
			// address has been returned.
			intent.putExtra("name", orderParam.getName());
			intent.putExtra("phone", orderParam.getMobile());
			intent.putExtra("address", orderParam.getAddress());
			startActivityForResult(intent, RESULT_ADDRESS);
			activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		}
	}
}
