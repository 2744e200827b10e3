/*
 * Collects a mobile number, asks the server whether it is already registered, and then either
 * requests a registration code and moves to RegisterVerifyActivity, or offers a popup that sends a
 * login code instead. Network calls run on short-lived background threads and report back only
 * through message codes posted to mHandler, which does all UI work. checkMobileExist is the entry
 * point for the main button, and its MOBILE_NOEXIST result chains into getCheckCode, whose success
 * starts verification. Separate QQ and WeChat buttons run the social SDK's OAuth flow and show the
 * returned profile fields as toasts.
 */
package cn.valrenor.order.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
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

import java.util.Map;
import java.util.Set;

/**
 * 注册界面，输入手机号，并获取验证码
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private TextView ok;
	private TextView login;
	private SharedPreferences sp;
	private EditText mobileEt;
	private ShowToast toast;
	private DataParser dataParser;
	private JsonResultBean jsonResultBean;
	private PopupWindow popWindow;
	private View actionbar;

	/**
	 * Social SDK controller shared by both OAuth flows. onCreate attaches the QQ and WeChat
	 * handlers to the SDK before any login click can reach it.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Message codes that worker threads send to mHandler. The values only need to differ from each
	 * other within this class.
	 */
	private static final int CHECK_CODE_SUCCESS = 0;
	private static final int CHECK_CODE_FAILURE = 1;
	private static final int MOBILE_ERROR = 2;
	private static final int MOBILE_EXIST = 3;
	private static final int MOBILE_NOEXIST = 4;
	private static final int NETWORK_ERROR = 5;
	/**
	 * Created on the activity's thread, so navigation and toasts triggered by background results
	 * run here rather than on the worker threads. Every branch also closes the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_CODE_SUCCESS:
				Intent intent=new Intent(RegisterActivity.this,RegisterVerifyActivity.class);
				// The number is read from the field again here, so whatever the field holds when
				// the message arrives is what gets passed on as the "mobile" extra.
				intent.putExtra("mobile", mobileEt.getText().toString());
				UIHelper.dismissProDialog();
				startActivity(intent);
				// Finishing removes this screen from the back stack, so going back from
				// verification does not return here.
				finish();
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);	
				break;
			case NETWORK_ERROR:
				showNetworkErrorToast();
				UIHelper.dismissProDialog();
				break;
			case CHECK_CODE_FAILURE:
				showCheckCodeSendFailToast();
				UIHelper.dismissProDialog();
				break;
			case MOBILE_ERROR:
				showToast();
				UIHelper.dismissProDialog();
				break;
			case MOBILE_EXIST:
				showDialog();
				UIHelper.dismissProDialog();
				break;
			case MOBILE_NOEXIST:
				// A new number moves straight on to requesting a code. getCheckCode starts its own
				// thread and posts a further message, so this case only starts the second step.
				getCheckCode();
				UIHelper.dismissProDialog();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		// Kept in a field because showDialog later anchors the popup to this view.
		actionbar = DianCanApplication.getLayoutInflater().inflate(
				R.layout.actionbar_register, null);
		setCustomActionBar(actionbar);
		sp = DianCanApplication.getSharePreference();
		mobileEt = (EditText) findViewById(R.id.input_number);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		login = (TextView) findViewById(R.id.login_text);
		login.setOnClickListener(this);
		findViewById(R.id.qq).setOnClickListener(this);
		findViewById(R.id.weixin).setOnClickListener(this);
		ok = (TextView) findViewById(R.id.get_code);
		ok.setOnClickListener(this);
		toast = new ShowToast(this);
		dataParser = DataParser.getInstance();
		jsonResultBean = new JsonResultBean();
		String appID = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// Registers QQ and WeChat with the social SDK so that loginWithQQ and loginWithWX can
		// authorize against them.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appID, appKey);
		qqSsoHandler.addToSocialSDK();

		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		wxHandler.addToSocialSDK();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		// The back arrow and the login link both just close this screen with the closing
		// animation.
		case R.id.login_text:
			finish();
			overridePendingTransition(R.anim.close_zoom_enter, R.anim.close_zoom_exit);
			break;
		// The cancel and get_code_pop views live in the popup built by showDialog, which sets this
		// activity as their listener, so their clicks arrive here.
		case R.id.cancel:
			if (popWindow != null)
				popWindow.dismiss();
			break;
		case R.id.get_code:
			checkMobileExist();
			break;
		case R.id.qq:
			loginWithQQ();
			break;
		case R.id.weixin:
			loginWithWX();
			break;
		// Used for an already registered number. It starts sending a login code in the background,
		// records in shared preferences that the flow came from verification, stores the number,
		// then closes this screen. The code request runs without this method waiting for or
		// reporting its result.
		case R.id.get_code_pop:
			getCheckCodeForLogin();
			sp.edit().putBoolean(DianCanApplication.FROM_VERIFY, true).commit();
			sp.edit()
					.putString("my_mobile", mobileEt.getText().toString())
					.commit();
			finish();
			overridePendingTransition(R.anim.close_zoom_enter, R.anim.close_zoom_exit);
			break;
		}
	}

	/**
	 * Starts OAuth against WeChat. On completion it fetches the user's platform info and shows
	 * every key=value pair in one toast, or shows the status code if the status is not 200 or the
	 * info is null. Each stage also shows a short toast.
	 */
	private void loginWithWX() {
		mController.doOauthVerify(this, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
						Toast.makeText(RegisterActivity.this, "授权开始",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						Toast.makeText(RegisterActivity.this, "授权错误",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						Toast.makeText(RegisterActivity.this, "授权完成",
								Toast.LENGTH_SHORT).show();
						// 获取相关授权信息
						mController.getPlatformInfo(RegisterActivity.this,
								SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
									@Override
									public void onStart() {
										Toast.makeText(RegisterActivity.this,
												"获取平台数据开始...",
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onComplete(int status,
											Map<String, Object> info) {
										if (status == 200 && info != null) {
											StringBuilder sb = new StringBuilder();
											Set<String> keys = info.keySet();
											// Builds one line per field, separated by CRLF. For
											// example, keys a and b with values 1 and 2 give
											// "a=1\r\nb=2\r\n".
											for (String key : keys) {
												sb.append(key
														+ "="
														+ info.get(key)
																.toString()
														+ "\r\n");
											}
											Toast.makeText(
													RegisterActivity.this,
													sb.toString(),
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													RegisterActivity.this,
													"发生错误：" + status,
													Toast.LENGTH_SHORT).show();
										}
									}
								});
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(RegisterActivity.this, "授权取消",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Same flow as loginWithWX, but authorizes against and reads platform info from QQ.
	 */
	private void loginWithQQ() {
		mController.doOauthVerify(this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
				Toast.makeText(RegisterActivity.this, "授权开始",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(RegisterActivity.this, "授权错误",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				Toast.makeText(RegisterActivity.this, "授权完成",
						Toast.LENGTH_SHORT).show();
				// 获取相关授权信息
				mController.getPlatformInfo(RegisterActivity.this,
						SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
							@Override
							public void onStart() {
								Toast.makeText(RegisterActivity.this,
										"获取平台数据开始...", Toast.LENGTH_SHORT)
										.show();
							}

							@Override
							public void onComplete(int status,
									Map<String, Object> info) {
								if (status == 200 && info != null) {
									StringBuilder sb = new StringBuilder();
									Set<String> keys = info.keySet();
									for (String key : keys) {
										sb.append(key
												+ "="
												+ info.get(key).toString()
												+ "\r\n");
									}
									Toast.makeText(RegisterActivity.this,
											sb.toString(), Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(RegisterActivity.this,
											"发生错误：" + status,
											Toast.LENGTH_SHORT).show();
								}
							}
						});
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(RegisterActivity.this, "授权取消",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showToast() {
		toast.setText(getString(R.string.mobile_error));
	}

	public void showCheckCodeSendFailToast() {
		toast.setText(getString(R.string.check_code_send_failure));
	}

	public void showNetworkErrorToast() {
		toast.setText(getString(R.string.network_error));
	}

	/**
	 * Shows a full-screen popup saying the number is already registered. Its buttons route back
	 * through onClick, and the popup is stored in popWindow so the cancel case can dismiss it.
	 */
	public void showDialog() {
		View v = DianCanApplication.getLayoutInflater().inflate(
				R.layout.show_notify_had_register, null);
		popWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		TextView cancel = (TextView) v.findViewById(R.id.cancel);
		TextView code = (TextView) v.findViewById(R.id.get_code_pop);
		cancel.setOnClickListener(this);
		code.setOnClickListener(this);
		// The action bar view serves as the parent that supplies the window. NO_GRAVITY at offset
		// 0,0 places the popup at the window's top-left corner.
		popWindow.showAtLocation(actionbar, Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * Requests a registration code for the entered number. Input shorter than 11 characters, such
	 * as a 10-digit entry, posts MOBILE_ERROR without a network call, and longer input passes this
	 * check. A server code of 200 leads to CHECK_CODE_SUCCESS, 404 to NETWORK_ERROR, and any other
	 * code to CHECK_CODE_FAILURE.
	 */
	public void getCheckCode() {
		// Read on the calling thread and captured as final, so the worker thread gets a fixed
		// string instead of reading the EditText.
		final String mobile = mobileEt.getText().toString();
		if (mobile.length() < 11) {
			mHandler.sendEmptyMessage(MOBILE_ERROR);
		} else {
			new Thread() {
				@Override
				public void run() {
					jsonResultBean = dataParser.getCheckCode(mobile);
					int code = jsonResultBean.getCode();
					if (code == 200) {
						mHandler.sendEmptyMessage(CHECK_CODE_SUCCESS);
					} else if (code == 404) {
						mHandler.sendEmptyMessage(NETWORK_ERROR);
					} else {
						mHandler.sendEmptyMessage(CHECK_CODE_FAILURE);
					}
				}
			}.start();
		}
	}

	/**
	 * Uses the same length check as getCheckCode, but discards the request's result and posts no
	 * message, because the caller closes the activity right away.
	 */
	public void getCheckCodeForLogin() {
		final String mobile = mobileEt.getText().toString();
		if (mobile.length() < 11) {
			mHandler.sendEmptyMessage(MOBILE_ERROR);
		} else {
			new Thread() {
				@Override
				public void run() {
					dataParser.getCheckCode(mobile);
				}
			}.start();
		}
	}

	/**
	 * Entry point for the get-code button. With a 200 response, isSuccess true means the number is
	 * registered (MOBILE_EXIST, which shows the popup). False means the number is new
	 * (MOBILE_NOEXIST, which continues to getCheckCode). A 404 maps to NETWORK_ERROR and any other
	 * code to CHECK_CODE_FAILURE.
	 */
	public void checkMobileExist() {

		final String mobile = mobileEt.getText().toString();
		if (mobile.length() < 11) {
			mHandler.sendEmptyMessage(MOBILE_ERROR);
		} else {
			new Thread() {
				@Override
				public void run() {
					jsonResultBean = dataParser.isMobileRegister(mobile);
					int code = jsonResultBean.getCode();
					if (code == 200) {
						if (jsonResultBean.isSuccess()) {
							mHandler.sendEmptyMessage(MOBILE_EXIST);
						} else {
							mHandler.sendEmptyMessage(MOBILE_NOEXIST);
						}
					} else if (code == 404) {
						mHandler.sendEmptyMessage(NETWORK_ERROR);
					} else {
						mHandler.sendEmptyMessage(CHECK_CODE_FAILURE);
					}
				}
			}.start();
		}
	}
}
