/*
 * Collects a name, phone number and address and posts them as a new address for the member id
 * stored in shared preferences. The add button first checks that all three fields are non-empty
 * and fills the reused AddressParam. addAddress then shows a progress dialog and calls DataParser
 * on a background thread. That thread reports back through the handler with ADD_SUCCESS or
 * ADD_FAIL, and only the handler, on the main thread, dismisses the dialog and then either
 * finishes the screen or shows a failure toast.
 */
package cn.valrenor.order.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.bean.JsonResultBean;
import cn.valrenor.order.bean.param.AddressParam;
import cn.valrenor.order.datacenter.parser.DataParser;
import cn.valrenor.order.view.UIHelper;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener{

	private EditText nameEdt;
	private EditText phoneEdt;
	private EditText addressEdt;
	private String name;
	private String mobile;
	private String address;
	private AddressParam addressParam;
	private TextView add_address;
	private DataParser dataParser;
	private JsonResultBean jsonResultBean;
	/**
	 * Stays 0 when no member id has been saved, and the request is still sent with 0 in that case.
	 */
	private int member_id = 0;
	
	/**
	 * Message codes passed from the worker thread to handler.
	 */
	private static final int ADD_SUCCESS = 1;
	private static final int ADD_FAIL = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address);
		nameEdt = (EditText) findViewById(R.id.name);
		phoneEdt = (EditText) findViewById(R.id.phone);
		addressEdt = (EditText) findViewById(R.id.address);
		add_address = (TextView) findViewById(R.id.add);
		View actionbar = DianCanApplication.getLayoutInflater().inflate(R.layout.actionbar_add_address, null);
		setCustomActionBar(actionbar);
		findViewById(R.id.add_back).setOnClickListener(this);
		member_id = DianCanApplication.getSharePreference().getInt(DianCanApplication.USERNAME_MEBERID, 0);
		add_address.setOnClickListener(this);
		addressParam = new AddressParam();
		dataParser = DataParser.getInstance();
		jsonResultBean = new JsonResultBean();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there, where finishing
	 * the activity and showing toasts are allowed.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ADD_SUCCESS:
				UIHelper.dismissProDialog();
				finish();
				overridePendingTransition(R.anim.close_zoom_enter, R.anim.close_zoom_exit);
				break;
			case ADD_FAIL:
				Toast.makeText(AddAddressActivity.this, AddAddressActivity.this.getString(R.string.add_address_fail), Toast.LENGTH_SHORT).show();
				UIHelper.dismissProDialog();
				break;
			default:
				break;
			}
		};
		
	};
	
	public void addAddress(){
		UIHelper.showProDialog(this, getString(R.string.dialog_loading_text));
		new Thread(){
			public void run() {
				jsonResultBean = dataParser.addAddress(addressParam);
				// Only a code of exactly 200 counts as success; any other value, for example 500,
				// sends ADD_FAIL.
				if(jsonResultBean.getCode() == 200){
					handler.sendEmptyMessage(ADD_SUCCESS);
				}else{
					handler.sendEmptyMessage(ADD_FAIL);
				}
			};
		}.start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_back:
			finish();
			overridePendingTransition(R.anim.close_zoom_enter, R.anim.close_zoom_exit);
			break;
		case R.id.add:
			name = nameEdt.getEditableText().toString();
			mobile = phoneEdt.getEditableText().toString();
			address = addressEdt.getEditableText().toString();
			// TextUtils.isEmpty is true only for null or zero length, so a field holding only
			// spaces passes this check.
			if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(address)){
				addressParam.setMember_id(member_id);
				addressParam.setNickname(name);
				// The city comes from a fixed string resource, not from user input.
				addressParam.setCity_name(getString(R.string.city_name));
				addressParam.setMobile(mobile);
				addressParam.setAddress(address);
				addAddress();
			}else{
				Toast.makeText(this, getString(R.string.address_not_empty), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

}
