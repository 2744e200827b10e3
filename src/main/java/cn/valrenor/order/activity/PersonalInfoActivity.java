/*
 * Shows the signed-in member's stored name, mobile and email, or a login prompt when no member id
 * is saved. Every value is read once from shared preferences in onCreate, and nothing is fetched.
 * The account row opens the password change screen, and each way out finishes this screen.
 */
package cn.valrenor.order.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;

public class PersonalInfoActivity extends BaseActivity implements
		OnClickListener {

	private Button to_login;
	private RelativeLayout rl_to_login;
	private LinearLayout ll_person_content;
	private TextView name_content;
	private TextView mobile_content;
	private TextView email_content;
	private RelativeLayout general_account_view;

	private ImageView back;

	private int member_id = 0;
	private String name = "";
	private String mobile = "";
	private String email = "";

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_activity);
		rl_to_login = (RelativeLayout) findViewById(R.id.rl_to_login);
		to_login = (Button) findViewById(R.id.btn_to_login);
		to_login.setOnClickListener(this);
		ll_person_content = (LinearLayout) findViewById(R.id.ll_person_content);

		name_content = (TextView) findViewById(R.id.name_content);
		mobile_content = (TextView) findViewById(R.id.mobile_content);
		email_content = (TextView) findViewById(R.id.email_content);
		general_account_view = (RelativeLayout) findViewById(R.id.general_account_view);
		general_account_view.setOnClickListener(this);
		sp = DianCanApplication.getSharePreference();
		name = sp.getString(DianCanApplication.REALNAME, "");
		mobile = sp.getString(DianCanApplication.MOBILE, "");
		email = sp.getString(DianCanApplication.EMAIL, "");
		// A stored text of "null" is shown as empty. For example, an email saved as "null" leaves
		// its field blank.
		name_content.setText("null".equals(name) ? "" : name);
		mobile_content.setText("null".equals(mobile) ? "" : mobile);
		email_content.setText("null".equals(email) ? "" : email);
		LayoutInflater inflater = DianCanApplication.getLayoutInflater();
		View actionbar = inflater.inflate(R.layout.actionbar_personal_info,
				null);
		setCustomActionBar(actionbar);
		back = (ImageView) findViewById(R.id.personal_info_back);
		back.setOnClickListener(this);

		// A member id of 0, also the default when none is saved, hides the profile block and shows
		// the login prompt. The fields above are still filled but stay hidden.
		member_id = DianCanApplication.getSharePreference().getInt(
				DianCanApplication.USERNAME_MEBERID, 0);
		if (0 == member_id) {
			ll_person_content.setVisibility(View.GONE);
			rl_to_login.setVisibility(View.VISIBLE);
		} else {
			ll_person_content.setVisibility(View.VISIBLE);
			rl_to_login.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_info_back: {
			finish();
			overridePendingTransition(R.anim.close_zoom_enter,
					R.anim.close_zoom_exit);
			break;
		}
		case R.id.btn_to_login: {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			// Finishing here keeps this screen out of the back stack, so it is not shown again
			// after login.
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		}
		case R.id.general_account_view: {
			Intent changePwdintent = new Intent(this,
					UpdatePasswordActivity.class);
			startActivity(changePwdintent);
			// This screen is also finished after opening the password screen, so it is not
			// returned to from there.
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		}
		default:
			break;
		}
	}

}
