/*
 * Changes the logged-in member's password. onClick checks that the old and new passwords are
 * non-empty and that the new one matches its repeat. A worker thread then calls changePassword and
 * posts UPDATE_SUCCESS, NETWORK_ERROR for 404, or UPDATE_FAIL to mHandler. On success, the stored
 * PASSWORD preference is removed and the screen closes.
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
 * 修改密码界面：原密码、新密码、再次输入新密码
 * 
 */
public class UpdatePasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;
	private TextView update;
	private EditText oldPwdEt, newPwdEt, newPwdAgainEt;
	private DataParser dataParser;
	private JsonResultBean jsonResultBean;
	private ShowToast mToast;
	private SharedPreferences sp;
	private int member_id = 0;
	/**
	 * A field because the worker thread reads it, while oldPwd is captured as a final local.
	 */
	private String newPwd;
	private static final int UPDATE_SUCCESS = 0;
	private static final int UPDATE_FAIL = 1;
	private static final int NETWORK_ERROR = 2;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SUCCESS:
				// The stored PASSWORD value is removed once the server accepts the change.
				sp.edit().remove(DianCanApplication.PASSWORD).commit();
				mToast.setText(getString(R.string.update_password_success));
				UIHelper.dismissProDialog();
				finish();
				overridePendingTransition(R.anim.close_zoom_enter, R.anim.close_zoom_exit);
				break;
			case UPDATE_FAIL:
				mToast.setText(getString(R.string.update_password_fail));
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
		setContentView(R.layout.update_password);
		View actionbar = DianCanApplication.getLayoutInflater().inflate(
				R.layout.actionbar_update_password, null);
		setCustomActionBar(actionbar);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		update = (TextView) findViewById(R.id.update);
		update.setOnClickListener(this);
		oldPwdEt = (EditText) findViewById(R.id.old_pwd);
		newPwdEt = (EditText) findViewById(R.id.new_pwd);
		newPwdAgainEt = (EditText) findViewById(R.id.new_pwd_again);
		sp = DianCanApplication.getSharePreference();
		// Read once in onCreate; 0 if no account is stored.
		member_id = sp.getInt(DianCanApplication.USERNAME_MEBERID, 0);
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
		case R.id.update:
			final String oldPwd = oldPwdEt.getText().toString();
			newPwd = newPwdEt.getText().toString();
			// Both the old and new passwords must be non-empty before the repeat is compared. For
			// example, "a", "b", "c" shows the not-same message.
			if ("".equals(oldPwd) || "".equals(newPwd)) {
				mToast.setText(getString(R.string.password_not_empty));
			} else if (!newPwd.equals(newPwdAgainEt.getText().toString())) {
				mToast.setText(getString(R.string.password_not_same));
			} else {
				UIHelper.showProDialog(this, getString(R.string.dialog_loading_text));
				new Thread() {
					public void run() {
						jsonResultBean = dataParser.changePassword(member_id,
								oldPwd, newPwd);
						int code = jsonResultBean.getCode();
						// 200 means success, 404 means a network error, and any other code, such
						// as a wrong old password, means UPDATE_FAIL.
						if (code == 200) {
							mHandler.sendEmptyMessage(UPDATE_SUCCESS);
						} else if (code == 404) {
							mHandler.sendEmptyMessage(NETWORK_ERROR);
						} else {
							mHandler.sendEmptyMessage(UPDATE_FAIL);
						}
					};
				}.start();
			}
			break;
		}
	}
}
