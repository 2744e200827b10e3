/*
 * Shows the signed-in member's orders in a pull-to-refresh list, or a login prompt when no member
 * id is stored. Each load runs on a background thread that calls fetchOrderData, which replaces
 * userOrders, and then posts a message code to the handler. On the UI thread, the handler copies
 * those results into bindUserOrders, the list the adapter draws. The fields page and total link
 * pull-up paging and the handler: page is reset to 0 on a full reload, raised before a page load
 * and lowered again if that load fails. Reloads also start from login and order-detail flags in
 * shared preferences, checked in onResume, and from a "refresh_order" broadcast.
 */
package cn.valrenor.order.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.activity.LoginActivity;
import cn.valrenor.order.activity.OrderActivity;
import cn.valrenor.order.bean.UserOrders;
import cn.valrenor.order.datacenter.parser.DataParser;
import cn.valrenor.order.view.UIHelper;
import cn.valrenor.order.view.adapter.OrderListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class MyOrderFragment extends Fragment implements View.OnClickListener {

	private DataParser dataParser;
	/**
	 * Holds only the most recent server response; each fetch replaces it from a worker thread, and
	 * the handler reads it afterwards.
	 */
	private UserOrders userOrders;
	/**
	 * The list the adapter was built with; only the handler changes its contents, so the adapter
	 * keeps the same object throughout.
	 */
	private UserOrders bindUserOrders;
	/**
	 * Zero-based page index sent with row to findUserOrder.
	 */
	private int page = 0;
	private int row = 10;
	private SharedPreferences sp;
	private RelativeLayout rl_to_login;
	private RelativeLayout fl_order_content;
	private Button btn_to_login;
	private TextView no_order;
	private TextView no_order_data;
	private ListView orderListView;
	private BaseAdapter adapter;
	private PullToRefreshListView ptrListView;
	private View rootView;
	private boolean isRefresh;
	private int member_id = 0;
	/**
	 * Server-reported total order count, compared with the bound list size to decide whether a
	 * pull-up may request another page.
	 */
	private long total = 0;
	private static final int UPDATE_DATA = 1;
	private static final int ADD_DATA = 2;
	private static final int NETWORK_ERROR = 3;
	private static final int DISMISS_DIALOG = 4;
	private static final int ADD_DATA_FAIL = 5;

	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * creates the fragment.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A load that ends after the fragment has left its activity has nothing to show.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case UPDATE_DATA:
				total = userOrders.getCount();
				// Clear then addAll replaces the rows in place, so the adapter sees the new data
				// without being rebuilt.
				bindUserOrders.getUserOrders().clear();
				bindUserOrders.getUserOrders().addAll(
						userOrders.getUserOrders());
				if (bindUserOrders.getUserOrders().size() > 0) {
					if (isRefresh) {
						isRefresh = false;
					}
					ptrListView.setVisibility(View.VISIBLE);
					no_order_data.setVisibility(View.GONE);
					no_order.setVisibility(View.GONE);
				} else {
					// 刷新时无数据也显示无订单
					if (isRefresh) {
						isRefresh = false;
					}
					// With no orders the list stays visible and no_order_data shows; no_order is
					// kept for the network-error case.
					ptrListView.setVisibility(View.VISIBLE);
					no_order_data.setVisibility(View.VISIBLE);
					no_order.setVisibility(View.GONE);
				}

				adapter.notifyDataSetChanged();
				UIHelper.dismissProDialog();
				break;
			case ADD_DATA:
				// count代表总数
				total = userOrders.getCount();
				// Appends the fetched page to the rows already shown, e.g. 10 bound rows plus a
				// 10-row page 1 gives 20.
				bindUserOrders.getUserOrders().addAll(
						userOrders.getUserOrders());
				adapter.notifyDataSetChanged();
				UIHelper.dismissProDialog();
				break;
			case ADD_DATA_FAIL:
				Toast.makeText(getActivity(), getString(R.string.load_fail),
						Toast.LENGTH_SHORT).show();
				// Undoes the page++ made in onPullUpToRefresh, so the next pull-up asks for the
				// same page again.
				page = page - 1;
				UIHelper.dismissProDialog();
				break;
			case NETWORK_ERROR:
				// A network error leaves any rows already bound in the list.
				no_order.setVisibility(View.VISIBLE);
				no_order_data.setVisibility(View.GONE);
				ptrListView.setVisibility(View.VISIBLE);
				UIHelper.dismissProDialog();
				break;
			case DISMISS_DIALOG:
				UIHelper.dismissProDialog();
				break;
			}

			// 下拉新数据
			if (ptrListView.isRefreshing()) {
				ptrListView.onRefreshComplete();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 业务类实例
		dataParser = DataParser.getInstance();
		// 用户订单bean
		userOrders = new UserOrders();
		// 用户绑定的订单bean
		bindUserOrders = new UserOrders();
		// 首选项
		sp = DianCanApplication.getSharePreference();

		// Registered on the activity here and unregistered in onDestroy; the two calls must stay
		// paired.
		IntentFilter filter = new IntentFilter("refresh_order");
		getActivity().registerReceiver(refreshOrderReceiver, filter);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(refreshOrderReceiver);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

		// 友盟统计
		MobclickAgent.onPageEnd("HomeScreen");
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onPageStart("HomeScreen");
		// 如果来自登录页
		boolean is_from_login = sp.getBoolean(
				DianCanApplication.FROM_LOGIN, false);
		// The flag is reset once read, so each return from the login screen triggers one reload.
		if (is_from_login) {
			// 复位
			sp.edit()
					.putBoolean(DianCanApplication.FROM_LOGIN, false)
					.commit();

			// 获取会员Id
			member_id = sp.getInt(DianCanApplication.USERNAME_MEBERID, 0);
			if (member_id != 0) {
				// 登录成功
				fl_order_content.setVisibility(View.VISIBLE);
				rl_to_login.setVisibility(View.GONE);
				// 弹出进度对话框
				UIHelper.showProDialog(getActivity(), getText(
						R.string.dialog_loading_text).toString());
				// 获取用户订单
				getUserOrders(false);
			} else {
				// 登录失败
				fl_order_content.setVisibility(View.GONE);
				rl_to_login.setVisibility(View.VISIBLE);
			}
		}

		// 来自订单详情
		boolean is_from_order_detail = sp.getBoolean(
				DianCanApplication.FROM_ORDER_DETAIL, false);
		// Same one-shot flag pattern as the login flag, reloading page 0 after the order detail
		// screen.
		if (is_from_order_detail) {
			// 复位
			sp.edit()
					.putBoolean(DianCanApplication.FROM_ORDER_DETAIL, false)
					.commit();
			// 获取用户订单
			getUserOrders(false);
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The root view consumes every touch, so touches on empty areas do not reach views behind
		// the fragment.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 引入布局文件
		rootView = inflater.inflate(R.layout.fragment_my_order, null);

		// 初始化控件
		rl_to_login = (RelativeLayout) rootView.findViewById(R.id.rl_to_login);
		fl_order_content = (RelativeLayout) rootView
				.findViewById(R.id.fl_order_content);

		btn_to_login = (Button) rootView.findViewById(R.id.btn_to_login);
		btn_to_login.setOnClickListener(this);

		no_order_data = (TextView) rootView.findViewById(R.id.no_order_data);

		no_order_data.setVisibility(View.GONE);

		// 控件初始化
		ptrListView = (PullToRefreshListView) rootView
				.findViewById(R.id.order_list);
		// Blocks scrolling while a refresh is running, so the list cannot move under a load in
		// progress.
		ptrListView.setScrollingWhileRefreshingEnabled(false);
		// BOTH lets pull-down reload page 0 and pull-up load the next page; the labels below apply
		// only to the pull-up end.
		ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		ptrListView
				.getLoadingLayoutProxy(false, true)
				.setPullLabel(
						getString(R.string.pull_up_to_load_more));
		ptrListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.loading));
		ptrListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_to_load_more));

		no_order = (TextView) rootView.findViewById(R.id.no_order);
		no_order.setVisibility(View.GONE);
		orderListView = ptrListView.getRefreshableView();

		// 订单列表适配器初始化
		adapter = new OrderListAdapter(getActivity(), bindUserOrders);
		orderListView.setAdapter(adapter);

		// 设置监听器
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				getUserOrders(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				// Example: with total 25 and 20 rows bound, page goes up and the next page loads;
				// with 25 bound, the toast shows instead.
				if (bindUserOrders.getUserOrders().size() < total) {
					page++;
					getUserOrdersWithPage();
				} else {
					Toast.makeText(getActivity(),
							getString(R.string.no_more_data),
							Toast.LENGTH_SHORT).show();
					// Sent through the handler so its final step also stops the pull-up spinner.
					handler.sendEmptyMessage(DISMISS_DIALOG);
				}
			}
		});

		// 设置item监听器
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 有header，所以减一
				int currentPosition = position - 1;
				Intent intent = new Intent(getActivity(), OrderActivity.class);
				intent.putExtra("order_id", bindUserOrders.getUserOrders()
						.get(currentPosition).getOrder_id());
				// Passes the label as brand name followed by the store name in parentheses.
				intent.putExtra("address", bindUserOrders.getUserOrders()
						.get(currentPosition).getBrand_name()
						+ "("
						+ bindUserOrders.getUserOrders().get(currentPosition)
								.getStore_name() + ")");
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.zoom_enter,
						R.anim.zoom_exit);
			}
		});

		// 查看用户是否已登录
		member_id = sp.getInt(DianCanApplication.USERNAME_MEBERID, 0);

		// 如果已登录
		if (member_id != 0) {
			fl_order_content.setVisibility(View.VISIBLE);
			rl_to_login.setVisibility(View.GONE);
			// 弹出进度对话框
			UIHelper.showProDialog(getActivity(), getText(
					R.string.dialog_loading_text).toString());
			// 获取用户订单
			getUserOrders(false);

		} else {
			// 尚未登录
			fl_order_content.setVisibility(View.GONE);
			rl_to_login.setVisibility(View.VISIBLE);
		}

		// 返回视图
		return rootView;
	}

	/**
	 * 下拉刷新用户最新订单
	 * 
	 */
	private void getUserOrders(final boolean showDialog) {
		// Only a true showDialog shows the progress dialog here; callers that pass false show it
		// themselves or rely on the pull-to-refresh spinner.
		if (showDialog) {
			// 弹出进度对话框
			UIHelper.showProDialog(getActivity(), getText(
					R.string.dialog_loading_text).toString());
		}

		// Reset before the thread starts, so fetchOrderData requests the first page.
		page = 0;
		new Thread() {
			public void run() {
				try {
					// 暂停一秒
					sleep(1000);
					fetchOrderData();

					// Code 200 replaces the list; code 404 shows the network-error view.
					int code = userOrders.getCode();
					if (code == 200) {
						handler.sendEmptyMessage(UPDATE_DATA);
					} else if (code == 404) {
						handler.sendEmptyMessage(NETWORK_ERROR);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 根据分页获取用户订单
	 * 
	 */
	private void getUserOrdersWithPage() {
		new Thread() {
			public void run() {
				fetchOrderData();
				// Any code other than 404 is handled as a successful page and appended.
				if (userOrders.getCode() == 404) {
					handler.sendEmptyMessage(ADD_DATA_FAIL);
				} else {
					handler.sendEmptyMessage(ADD_DATA);
				}
			}
		}.start();
	}

	/**
	 * 抓取用户订单
	 * */
	private void fetchOrderData() {
		// Called on worker threads; it reads member_id, page and row at the moment of the call.
		userOrders = dataParser.findUserOrder(member_id, page, row);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_to_login:
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.zoom_enter,
					R.anim.zoom_exit);
			break;
		}
	}

	BroadcastReceiver refreshOrderReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Reloads from page 0 without showing the progress dialog.
			if (action.equals("refresh_order")) {
				getUserOrders(false);
			}
		}
	};

}
