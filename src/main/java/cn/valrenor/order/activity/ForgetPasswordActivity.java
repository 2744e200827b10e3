/*
 * First step of password recovery. The get-password button reads the number typed into
 * input_number, passes it as the "mobile" extra to CodeVerifyActivity and finishes this screen;
 * the back image just closes it.
 */
package cn.valrenor.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{

	private ImageView back;
	private TextView get_password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_passwrod_activityre);
		View actionbar = DianCanApplication.getLayoutInflater().inflate(R.layout.forget_password_activity, null);
		setCustomActionBar(actionbar);
		back = (ImageView) findViewById(R.id.forget_back);
		back.setOnClickListener(this);
		get_password = (TextView) findViewById(R.id.get_password);
		get_password.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_back:
			finish();
			overridePendingTransition(R.anim.close_zoom_enter, R.anim.close_zoom_exit);
			break;
		case R.id.get_password:
			Intent intent = new Intent(this, CodeVerifyActivity.class);
			// The number is passed without any check, so an empty field sends an empty string.
			intent.putExtra("mobile", ((EditText) findViewById(R.id.input_number)).getText().toString());
			startActivity(intent);
			// Finishing here keeps this screen out of the back stack once the next step opens.
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		default:
			break;
		}
	}

}
