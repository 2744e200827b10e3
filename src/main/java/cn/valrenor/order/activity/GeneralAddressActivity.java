/*
 * Lists the logged-in member's saved addresses and lets the user add, edit, delete or pick one.
 * onResume reads the member id each time: 0 shows the login prompt, while any other value loads
 * the list on a background thread through DataParser. Worker threads store results in the shared
 * addresses and jsonResultBean fields and post a message code. For each of the four codes the
 * handler, on the main thread, dismisses the progress dialog after updating the list or showing an
 * error toast. A FROM_ORDER preference flag decides whether tapping an item returns it as a result
 * or opens it for editing.
 */
package cn.valrenor.order.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.bean.Address;
import cn.valrenor.order.bean.Addresses;
import cn.valrenor.order.bean.JsonResultBean;
import cn.valrenor.order.datacenter.parser.DataParser;
import cn.valrenor.order.fragment.ServiceInfoFragment;
import cn.valrenor.order.view.ShowToast;
import cn.valrenor.order.view.UIHelper;
import cn.valrenor.order.view.adapter.GeneralAddressAdapter;

public class GeneralAddressActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	private GeneralAddressAdapter mAdapter;
	private ListView mListView;
	private TextView add_address;
	private Addresses addresses;
	private ImageView back;
	private DataParser dataParser;
	private JsonResultBean jsonResultBean;
	private SharedPreferences mShare;
	private RelativeLayout rl_to_login;
	private Button to_login;
	private RelativeLayout rl_address_content;
	/**
	 * 0 means no member is logged in.
	 */
	private int member_id = 0;
	/**
	 * Set by a long click before the confirm dialog opens, then read by deleteAddress's worker
	 * thread.
	 */
	private int address_id = 0;
	private ShowToast toast;
	
	/**
	 * Message codes from worker threads to handler.
	 */
	private static final int UPDATE_DATA = 1;
	private static final int FETCH_FAILURE = 2;
	private static final int NETWORK_ERROR = 3;
	private static final int DELETE_ADDRESS_FAIL = 4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_address_activity);
		rl_to_login = (RelativeLayout) findViewById(R.id.rl_to_login);
		to_login = (Button) findViewById(R.id.btn_to_login);
		to_login.setOnClickListener(this);
		rl_to_login.setVisibility(View.GONE);
		
		rl_address_content = (RelativeLayout) findViewById(R.id.rl_address_content);
		View actionbar = DianCanApplication.getLayoutInflater().inflate(R.layout.actionbar_general_address, null);
		setCustomActionBar(actionbar);
		add_address = (TextView) findViewById(R.id.add_addr);
		add_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GeneralAddressActivity.this, AddAddressActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			}
		});
		back = (ImageView) findViewById(R.id.general_back);
		back.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.general_address_listview);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mAdapter = new GeneralAddressAdapter(this);
		mShare = DianCanApplication.getSharePreference();
		dataParser = DataParser.getInstance();
		addresses = new Addresses();
		jsonResultBean = new JsonResultBean();
		toast = new ShowToast(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so coming back from login or from AddAddressActivity reloads
		// the list with the current member.
		member_id = mShare.getInt(DianCanApplication.USERNAME_MEBERID, 0);
		if(member_id == 0){
			add_address.setVisibility(View.GONE);
			rl_to_login.setVisibility(View.VISIBLE);
			rl_address_content.setVisibility(View.GONE);
		}else{
			add_address.setVisibility(View.VISIBLE);
			rl_to_login.setVisibility(View.GONE);
			rl_address_content.setVisibility(View.VISIBLE);
			fetchAddressList();
		}
		
	}

	public void showNotLoginError(){
		toast.setText(getString(R.string.not_login));
	}
	public void showNetError(){
		toast.setText(getString(R.string.network_error));
	}
	public void showDeleteAddressError(){
		toast.setText(getString(R.string.delete_address_fail));
	}
	public void showFetchError(){
		toast.setText(getString(R.string.address_fetch_error));
	}
	
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_DATA:
				mAdapter.setListData(addresses);
				// An empty list is still bound, which clears the view, and a toast also says there
				// are no addresses.
				if(addresses.getAddresses().size() <= 0){
					Toast.makeText(GeneralAddressActivity.this, GeneralAddressActivity.this.getString(R.string.no_address), Toast.LENGTH_SHORT).show();
				}
				// The adapter is set again on each update so the list redraws with the new data.
				mListView.setAdapter(mAdapter);
				UIHelper.dismissProDialog();
				break;
			case FETCH_FAILURE:
				showFetchError();
				UIHelper.dismissProDialog();
				break;
			case NETWORK_ERROR:
				showNetError();
				UIHelper.dismissProDialog();
				break;
			case DELETE_ADDRESS_FAIL:
				showDeleteAddressError();
				UIHelper.dismissProDialog();
				break;
			default:
				break;
			}
		};
		
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.general_back:
			finish();
			overridePendingTransition(R.anim.close_zoom_enter, R.anim.close_zoom_exit);
			break;
		case R.id.btn_to_login:
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		default:
			break;
		}
	}

	public void fetchAddressList(){
		UIHelper.showProDialog(this, getString(R.string.dialog_loading_text));
		new Thread(){
			public void run() {
				// Replaces the addresses field that the handler and the item click methods read.
				// Codes map as 200 to UPDATE_DATA, 404 to NETWORK_ERROR, and anything else, for
				// example 500, to FETCH_FAILURE.
				addresses = dataParser.findAddress(member_id);
				int code = addresses.getCode();
				if(code == 200){
					handler.sendEmptyMessage(UPDATE_DATA);
				}else if(code == 404){
					handler.sendEmptyMessage(NETWORK_ERROR);
				}else{
					handler.sendEmptyMessage(FETCH_FAILURE);
				}
			};
		}.start();
	}
	public void deleteAddress(){
		UIHelper.showProDialog(this, getString(R.string.address_deleting));
		new Thread(){
			public void run() {
				jsonResultBean = dataParser.deleteAddress(member_id, address_id);
				int code = jsonResultBean.getCode();
				if(code == 200){
					// After a successful delete the list is fetched again and its code is mapped
					// as in fetchAddressList. A delete code other than 200 or 404 gives
					// DELETE_ADDRESS_FAIL.
					addresses.getAddresses().clear();
					addresses = dataParser.findAddress(member_id);
					code = addresses.getCode();
					handler.sendEmptyMessage(code == 200 ? UPDATE_DATA : code == 404 ? NETWORK_ERROR : FETCH_FAILURE);
				}else if(code == 404){
					handler.sendEmptyMessage(NETWORK_ERROR);
				}else{
					handler.sendEmptyMessage(DELETE_ADDRESS_FAIL);
				}
				
			};
		}.start();
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// position is used directly as an index into the addresses list last handed to the
		// adapter.
		Address address = addresses.getAddresses().get(position);
		address_id = address.getId();
		new AlertDialog.Builder(this).setTitle(getString(R.string.delete_address_title))
				.setMessage(getString(R.string.delete_address_msg))
				.setPositiveButton(getString(R.string.sure),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 执行删除地址
						deleteAddress();
					}
				}).setNegativeButton(getString(R.string.dialog_back),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}
	@Override
	protected void onDestroy() {
		// Clearing the flag on destroy makes a later plain visit to this screen open items for
		// editing instead of picking.
		mShare.edit().putBoolean(DianCanApplication.FROM_ORDER, false).commit();
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Address address = addresses.getAddresses().get(position);
		// With FROM_ORDER set the screen acts as a picker; the flag is reset at once, so only one
		// pick is returned per request.
		if(mShare.getBoolean(DianCanApplication.FROM_ORDER, false)){
			mShare.edit().putBoolean(DianCanApplication.FROM_ORDER, false).commit();
			// The result carries contact details and coordinates under the keys "name", "phone",
			// "address", "latitude" and "longitude".
			Intent data = new Intent();
			data.putExtra("name", address.getNickName());
			data.putExtra("phone", address.getMobile());
			data.putExtra("address", address.getAddress());
			data.putExtra("latitude", address.getLatitude());
			data.putExtra("longitude", address.getLongitude());
            // hand the chosen address back to the calling screen
            setResult(ServiceInfoFragment.RESULT_ADDRESS, data);
						finish();
						overridePendingTransition(R.anim.close_zoom_enter, R.anim.close_zoom_exit);
		}else{
			// Edit mode passes the id and fields under different keys ("nickName", "mobile") from
			// those in the picker result.
			Intent intent = new Intent(this, UpdateAddressActivity.class);
			intent.putExtra("address_id", address.getId());
			intent.putExtra("nickName", address.getNickName());
			intent.putExtra("mobile", address.getMobile());
			intent.putExtra("address", address.getAddress());
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
	}
}
