/*
 * Edits a contact name, phone and delivery address, each prefilled from intent extras with the
 * same keys it later returns. The action bar's save button reads all three fields. When none is
 * empty it calls back, which returns them under result code ServiceInfoFragment.RESULT_ADDRESS;
 * otherwise it shows a toast and stays open.
 */
package cn.valrenor.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.valrenor.order.R;
import cn.valrenor.order.fragment.ServiceInfoFragment;

public class SaveAddressActivity extends BaseActivity {
	private EditText nameEdt;
	private EditText phoneEdt;
	private EditText addressEdt;
	private String name;
	private String mobile;
	private String address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the fragment_service_info layout, which must contain the name, phone and address
		// fields.
		setContentView(R.layout.fragment_service_info);
		nameEdt=(EditText) findViewById(R.id.name);
		phoneEdt=(EditText)findViewById(R.id.phone);
		addressEdt=(EditText)findViewById(R.id.address);
		nameEdt.setText(getIntent().getStringExtra("name"));
		phoneEdt.setText(getIntent().getStringExtra("phone"));
		addressEdt.setText(getIntent().getStringExtra("address"));
		
		View actionbar = getLayoutInflater().inflate(R.layout.action_bar_save_address,null);
		actionbar.findViewById(R.id.save).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						name=nameEdt.getEditableText().toString();
						mobile=phoneEdt.getEditableText().toString();
						address=addressEdt.getEditableText().toString();
						// TextUtils.isEmpty only rejects null or zero-length text, so
						// whitespace-only input passes.
						if ((!TextUtils.isEmpty(name))&&(!TextUtils.isEmpty(mobile))&&(!TextUtils.isEmpty(address))) {
							back(v);
						} else {
							Toast.makeText(SaveAddressActivity.this,
									getString(R.string.address_not_empty),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		setCustomActionBar(actionbar);
		
	}
	 @Override
	public void back(View v) {
		Intent data=new Intent();
		data.putExtra("name", nameEdt.getEditableText().toString());
		data.putExtra("phone", phoneEdt.getEditableText().toString());
		data.putExtra("address", addressEdt.getEditableText().toString());
		// The keys "name", "phone" and "address" match the input extras, so the caller can feed a
		// result straight back in.
		setResult(ServiceInfoFragment.RESULT_ADDRESS, data);
		finish();
		overridePendingTransition(R.anim.close_zoom_enter,
				R.anim.close_zoom_exit);
	}
}
