/*
 * Shows a text box for an order remark. Tapping OK in the custom action bar returns the typed text
 * as the REMARK extra with result code ServiceInfoFragment.RESULT_REMARK, then closes with the
 * zoom-out animation.
 */
package cn.valrenor.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.fragment.ServiceInfoFragment;

public class RemarkActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remark);
		View actionBar = LayoutInflater.from(this).inflate(
				R.layout.action_bar_ok, null);
		TextView titleTv = (TextView) actionBar.findViewById(R.id.title);
		titleTv.setText(getString(R.string.remark));
		// Final so the OK listener can read the text at tap time. An empty remark is returned as
		// an empty string.
		final EditText remarkEt = (EditText) findViewById(R.id.coupon);

		actionBar.findViewById(R.id.ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent data = new Intent();
						String remark = remarkEt.getEditableText().toString();
						data.putExtra(DianCanApplication.REMARK, remark);
						// The caller tells this result apart by the RESULT_REMARK code, not by
						// RESULT_OK.
						setResult(ServiceInfoFragment.RESULT_REMARK, data);
						finish();
						overridePendingTransition(R.anim.close_zoom_enter,
								R.anim.close_zoom_exit);
					}
				});
		setCustomActionBar(actionBar);
	}
}
