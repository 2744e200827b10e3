/*
 * Lists the signed-in member's coupons, or shows a login prompt when no member id is stored. A
 * non-zero id from shared preferences starts a fetch on a worker thread. The fetch turns the
 * result code into a handler message, and the handler, on the UI thread, fills the list through
 * the adapter or shows an error toast. The back icon closes the screen, and the login button opens
 * login and closes this screen.
 */
package cn.valrenor.order.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.bean.Coupons;
import cn.valrenor.order.datacenter.parser.DataParser;
import cn.valrenor.order.view.ShowToast;
import cn.valrenor.order.view.UIHelper;
import cn.valrenor.order.view.adapter.MyCouponAdapter;

public class MyCouponActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener {

	private Button to_login;
	private RelativeLayout rl_to_login;
	private DataParser dataParser;

	private ImageView back;
	private ListView couponListView;

	private TextView no_coupon;
	private MyCouponAdapter mAdapter;
	/**
	 * 0 means no member is signed in. It is also the default when preferences have no id.
	 */
	private int member_id = 0;
	private SharedPreferences mShare;
	private Coupons coupons;
	private static final int FETCH_SUCCESS = 1;
	private static final int FETCH_FAILURE = 2;
	private static final int NETWORK_ERROR = 3;

	private ShowToast toast;

	/**
	 * Built on the main thread, so each case can update views and close the progress dialog that
	 * fetchCounponList opened.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case FETCH_SUCCESS:
				// An empty list hides the list view and shows the no-coupon text. The adapter is
				// still set either way, so it always holds the latest result.
				if (coupons.getCoupons().size() <= 0) {
					couponListView.setVisibility(View.GONE);
					no_coupon.setVisibility(View.VISIBLE);
				} else {
					couponListView.setVisibility(View.VISIBLE);
					no_coupon.setVisibility(View.GONE);
				}
				mAdapter.setList(coupons);
				couponListView.setAdapter(mAdapter);
				UIHelper.dismissProDialog();
				break;
			case FETCH_FAILURE:
				showFetchError();
				UIHelper.dismissProDialog();
				break;
			case NETWORK_ERROR:
				showNetError();
				UIHelper.dismissProDialog();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycoupon_activity);
		rl_to_login = (RelativeLayout) findViewById(R.id.rl_to_login);
		to_login = (Button) findViewById(R.id.btn_to_login);
		to_login.setOnClickListener(this);

		no_coupon = (TextView) findViewById(R.id.no_coupon_data);
		no_coupon.setVisibility(View.GONE);

		LayoutInflater inflater = DianCanApplication.getLayoutInflater();
		View actionbar = inflater.inflate(R.layout.actionbar_mycoupon, null);
		setCustomActionBar(actionbar);
		back = (ImageView) findViewById(R.id.coupon_back);
		back.setOnClickListener(this);
		couponListView = (ListView) findViewById(R.id.mycouponlist);
		couponListView.setOnItemClickListener(this);
		mAdapter = new MyCouponAdapter(this);
		mShare = DianCanApplication.getSharePreference();
		// Gives coupons a value before any fetch replaces it with the parsed response.
		coupons = new Coupons();

		dataParser = DataParser.getInstance();
		toast = new ShowToast(this);

		member_id = mShare.getInt(DianCanApplication.USERNAME_MEBERID, 0);
		// With no member id, nothing is fetched and only the login prompt is shown.
		if (0 == member_id) {
			rl_to_login.setVisibility(View.VISIBLE);
			couponListView.setVisibility(View.GONE);
		} else {
			rl_to_login.setVisibility(View.GONE);
			couponListView.setVisibility(View.VISIBLE);
			fetchCounponList();
		}
	}

	// 显示未登录提示
	public void showNotLoginError() {
		toast.setText(getString(R.string.not_login));
	}

	// 显示网络error提示
	public void showNetError() {
		toast.setText(getString(R.string.network_error));
	}

	// 显示Fetch error提示
	public void showFetchError() {
		toast.setText(getString(R.string.coupon_fetch_error));
	}

	public void fetchCounponList() {
		UIHelper.showProDialog(this, getString(R.string.dialog_loading_text));
		new Thread() {
			public void run() {
				// The worker thread replaces coupons here before it posts a message, so the
				// handler reads the new object.
				coupons = dataParser.findCoupon(member_id);
				final int code = coupons.getCode();
				if (code == 200) {
					handler.sendEmptyMessage(FETCH_SUCCESS);
				} else if (code == 404) {
					handler.sendEmptyMessage(NETWORK_ERROR);
				} else {
					handler.sendEmptyMessage(FETCH_FAILURE);
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coupon_back: {
			finish();
			overridePendingTransition(R.anim.close_zoom_enter,
					R.anim.close_zoom_exit);
			break;
		}
		case R.id.btn_to_login: {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			// This screen is finished, so leaving login does not return to it.
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
}
