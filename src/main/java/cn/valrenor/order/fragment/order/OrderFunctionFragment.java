/*
 * Builds the action bar at the bottom of an order screen, choosing a layout by order state. The
 * constructor maps the server status code (5, 10 or 20, 50, 60, 80) to a local state 1-5 and
 * stores the state and order id in the arguments. onCreateView reads them back and inflates the
 * matching bar, falling back to the unpaid bar. The delivery bar's urge button calls the server on
 * a worker thread, which reports back through the handler as a toast. The unpaid bar's buttons go
 * to onClick, which hands payment to a PayInterface.
 */
package cn.valrenor.order.fragment.order;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.bean.JsonResultBean;
import cn.valrenor.order.datacenter.inteface.PayInterface;
import cn.valrenor.order.datacenter.parser.DataParser;

import com.umeng.analytics.MobclickAgent;

public class OrderFunctionFragment extends Fragment implements View.OnClickListener {

	// 各种状态对应的常量
	private static final int ORDER_STATE_SERVICE = 1; // 配送中
	/**
	 * Same values as the public constants in OrderStateFragment; the constructor only uses that
	 * class's value 5 as an incoming status code.
	 */
	private static final int ORDER_STATE_ARRIVED = 2; // 已完成
	private static final int ORDER_STATE_CANCEL = 3; // 已取消
	private static final int ORDER_STATE_ORDERED = 4; // 已下单
	private static final int ORDER_STATE_NOT_PAY = 5; // 未支付

	// 各种消息对应的常量
	private static final int UPDATE_DATA = 6;
	/**
	 * What codes for handler messages, sent by the urgeOrder worker thread.
	 */
	private static final int NETWORK_ERROR = 7;
	private static final int URGE_FAIL = 8;

	private SharedPreferences sp;
	/**
	 * Holds a local state 1-5, or 0 when the status code matched no case, because the
	 * constructor's default leaves it unset.
	 */
	private int orderState;
	private int orderId;
	/**
	 * Read from shared preferences in the constructor, so an urge uses the member id as it was
	 * when the fragment was made; 0 when none is saved.
	 */
	private int member_id;

	private DataParser dataParser;
	/**
	 * Replaced by the worker thread in urgeOrder; the handler reads the urge count from it after
	 * the success message arrives.
	 */
	private JsonResultBean jsonResultBean;

	private LayoutInflater inflater;
	private PayInterface payInterface;

	/**
	 * Pay codes as used in onClick: 10 cash, 11 pos, 20 alipay, 21 weixin.
	 */
	private int paytype = 0;
	private LinearLayout dlg_wx_pay;
	private LinearLayout dlg_cash;
	private LinearLayout dlg_pos;
	private LinearLayout dlg_alipay;

	private RadioButton rb_wx_pay;
	private RadioButton rb_cash;
	private RadioButton rb_pos;
	private RadioButton rb_alipay;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// An urge that ends after the fragment has left its activity has nothing to show.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case UPDATE_DATA:

