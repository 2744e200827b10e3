/*
 * Logs a user in either with a mobile number and SMS verification code or with a username and
 * password, and also offers QQ and WeChat OAuth through the Umeng social SDK. Each network call
 * runs on a new worker thread that stores its result in a field and posts a what-code to mHandler.
 * mHandler runs on the main thread, where it dismisses the progress dialog and shows a toast. On
 * success, saveAccount writes the account to the shared preferences before posting, so later
 * screens see the member id. The code button is locked and counts down through a Timer whose task
 * posts to the same handler.
 */
package cn.valrenor.order.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.bean.AccountInfo;
import cn.valrenor.order.bean.JsonResultBean;
import cn.valrenor.order.datacenter.parser.DataParser;
import cn.valrenor.order.view.ShowToast;
import cn.valrenor.order.view.UIHelper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录界面，手机验证码登录和账号密码登录两个标签
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * What-codes posted to mHandler; CODETIME carries the remaining seconds in arg1.
	 */
	private static final int LOGIN_SUCCESS = 0;
	private static final int LOGIN_ERROR = 1;
	private static final int CHECK_CODE_ERROR = 2;
	private static final int NETWORK_ERROR = 3;
	private static final int CODETIME = 4;

	private ImageView back;
	private TextView mobileTab, accountTab;
	private View mobileInfo, accountInfoView;
	private EditText mobileEt, codeEt, usernameEt, passwordEt;
	private TextView codeTime;
	/**
	 * Each startTimerTask call creates a new Timer. It is cancelled when the countdown goes below
	 * zero or when the activity is destroyed.
	 */
	private Timer timer;
	private SharedPreferences mShare;
	private DataParser dataParser;
	private AccountInfo accountInfo;
	private JsonResultBean jsonResultBean;
	private ShowToast toast;

	/**
	 * Umeng social controller obtained under the "com.umeng.share" key; loginWithPlatform runs
	 * OAuth through it.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * can touch views that worker and timer threads must not touch.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_SUCCESS:
				UIHelper.dismissProDialog();
				toast.setText(getString(R.string.login_success));
				// 从下单页面过来的，登录后继续下单
				if (mShare.getBoolean(DianCanApplication.FROM_ORDER, false)) {
					Intent intent = new Intent(LoginActivity.this,
							ServiceInfoActivity.class);
					intent.setAction(DianCanApplication.TOREST);
					startActivity(intent);
					// The flag is cleared after ServiceInfoActivity starts, so a later ordinary
					// login does not jump back into ordering.
					mShare.edit()
							.putBoolean(DianCanApplication.FROM_ORDER, false)
							.commit();
				}
				// Every successful login closes this screen, whether or not ordering continues.
				finish();
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				break;
			case LOGIN_ERROR:
				toast.setText(getString(R.string.username_password_error));
				UIHelper.dismissProDialog();
				break;
			case CHECK_CODE_ERROR:
				toast.setText(getString(R.string.check_code_error));
				UIHelper.dismissProDialog();
				break;
			case NETWORK_ERROR:
				toast.setText(getString(R.string.network_error));
				UIHelper.dismissProDialog();
				break;
			case CODETIME:
				int number = msg.arg1;
				// Shows 60 down to 0 on the button. The first negative value, -1, arrives on the
				// 61st tick, about 61 seconds in; it stops the timer and makes the button
				// clickable again.
				if (number >= 0) {
					codeTime.setText(number + "");
				} else {
					timer.cancel();
					codeTime.setBackgroundResource(R.drawable.yanzhengmabeijing);
					codeTime.setText(getString(R.string.send_code));
					codeTime.setClickable(true);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		View actionbar = DianCanApplication.getLayoutInflater().inflate(
				R.layout.login_activity_actionbar, null);
		setCustomActionBar(actionbar);
		back = (ImageView) findViewById(R.id.login_back);
		back.setOnClickListener(this);
		mobileTab = (TextView) findViewById(R.id.mobile_login);
		mobileTab.setOnClickListener(this);
		accountTab = (TextView) findViewById(R.id.account_login);
		accountTab.setOnClickListener(this);
		mobileInfo = findViewById(R.id.mobile_login_info);
		accountInfoView = findViewById(R.id.account_login_info);
		mobileEt = (EditText) findViewById(R.id.input_number);
		codeEt = (EditText) findViewById(R.id.input_code);
		codeTime = (TextView) findViewById(R.id.get_code);
		codeTime.setOnClickListener(this);
		findViewById(R.id.verify).setOnClickListener(this);
		usernameEt = (EditText) findViewById(R.id.input_username);
		passwordEt = (EditText) findViewById(R.id.input_password);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.forget_password).setOnClickListener(this);
		findViewById(R.id.user_register).setOnClickListener(this);
		findViewById(R.id.qq).setOnClickListener(this);
		findViewById(R.id.weixin).setOnClickListener(this);
		mShare = DianCanApplication.getSharePreference();
		dataParser = DataParser.getInstance();
		accountInfo = new AccountInfo();
		jsonResultBean = new JsonResultBean();
		toast = new ShowToast(this);
		// Opens on the account tab; onResume may switch to the mobile tab.
		showTab(false);

		// Each platform handler is added to the Umeng SDK here, so loginWithPlatform can authorize
		// with QQ or WeChat.
		String appID = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appID, appKey);
		qqSsoHandler.addToSocialSDK();

		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		wxHandler.addToSocialSDK();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册流程结束后回到这里，已登录则关闭
		if (mShare.getInt(DianCanApplication.USERNAME_MEBERID, 0) != 0) {
			finish();
			return;
		}
		// 注册页面发现手机号已注册并已发送验证码，切换到验证码登录
		if (mShare.getBoolean(DianCanApplication.FROM_VERIFY, false)) {
			mShare.edit().putBoolean(DianCanApplication.FROM_VERIFY, false)
					.commit();
			showTab(true);
			// Uses a literal key, not a DianCanApplication constant; the field is left empty if
			// nothing is stored.
			mobileEt.setText(mShare.getString("my_mobile", ""));
			// A code has already been sent, so the button is greyed, locked and counted down
			// exactly as getCheckCode does.
			codeTime.setBackgroundResource(R.drawable.huisebeijing);
			codeTime.setClickable(false);
			startTimerTask();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer exists only after a code was requested, so it can still be null here.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			overridePendingTransition(R.anim.close_zoom_enter, R.anim.close_zoom_exit);
			break;
		case R.id.mobile_login:
			showTab(true);
			break;
		case R.id.account_login:
			showTab(false);
			break;
		case R.id.get_code:
			getCheckCode();
			break;
		case R.id.verify:
			mobileLogin();
			break;
		case R.id.login:
			accountLogin();
			break;
		case R.id.forget_password:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case R.id.user_register:
			startActivity(new Intent(this, RegisterActivity.class));
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case R.id.qq:
			loginWithPlatform(SHARE_MEDIA.QQ);
			break;
		case R.id.weixin:
			loginWithPlatform(SHARE_MEDIA.WEIXIN);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换手机验证码登录和账号密码登录
	 */
	private void showTab(boolean mobile) {
		mobileInfo.setVisibility(mobile ? View.VISIBLE : View.GONE);
		accountInfoView.setVisibility(mobile ? View.GONE : View.VISIBLE);
		mobileTab.setSelected(mobile);
		accountTab.setSelected(!mobile);
	}

	/**
	 * 获取验证码
	 */
	public void getCheckCode() {
		final String mobile = mobileEt.getText().toString();
		// Only the length is checked: any text of 11 or more characters passes, while a 10-digit
		// entry shows the mobile error.
		if (mobile.length() < 11) {
			toast.setText(getString(R.string.mobile_error));
		} else {
			// The countdown starts before the request, so the button stays locked for 60 seconds
			// even if sending fails.
			codeTime.setBackgroundResource(R.drawable.huisebeijing);
			codeTime.setClickable(false);
			startTimerTask();
			new Thread() {
				public void run() {
					// Runs on the worker thread and replaces jsonResultBean there.
					jsonResultBean = dataParser.getCheckCode(mobile);
					// Only 404 is reported, as a network error. Any other code shows nothing, and
					// the countdown keeps running.
					if (jsonResultBean.getCode() == 404) {
						mHandler.sendEmptyMessage(NETWORK_ERROR);
					}
				};
			}.start();
		}
	}

	/**
	 * 手机验证码登录
	 */
	public void mobileLogin() {
		final String mobile = mobileEt.getText().toString();
		final String verifyCode = codeEt.getText().toString();
		// The same length-only mobile check as getCheckCode, followed by a non-empty code check.
		if (mobile.length() < 11) {
			toast.setText(getString(R.string.mobile_error));
		} else if ("".equals(verifyCode)) {
			toast.setText(getString(R.string.check_code_error));
		} else {
			UIHelper.showProDialog(this, getString(R.string.logining));
			new Thread() {
				public void run() {
					accountInfo = dataParser.mobileLogin(mobile, verifyCode);
					// For any result other than 200 or 404, CHECK_CODE_ERROR becomes the message
					// shown.
					saveAccount(CHECK_CODE_ERROR);
				};
			}.start();
		}
	}

	/**
	 * 账号密码登录
	 */
	public void accountLogin() {
		final String username = usernameEt.getText().toString();
		final String password = passwordEt.getText().toString();
		// Both fields must be non-empty; the username is checked first, so an empty username hides
		// an empty password.
		if ("".equals(username)) {
			toast.setText(getString(R.string.input_name));
		} else if ("".equals(password)) {
			toast.setText(getString(R.string.input_password));
		} else {
			UIHelper.showProDialog(this, getString(R.string.logining));
			new Thread() {
				public void run() {
					accountInfo = dataParser.accountLogin(username, password);
					// For any result other than 200 or 404, LOGIN_ERROR becomes the message shown.
					saveAccount(LOGIN_ERROR);
				};
			}.start();
		}
	}

	/**
	 * 200 stores the account as RegisterVerifyActivity does, before success is posted.
	 */
	private void saveAccount(int error) {
		// Runs on the worker thread and reads the accountInfo its caller assigned just before.
		int code = accountInfo.getCode();
		if (code == 200) {
			SharedPreferences.Editor editor = mShare.edit();
			editor.putString(DianCanApplication.MOBILE, accountInfo.getMobile());
			editor.putString(DianCanApplication.EMAIL, accountInfo.getEmail());
			editor.putString(DianCanApplication.REALNAME, accountInfo.getRealname());
			editor.putString(DianCanApplication.USERNAME, accountInfo.getUsername());
			editor.putInt(DianCanApplication.USERNAME_MEBERID, accountInfo.getMember_id());
			// FROM_LOGIN is also set to true on logout in SetUpActivity, so both login and logout
			// raise it.
			editor.putBoolean(DianCanApplication.FROM_LOGIN, true);
			// commit writes synchronously, so the member id is stored before LOGIN_SUCCESS reaches
			// the main thread and onResume of other screens reads it.
			editor.commit();
			mHandler.sendEmptyMessage(LOGIN_SUCCESS);
		} else if (code == 404) {
			// A 404 code means a network failure, whichever login path called this.
			mHandler.sendEmptyMessage(NETWORK_ERROR);
		} else {
			mHandler.sendEmptyMessage(error);
		}
	}

	/**
	 * Starts Umeng OAuth for the given platform. The callbacks only show toasts, and onStart does
	 * nothing.
	 */
	private void loginWithPlatform(SHARE_MEDIA platform) {
		mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, getString(R.string.wx_login_deny),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, getString(R.string.wx_login_success),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, getString(R.string.wx_login_cancel),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 倒计时
	 */
	private void startTimerTask() {
		timer = new Timer();
		// The first run happens immediately and then repeats every 1000 ms on the Timer's own
		// thread.
		timer.schedule(new MyTimerTask(), 0, 1000);
	}

	/**
	 * Runs off the main thread, so it only posts the counter; mHandler changes the views. Each new
	 * task starts again at 60.
	 */
	private class MyTimerTask extends TimerTask {
		private int number = 60;

		@Override
		public void run() {
			// A fresh Message is built on each tick, because a Message that has been sent cannot
			// be sent again.
			Message message = new Message();
			message.what = CODETIME;
			message.arg1 = number;
			mHandler.sendMessage(message);
			number--;
		}
	}
}
