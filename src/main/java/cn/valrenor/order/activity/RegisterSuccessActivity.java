/*
 * Shows the registration success screen. When its button is tapped, it sets the FROM_LOGIN flag in
 * shared preferences and closes. If the FROM_ORDER flag was set beforehand, it first opens
 * ServiceInfoActivity with the TOREST action and clears that flag.
 */
package cn.valrenor.order.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;

/**
 * 成功注册界面
 * 
 */
public class RegisterSuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView gobook;
	private SharedPreferences mShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_success_activity);
		View actionbar = DianCanApplication.getLayoutInflater().inflate(
				R.layout.action_register_success, null);
		setCustomActionBar(actionbar);
		gobook = (TextView) findViewById(R.id.go_book);
		gobook.setOnClickListener(this);
		mShare = DianCanApplication.getSharePreference();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_book:
			// Defaults to false, so when no flag is stored only FROM_LOGIN is written.
			boolean fromOrder = mShare.getBoolean(DianCanApplication.FROM_ORDER,
					false);
			if (fromOrder) {
				Intent intent = new Intent(this, ServiceInfoActivity.class);
				intent.setAction(DianCanApplication.TOREST);
				startActivity(intent);
				SharedPreferences.Editor editor = mShare.edit();
				editor.putBoolean(DianCanApplication.FROM_LOGIN, true);
				editor.putBoolean(DianCanApplication.FROM_ORDER, false);
				editor.commit();
			} else {
				SharedPreferences.Editor editor = mShare.edit();
				editor.putBoolean(DianCanApplication.FROM_LOGIN, true);
				editor.commit();
			}
			// Runs after both branches, so the success screen is never left on the back stack
			// after the button is tapped.
			finish();
			overridePendingTransition(R.anim.close_zoom_enter, R.anim.close_zoom_exit);

			break;
		default:
			break;
		}
	}
}