				// The toast shows the success text, then the urge count, then the unit text.
				Toast.makeText(getActivity(),
						getString(R.string.urge_success) + jsonResultBean.getUrge_count()
								+ getString(R.string.ci), Toast.LENGTH_SHORT).show();
				break;
			case NETWORK_ERROR:
				Toast.makeText(getActivity(), getString(R.string.network_fail), Toast.LENGTH_SHORT)
						.show();
				break;
			case URGE_FAIL:
				Toast.makeText(getActivity(), getString(R.string.urge_fail), Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		};
	};

	/** For the system, which makes the fragment again from its arguments. */
	public OrderFunctionFragment() {
		// Status 0 matches no case, so orderState stays 0 and the pay interface is found in
		// onCreateView.
		this(0, 0, 0, null);
	}

	/**
	 * 根据当前订单状态状态分别显示不同的订单底栏
	 * 
	 * @param orderState
	 * @param payInterface
	 */
	public OrderFunctionFragment(int orderState, int orderId, int paytype,
			PayInterface payInterface) {

		// For example, status 20 becomes ORDER_STATE_ORDERED (4), which onCreateView shows as the
		// bar with the back-to-home button.
		switch (orderState) {
		case OrderStateFragment.ORDER_STATE_NOT_PAY:
			this.orderState = ORDER_STATE_NOT_PAY;
			break;
		case 10:
		case 20:
			this.orderState = ORDER_STATE_ORDERED;
			break;
		case 50:
			this.orderState = ORDER_STATE_SERVICE;
			break;
		case 60:
			this.orderState = ORDER_STATE_ARRIVED;
			break;
		case 80:
			this.orderState = ORDER_STATE_CANCEL;
			break;
		default:
			break;
		}

		this.orderId = orderId;
		this.paytype = paytype;
		this.payInterface = payInterface;

		sp = DianCanApplication.getSharePreference();
		member_id = sp.getInt(DianCanApplication.USERNAME_MEBERID, 0);

		jsonResultBean = new JsonResultBean();
		dataParser = DataParser.getInstance();
		// Only the state and order id go into the arguments; paytype and payInterface live only in
		// fields.
		setArguments(new Bundle());
		getArguments().putInt("orderState", this.orderState);
		getArguments().putInt("orderId", orderId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The get*View helpers inflate through this field, so it must be set before the switch.
		this.inflater = getActivity().getLayoutInflater();
		orderState = getArguments().getInt("orderState");
		orderId = getArguments().getInt("orderId");
		// The fallback cast throws ClassCastException unless the hosting activity implements
		// PayInterface.
		if (payInterface == null) {
			payInterface = (PayInterface) getActivity();
		}
		View rootView;

		switch (orderState) {
		case ORDER_STATE_NOT_PAY:
			rootView = getNotPayView();
			break;
		case ORDER_STATE_SERVICE:
			rootView = getServiceView();
			break;
		case ORDER_STATE_ARRIVED:
			rootView = getArrivedView();
			break;
		case ORDER_STATE_CANCEL:
			rootView = getCancelView();
			break;
		case ORDER_STATE_ORDERED:
			rootView = getOrderedView();
			break;
		// Covers state 0 from an unmatched status code.
		default:
			rootView = getNotPayView();
			break;
		}
		return rootView;
	}

	/**
	 * 订单已完成，在这里可以投诉
	 * 
	 * @return
	 */
	private View getArrivedView() {
		View rootView = inflater.inflate(R.layout.fragment_order_function_complaint, null);
		rootView.findViewById(R.id.complaint).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with a fixed number filled in, without placing the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

			}
		});
		return rootView;
	}

	/**
	 * 订单正在配送中,不能投诉，可以催单
	 * 
	 * @return
	 */
	private View getServiceView() {
		View rootView = inflater.inflate(R.layout.fragment_order_function_service, null);
		// The empty listener makes a tap on the complaint button do nothing while the order is
		// being delivered.
		rootView.findViewById(R.id.complainted).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 投诉被禁用
			}
		});

		rootView.findViewById(R.id.reminder).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				urgeOrder();
			}
		});

		return rootView;
	}

	/**
	 * 订单已取消，什么都不能点击
	 * 
	 * @return
	 */
	private View getCancelView() {
		View rootView = inflater.inflate(R.layout.fragment_order_function_cancel, null);
		return rootView;
	}

	/**
	 * 已下单(订单不支持取消)，有回首页的按钮
	 * 
	 * @return
	 */
	private View getOrderedView() {
		View rootView = inflater.inflate(R.layout.fragment_order_function_ordered, null);
		rootView.findViewById(R.id.back_to_home).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// overridePendingTransition must come right after finish for the close animation
				// to apply to it.
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.close_zoom_enter,
						R.anim.close_zoom_exit);
			}
		});
		return rootView;
	}

	/**
	 * 未支付，显示修改支付方式和去支付两个按钮
	 * 
	 * @return
	 */
	private View getNotPayView() {
		View rootView = inflater.inflate(R.layout.fragment_order_function_not_pay, null);
		// Both buttons are handled by this fragment's onClick.
		rootView.findViewById(R.id.change_pay_type).setOnClickListener(this);
		rootView.findViewById(R.id.to_pay).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OrderScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderScreen");
	}

	/** 催单 */
	public void urgeOrder() {
		// The network call runs off the calling thread; its code picks the message: 200 success,
		// 404 network error, any other value urge failure.
		new Thread() {
			public void run() {
				jsonResultBean = dataParser.urgeOrder(member_id, orderId);
				int code = jsonResultBean.getCode();

				if (code == 200) {
					handler.sendEmptyMessage(UPDATE_DATA);
				} else if (code == 404) {
					handler.sendEmptyMessage(NETWORK_ERROR);
				} else {
					handler.sendEmptyMessage(URGE_FAIL);
				}
			};
		}.start();
	}

	@Override
	public void onClick(View view) {
		// Each dialog case stores its pay code and checks only its own radio button; e.g.
		// dlg_wx_pay sets paytype 21. change_pay_type only shows a toast.
		switch (view.getId()) {
		case R.id.dlg_cash:
			paytype = 10;
			rb_wx_pay.setChecked(false);
			rb_alipay.setChecked(false);
			rb_cash.setChecked(true);
			rb_pos.setChecked(false);
			break;
		case R.id.dlg_pos:
			paytype = 11;
			rb_wx_pay.setChecked(false);
			rb_alipay.setChecked(false);
			rb_cash.setChecked(false);
			rb_pos.setChecked(true);
			break;
		case R.id.dlg_wx_pay:
			paytype = 21;
			rb_wx_pay.setChecked(true);
			rb_alipay.setChecked(false);
			rb_cash.setChecked(false);
			rb_pos.setChecked(false);
			break;
		case R.id.dlg_alipay:
			paytype = 20;
			rb_wx_pay.setChecked(false);
			rb_alipay.setChecked(true);
			rb_cash.setChecked(false);
			rb_pos.setChecked(false);
			break;
		case R.id.change_pay_type:
			Toast.makeText(getActivity(), "暂不能修改支付方式", Toast.LENGTH_SHORT).show();
			break;
		case R.id.to_pay:
			// A null interface makes the pay button do nothing.
			if (payInterface != null) {
				payInterface.toPay();
			}
			break;
		}
	}
}
