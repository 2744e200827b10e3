/*
 * Shows the personal area screen and turns taps on its four rows into navigation: three open app
 * screens and one opens the phone dialer. A single click listener serves all rows by switching on
 * the view id.
 */
package cn.valrenor.order.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valrenor.order.R;
import cn.valrenor.order.activity.GeneralAddressActivity;
import cn.valrenor.order.activity.MyCouponActivity;
import cn.valrenor.order.activity.PersonalInfoActivity;

/**
 * 我的桌台界面：常用地址、我的优惠券、个人信息、客服电话
 */
public class MyTableFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout root's own layout params are dropped and the
		// container sizes it.
		View rootView = inflater.inflate(R.layout.my_table_fragment, null);
		rootView.findViewById(R.id.general_address_view).setOnClickListener(this);
		rootView.findViewById(R.id.coupon_view).setOnClickListener(this);
		rootView.findViewById(R.id.personal_info_info).setOnClickListener(this);
		rootView.findViewById(R.id.service_phone).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.general_address_view:
			intent = new Intent(getActivity(), GeneralAddressActivity.class);
			break;
		case R.id.coupon_view:
			intent = new Intent(getActivity(), MyCouponActivity.class);
			break;
		case R.id.personal_info_info:
			intent = new Intent(getActivity(), PersonalInfoActivity.class);
			break;
		case R.id.service_phone:
			// ACTION_DIAL only fills the number into the dialer; the user still places the call,
			// so no call permission is needed.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
			break;
		default:
			// Unknown ids return here, before startActivity would be handed a null intent.
			return;
		}
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
}
