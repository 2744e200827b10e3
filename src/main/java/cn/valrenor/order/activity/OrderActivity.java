/*
 * Loads one order for the logged-in member on a worker thread. On success, it fills five fragment
 * containers in a single transaction: status, details, menu, total, and a function bar that
 * receives this activity as its PayInterface. Results come back through handler as UPDATE_DATA,
 * NETWORK_ERROR or LOAD_FAIL. The function bar reports pay-type changes through changePayType and
 * can call toPay. toPay stores the order id and the RE_PAY flag globally, then sends the WeChat
 * pay request.
 */
package cn.valrenor.order.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.bean.Order;
import cn.valrenor.order.datacenter.inteface.PayInterface;
import cn.valrenor.order.datacenter.parser.DataParser;
import cn.valrenor.order.fragment.order.OrderDetailFragment;
import cn.valrenor.order.fragment.order.OrderFunctionFragment;
import cn.valrenor.order.fragment.order.OrderMenuFragment;
import cn.valrenor.order.fragment.order.OrderPayFragment;
import cn.valrenor.order.fragment.order.OrderStateFragment;
import cn.valrenor.order.view.UIHelper;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 订单详情：状态、订单信息、菜单、总价和对应状态的底栏。
 * Started with the "order_id" extra and, from the order list, "address" as the title.
 */
public class OrderActivity extends BaseActivity implements PayInterface {

	/**
	 * What-codes the worker thread posts to handler after orderDetail returns.
	 */
	private static final int UPDATE_DATA = 1;
	private static final int NETWORK_ERROR = 2;
	private static final int LOAD_FAIL = 3;

	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	// IWXAPI 是第三方app和微信通信的openapi接口
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private DataParser dataParser;
	private Order order;
	private int order_id;
	private int member_id;
	/**
	 * Set from the loaded order on each UPDATE_DATA and overwritten whenever the function bar
	 * calls changePayType.
	 */
	private int paytype;

	private TextView tv_reload_data;
	private ScrollView sv_content;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DATA:
				tv_reload_data.setVisibility(View.GONE);
				sv_content.setVisibility(View.VISIBLE);
				paytype = order.getPaytype();
				// replace, not add, so a reload through tv_reload_data swaps the fragments instead
				// of stacking a second set.
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.order_state_fragment,
						new OrderStateFragment(order.getStatus(), order.getDelivertime()));
				transaction.replace(R.id.order_detail_fragment, new OrderDetailFragment(order));
				transaction.replace(R.id.order_menu_fragment, new OrderMenuFragment(order));
				transaction.replace(R.id.pay_fragment,
						new OrderPayFragment(String.valueOf(order.getSummoney())));
				transaction.replace(R.id.function_fragment, new OrderFunctionFragment(
						order.getStatus(), order_id, paytype, OrderActivity.this));
				transaction.commit();
				UIHelper.dismissProDialog();
				break;
			case NETWORK_ERROR:
				// After a network error, only the reload text is visible; tapping it runs
				// getOrderDetail again.
				tv_reload_data.setVisibility(View.VISIBLE);
				sv_content.setVisibility(View.GONE);
				UIHelper.dismissProDialog();
				break;
			case LOAD_FAIL:
				// A failed load only shows a toast; views from an earlier successful load stay on
				// screen.
				Toast.makeText(OrderActivity.this, getString(R.string.load_fail),
						Toast.LENGTH_SHORT).show();
				UIHelper.dismissProDialog();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		tv_reload_data = (TextView) findViewById(R.id.tv_reload_data);
		tv_reload_data.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getOrderDetail();
			}
		});
		sv_content = (ScrollView) findViewById(R.id.sv_content);

		Intent intent = getIntent();
		// 0 when the extra is missing.
		order_id = intent.getIntExtra("order_id", 0);
		// 从订单列表进入时标题是店名，支付回来的没有
		String title = intent.getStringExtra("address");

		View actionBar = LayoutInflater.from(this).inflate(R.layout.action_bar_default, null);
		TextView titleTv = (TextView) actionBar.findViewById(R.id.title);
		titleTv.setText(title == null ? getString(R.string.order_detail) : title);
		setCustomActionBar(actionBar);

		dataParser = DataParser.getInstance();
		// 0 when no account is stored.
		member_id = DianCanApplication.getSharePreference().getInt(
				DianCanApplication.USERNAME_MEBERID, 0);
		getOrderDetail();
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetail() {
		UIHelper.showProDialog(this, getString(R.string.dialog_loading_text));
		new Thread() {
			public void run() {
				// order is replaced on the worker thread; handler reads it only after UPDATE_DATA
				// has been posted.
				order = dataParser.orderDetail(member_id, order_id);
				int code = order.getCode();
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

	@Override
	public void changePayType(int payType) {
		this.paytype = payType;
	}

	/**
	 * 未支付的订单重新用微信支付。RE_PAY tells WXPayEntryActivity not to open a second order
	 * screen.
	 */
	@Override
	public void toPay() {
		// Both values are written before sendReq, and commit stores the flag synchronously.
		DianCanApplication.order_id = order_id;
		DianCanApplication.getSharePreference().edit()
				.putBoolean(DianCanApplication.RE_PAY, true).commit();
		PayReq req = new PayReq();
		req.appId = WX_APP_ID;
		// The app id is registered with the WeChat API before the request is sent.
		msgApi.registerApp(WX_APP_ID);
		msgApi.sendReq(req);
	}
}
