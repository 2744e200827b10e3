/*
 * Sets a new password after recovery. onClick checks the two entries, and setPassWord sends the
 * member id, the "mobile" extra and the password from a worker thread. mHandler reacts on the main
 * thread: success removes the stored PASSWORD preference and closes the screen, while a failure
 * shows a toast and stays.
 */
package cn.valrenor.order.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.bean.JsonResultBean;
import cn.valrenor.order.datacenter.parser.DataParser;
import cn.valrenor.order.view.ShowToast;
import cn.valrenor.order.view.UIHelper;

/**
 * 找回密码后设置新密码的界面
 * 
 */
public class SetupPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;
	private TextView tv;
	private EditText passwrodFirst, passwordAgain;
	private DataParser dataParser;
	private ShowToast mToast;
	private JsonResultBean jsonResultBean;
	private String mobile = "";
	private int member_id = 0;
	/**
	 * Assigned in onClick on the main thread, then read by the worker thread started in
	 * setPassWord.
	 */
	private String password;
	private static final int SET_SUCCESS = 0;
	private static final int SET_ERROR = 1;
	private static final int NETWORK_ERROR = 2;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_SUCCESS:
				SharedPreferences sp = DianCanApplication.getSharePreference();
				// The stored PASSWORD value is removed once the server accepts the new password.
				sp.edit().remove(DianCanApplication.PASSWORD).commit();
				UIHelper.dismissProDialog();
				finish();
				overridePendingTransition(R.anim.close_zoom_enter, R.anim.close_zoom_exit);
				break;
			case SET_ERROR:
				mToast.setText(getString(R.string.password_set_failure));
				UIHelper.dismissProDialog();
				break;
			case NETWORK_ERROR:
				mToast.setText(getString(R.string.network_error));
				UIHelper.dismissProDialog();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_password);
		View actionbar = DianCanApplication.getLayoutInflater().inflate(
				R.layout.actionbar_setup_password, null);
		setCustomActionBar(actionbar);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv = (TextView) findViewById(R.id.setup_ok);
		tv.setOnClickListener(this);
		passwrodFirst = (EditText) findViewById(R.id.input_number);
		passwordAgain = (EditText) findViewById(R.id.input_number_again);
		// getStringExtra returns null when the extra is absent, which replaces the "" default.
		mobile = getIntent().getStringExtra("mobile");
		// 0 when no account is stored.
		member_id = DianCanApplication.getSharePreference().getInt(
				DianCanApplication.USERNAME_MEBERID, 0);
		mToast = new ShowToast(this);
		dataParser = DataParser.getInstance();
		jsonResultBean = new JsonResultBean();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.close_zoom_enter, R.anim.close_zoom_exit);
			break;
		case R.id.setup_ok:
			password = passwrodFirst.getText().toString();
			// Only the first entry is checked for emptiness. An empty repeat with a non-empty
			// first entry, for example "abc" and "", shows the not-same message.
			if ("".equals(password)) {
				mToast.setText(getString(R.string.password_not_empty));
			} else if (password.equals(passwordAgain.getText().toString())) {
				setPassWord();
			} else {
				mToast.setText(getString(R.string.password_not_same));
			}
			break;
		}
	}

	public void setPassWord() {
		UIHelper.showProDialog(this, getString(R.string.dialog_loading_text));
		new Thread() {
			public void run() {
				jsonResultBean = dataParser.setPassword(member_id, mobile, password);
				// 200 means success, 404 means a network error, and any other code means the
				// password was rejected.
				int code = jsonResultBean.getCode();
				if (code == 200) {
					mHandler.sendEmptyMessage(SET_SUCCESS);
				} else if (code == 404) {
					mHandler.sendEmptyMessage(NETWORK_ERROR);
				} else {
					mHandler.sendEmptyMessage(SET_ERROR);
				}
			};
		}.start();
	}
}
