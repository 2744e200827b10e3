/*
 * Settings screen where every click goes through one onClick. The actions are back, an Umeng
 * update check, the about page, the Umeng share panel with fixed text, and logout. Logout resets
 * the stored account in the shared preferences, shows a toast and closes the screen.
 */
package cn.valrenor.order.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.view.ShowToast;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.update.UmengUpdateAgent;

/**
 * 设置界面：检查更新、关于、分享、退出登录
 * 
 */
public class SetUpActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private ShowToast toast;

	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_actvity);
		View actionbar = DianCanApplication.getLayoutInflater().inflate(
				R.layout.actionbar_setup_activity, null);
		setCustomActionBar(actionbar);
		back = (ImageView) findViewById(R.id.setup_back);
		back.setOnClickListener(this);
		findViewById(R.id.check_update).setOnClickListener(this);
		findViewById(R.id.about_canzhuo_info).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.exit_login).setOnClickListener(this);
		toast = new ShowToast(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setup_back:
			finish();
			overridePendingTransition(R.anim.close_zoom_enter, R.anim.close_zoom_exit);
			break;
		case R.id.check_update:
			UmengUpdateAgent.update(this);
			break;
		case R.id.about_canzhuo_info:
			startActivity(new Intent(this, AboutCanZhuo.class));
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case R.id.share:
			mController.setShareContent("点餐，附近的外卖送到家 http://m.dining.example/");
			mController.openShare(this, false);
			break;
		case R.id.exit_login:
			// 清除账号，我的订单页面据FROM_LOGIN显示登录提示
			SharedPreferences.Editor editor = DianCanApplication
					.getSharePreference().edit();
			// A member id of 0 is the logged-out state: LoginActivity treats any non-zero value as
			// logged in, and other screens fall back to 0.
			editor.putInt(DianCanApplication.USERNAME_MEBERID, 0);
			editor.putString(DianCanApplication.MOBILE, "");
			editor.putString(DianCanApplication.EMAIL, "");
			editor.putString(DianCanApplication.REALNAME, "");
			editor.putString(DianCanApplication.USERNAME, "");
			editor.putString(DianCanApplication.PASSWORD, "");
			// Set to true, the same value a successful login writes in LoginActivity.saveAccount.
			editor.putBoolean(DianCanApplication.FROM_LOGIN, true);
			// commit writes synchronously, so the account is cleared before the screen closes and
			// the previous screen resumes.
			editor.commit();
			toast.setText(getString(R.string.has_exit_login));
			finish();
			overridePendingTransition(R.anim.close_zoom_enter, R.anim.close_zoom_exit);
			break;
		default:
			break;
		}
	}
}
