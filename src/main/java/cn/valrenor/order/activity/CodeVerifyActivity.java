/*
 * Sits between the forgot-password screen and setting a new password. The confirm button opens
 * SetupPasswordActivity with every extra of the incoming intent, such as "mobile", then finishes
 * so back does not return here. No code is read or checked in this screen.
 */
package cn.valrenor.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;

public class CodeVerifyActivity extends BaseActivity implements View.OnClickListener{

	private ImageView back;
	private TextView tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.code_verify_activity);
		View actionbar = DianCanApplication.getLayoutInflater().inflate(R.layout.actionbar_code_verify, null);
		setCustomActionBar(actionbar);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv = (TextView) findViewById(R.id.verify_ok);
		tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.close_zoom_enter, R.anim.close_zoom_exit);
			break;
		case R.id.verify_ok:
			Intent intent = new Intent(this, SetupPasswordActivity.class);
			// putExtras(Intent) copies the extras of the intent that started this screen.
			intent.putExtras(getIntent());
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		default:
			break;
		}
	}

}
