/*
 * Shows the order confirmation screen. It sets the action bar title, reads which payment types
 * apply from the launching intent, and places a ServiceInfoFragment in the container. The three
 * payment flags default to 0 when the intent lacks them and can be read or changed later through
 * the activity's getters and setters. The WeChat API handle is created when the activity object is
 * constructed, before onCreate runs.
 */
package cn.valrenor.order.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.valrenor.order.R;
import cn.valrenor.order.fragment.ServiceInfoFragment;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ServiceInfoActivity extends BaseActivity{

	// IWXAPI 是第三方app和微信通信的openapi接口
    public final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    private ServiceInfoFragment serviceInfoFragment;
    
    /**
     * Each flag is read from the intent extra of the same name and is 0 when that extra is absent.
     */
    private int is_cash = 0;//支付类型:是否现金支付
    private int is_pos = 0;//是否刷卡支付
    private int is_online = 0;//是否在线支付

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_info);
		
		View actionBar = LayoutInflater.from(ServiceInfoActivity.this).inflate(R.layout.action_bar_default, null);
		TextView titleTv = (TextView) actionBar.findViewById(R.id.title);
		titleTv.setText(getText(R.string.confirm_order));
		
		setCustomActionBar(actionBar);
		
		Intent intent = getIntent();
		
		is_cash = intent.getIntExtra("is_cash", 0);
		is_pos = intent.getIntExtra("is_pos", 0);
		is_online = intent.getIntExtra("is_online", 0);
		serviceInfoFragment = new ServiceInfoFragment();
		FragmentManager fragmentManager = getFragmentManager();
		// replace, unlike add, first removes any fragment already in fragment_container.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, serviceInfoFragment);
		fragmentTransaction.commit();
	}

	/**
	 * These accessors let other code read or change the payment flags after onCreate has loaded
	 * them.
	 */
	public int getIs_cash() {
		return is_cash;
	}
	public void setIs_cash(int is_cash) {
		this.is_cash = is_cash;
	}
	public int getIs_pos() {
		return is_pos;
	}
	public void setIs_pos(int is_pos) {
		this.is_pos = is_pos;
	}
	public int getIs_online() {
		return is_online;
	}
	public void setIs_online(int is_online) {
		this.is_online = is_online;
	}
}
