/*
 * Edits or deletes one saved address of the logged-in member. Intent extras prefill the form. The
 * update button fills addressParam and updateAddress sends it, while the action-bar delete first
 * asks for confirmation and then calls deleteAddress. Both workers report to handler, and either
 * success closes the screen.
 */
package cn.valrenor.order.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

/**
 * 修改常用地址界面，action bar上可删除该地址
 * 
 */
public class UpdateAddressActivity extends BaseActivity implements View.OnClickListener{

	private EditText nameEdt;
	private EditText phoneEdt;
	private EditText addressEdt;
	private AddressParam addressParam;
	private TextView update_address;
	private DataParser dataParser;
	private JsonResultBean jsonResultBean;
	private int member_id = 0;
	/**
	 * 0 when the "address_id" extra is missing; it identifies the address for both update and
	 * delete.
	 */
	private int address_id = 0;
	
	/**
	 * A successful delete also posts UPDATE_SUCCESS, so both actions close the screen the same
	 * way.
	 */
	private static final int UPDATE_SUCCESS = 1;
	private static final int UPDATE_FAIL = 2;
	private static final int DELETE_FAIL = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_address);
		nameEdt = (EditText) findViewById(R.id.name);
		phoneEdt = (EditText) findViewById(R.id.phone);
		addressEdt = (EditText) findViewById(R.id.address);
		update_address = (TextView) findViewById(R.id.update);
		View actionbar = DianCanApplication.getLayoutInflater().inflate(R.layout.actionbar_update_address, null);
		setCustomActionBar(actionbar);
		findViewById(R.id.update_back).setOnClickListener(this);
		findViewById(R.id.delete_addr).setOnClickListener(this);
		address_id = getIntent().getIntExtra("address_id", 0);
		nameEdt.setText(getIntent().getStringExtra("nickName"));
		phoneEdt.setText(getIntent().getStringExtra("mobile"));
		addressEdt.setText(getIntent().getStringExtra("address"));
		member_id = DianCanApplication.getSharePreference().getInt(DianCanApplication.USERNAME_MEBERID, 0);
		update_address.setOnClickListener(this);
		addressParam = new AddressParam();
		dataParser = DataParser.getInstance();
		jsonResultBean = new JsonResultBean();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage can dismiss
	 * the dialog and show toasts.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_SUCCESS:
				UIHelper.dismissProDialog();
				finish();
				overridePendingTransition(R.anim.close_zoom_enter, R.anim.close_zoom_exit);
				break;
			case UPDATE_FAIL:
				Toast.makeText(UpdateAddressActivity.this, UpdateAddressActivity.this.getString(R.string.update_address_fail), Toast.LENGTH_SHORT).show();
				UIHelper.dismissProDialog();
				break;
			case DELETE_FAIL:
				Toast.makeText(UpdateAddressActivity.this, UpdateAddressActivity.this.getString(R.string.delete_address_fail), Toast.LENGTH_SHORT).show();
				UIHelper.dismissProDialog();
				break;
			default:
				break;
			}
		};
		
	};
	
	public void updateAddress(){
		UIHelper.showProDialog(this, getString(R.string.address_updating));
		new Thread(){
			public void run() {
				jsonResultBean = dataParser.updateAddress(addressParam);
				// Any code other than 200, including a network failure, becomes UPDATE_FAIL;
				// unlike other screens, there is no separate 404 branch.
				if(jsonResultBean.getCode() == 200){
					handler.sendEmptyMessage(UPDATE_SUCCESS);
				}else{
					handler.sendEmptyMessage(UPDATE_FAIL);
				}
			};
		}.start();
	}

	public void deleteAddress(){
		UIHelper.showProDialog(this, getString(R.string.address_deleting));
		new Thread(){
			public void run() {
				jsonResultBean = dataParser.deleteAddress(member_id, address_id);
				// Any code other than 200 shows the delete-failed toast and keeps the screen open.
				if(jsonResultBean.getCode() == 200){
					handler.sendEmptyMessage(UPDATE_SUCCESS);
				}else{
					handler.sendEmptyMessage(DELETE_FAIL);
				}
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_back:
			finish();
			overridePendingTransition(R.anim.close_zoom_enter, R.anim.close_zoom_exit);
			break;
		case R.id.delete_addr:
			new AlertDialog.Builder(this).setTitle(getString(R.string.delete_address_title))
					.setMessage(getString(R.string.delete_address_msg))
					.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							deleteAddress();
						}
					}).setNegativeButton(getString(R.string.dialog_back), null).show();
			break;
		case R.id.update:
			String name = nameEdt.getEditableText().toString();
			String mobile = phoneEdt.getEditableText().toString();
			String address = addressEdt.getEditableText().toString();
			// TextUtils.isEmpty only rejects null or zero length, so a field holding just a space
			// passes.
			if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(address)){
				// The same addressParam is reused; each click overwrites all six fields before
				// sending.
				addressParam.setMember_id(member_id);
				addressParam.setAddress_id(address_id);
				addressParam.setNickname(name);
				// The city name comes from a string resource, not from the form.
				addressParam.setCity_name(getString(R.string.city_name));
				addressParam.setMobile(mobile);
				addressParam.setAddress(address);
				updateAddress();
			}else{
				Toast.makeText(this, getString(R.string.address_not_empty), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

}
