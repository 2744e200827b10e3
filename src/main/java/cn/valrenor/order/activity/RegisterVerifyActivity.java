/*
 * Lets the user type the SMS code sent to a mobile number and log in with it. Worker threads call
 * the DataParser singleton and post result codes to mHandler, which runs on the activity's thread
 * and either opens the next screen or shows a toast. A Timer posts a countdown tick every second
 * to the same handler, and the handler cancels the timer once the count drops below zero. The
 * countdown is restarted in onStart and on each "get code" tap, and cancelled in onStop.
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

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.bean.AccountInfo;
import cn.valrenor.order.bean.JsonResultBean;
import cn.valrenor.order.datacenter.parser.DataParser;
import cn.valrenor.order.view.ShowToast;
import cn.valrenor.order.view.UIHelper;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterVerifyActivity extends BaseActivity implements View.OnClickListener{
	
	private static final int VETIFY_SUCCESS=0;
	private static final int CHECK_CODE_ERROR=1;
	private static final int CODETIME=2;
	
	private EditText mCodeEt;//验证码
	private String mobile;//手机号码
	private Timer timer;
	private TextView codeTime;
	private static final int NETWORD_ERROR = 3;
	private SharedPreferences mShare;
	private DataParser dataParser;
	private AccountInfo accountInfo;
	private JsonResultBean jsonResultBean;
	private TextView register_ok;
	private ImageView back;
	private ShowToast toast;
	/**
	 * Created on the activity's thread, so messages from the login, code and Timer threads do
	 * their UI work here. Every non-default branch dismisses the progress dialog.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VETIFY_SUCCESS:
				
				// The verified mobile is handed on as the "mobile" extra. finish() runs after
				// startActivity, so Back from the next screen does not return here.
				Intent intent=new Intent(RegisterVerifyActivity.this,RegisterAgainActivity.class);
				intent.putExtra("mobile", mobile);
				UIHelper.dismissProDialog();
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.zoom_enter,
						R.anim.zoom_exit);
				
				break;

			case NETWORD_ERROR:
				showNetworkErrorToast();
				UIHelper.dismissProDialog();
			break;
				
				case CHECK_CODE_ERROR:
					showToast();
					UIHelper.dismissProDialog();
				break;
				
				case CODETIME:
					int number=msg.arg1;
					// arg1 runs 60, 59, … 0 and is shown as text. The 62nd tick carries -1, about
					// 61 s after the start because the first tick is immediate. That tick stops
					// the timer and restores the button's background, label and clickability.
					if(number>=0){
						codeTime.setText(number+"");
					}else {
						timer.cancel();
						codeTime.setBackgroundResource(R.drawable.yanzhengmabeijing);
						codeTime.setText(getResources().getString(R.string.send_code));
						codeTime.setClickable(true);
					}
					UIHelper.dismissProDialog();
				break;
			default:
				break;
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_verify_activity);
		View actionbar = DianCanApplication.getLayoutInflater().inflate(
				R.layout.actionbar_register_verify, null);
		setCustomActionBar(actionbar);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		register_ok=(TextView)findViewById(R.id.register_ok);
		register_ok.setOnClickListener(this);
		mCodeEt=(EditText)findViewById(R.id.input_number);
		// Comes from the launching intent and is sent by both the login and the code requests.
		mobile=getIntent().getStringExtra("mobile");
		mShare=DianCanApplication.getSharePreference();
		codeTime=(TextView)findViewById(R.id.get_code);
		codeTime.setOnClickListener(this);
		dataParser=DataParser.getInstance();
		accountInfo=new AccountInfo();
		jsonResultBean=new JsonResultBean();
		toast=new ShowToast(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.close_zoom_enter,
					R.anim.close_zoom_exit);
			break;
			
		case R.id.get_code:
			// Grey background and no clicks until the CODETIME branch restores them when the count
			// passes zero.
			codeTime.setBackgroundResource(R.drawable.huisebeijing);
			codeTime.setClickable(false);
			startTimerTask();
			getCheckCode();
			break;
		case R.id.register_ok:
			mobileLogin();
		break;
		
		default:
			break;
		}
	}
	
	public void showToast() {
		toast.setText(getString(R.string.check_code_error));
	}

	public void showNetworkErrorToast() {
		toast.setText(getString(R.string.network_error));
	}
	
	/**
	 * 登录
	 */
	public void mobileLogin(){
		final String verifyCode=mCodeEt.getText().toString();
		// An empty code is reported as a code error without any network call.
		if("".equals(verifyCode)){
			mHandler.sendEmptyMessage(CHECK_CODE_ERROR);
		}else{
			new Thread(){
				public void run() {
					// Runs off the UI thread. The returned code picks the message: 200 stores the
					// account fields in shared preferences before posting success, 404 counts as a
					// network error, and any other code counts as a wrong code.
					accountInfo=dataParser.mobileLogin(mobile, verifyCode);
					int code=accountInfo.getCode();
					if(code==200){
						SharedPreferences.Editor editor=mShare.edit();
						editor.putString(DianCanApplication.MOBILE, accountInfo.getMobile());
						editor.putString(DianCanApplication.EMAIL, accountInfo.getEmail());
						editor.putString(DianCanApplication.REALNAME, accountInfo.getRealname());
						editor.putString(DianCanApplication.USERNAME, accountInfo.getUsername());
						editor.putInt(DianCanApplication.USERNAME_MEBERID, accountInfo.getMember_id());
						editor.commit();
						mHandler.sendEmptyMessage(VETIFY_SUCCESS);
					}else if(code==404){
						mHandler.sendEmptyMessage(NETWORD_ERROR);
					}else{
						mHandler.sendEmptyMessage(CHECK_CODE_ERROR);
					}
				};
			}.start();
		}
	}

	
	/**
	 * 获取验证码
	 */
	public void getCheckCode() {
		new Thread() {
			public void run() {
				jsonResultBean = dataParser.getCheckCode(mobile);
				// Only 404 posts a message; any other result leaves the screen unchanged.
				if (jsonResultBean.getCode() == 404) {
					mHandler.sendEmptyMessage(NETWORD_ERROR);
				}
			};
		}.start();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Each time the activity becomes visible, the countdown starts again from 60.
		startTimerTask();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops ticks while the activity is hidden, so no messages reach the handler then.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 倒计时
	 */
	private void startTimerTask() {
		// Cancelling the old timer first ensures only one countdown posts ticks. Each new
		// MyTimerTask starts its own count at 60.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		TimerTask task = new MyTimerTask();
		// No initial delay, then a period of 1000 ms, so "60" appears at once.
		timer.schedule(task, 0, 1000);
	}

	private class MyTimerTask extends TimerTask {
		/**
		 * Per-task counter, changed only on the Timer thread after each tick is posted.
		 */
		private int number = 60;
		@Override
		public void run() {
			Message message = new Message();
			message.what = CODETIME;
			message.arg1 = number;
			mHandler.sendMessage(message);
			number--;
		}
	}
}
