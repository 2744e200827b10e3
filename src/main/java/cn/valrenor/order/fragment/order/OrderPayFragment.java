package cn.valrenor.order.fragment.order;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valrenor.order.R;

import com.umeng.analytics.MobclickAgent;

/**
 * Shows the order price string exactly as given, with no formatting.
 */
public class OrderPayFragment extends Fragment {

	private String orderPrice;

	public OrderPayFragment() {
	}

	public OrderPayFragment(String orderPrice) {
		this.orderPrice = orderPrice;
		setArguments(new Bundle());
		getArguments().putString("orderPrice", orderPrice);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_order_pay, null);
		TextView priceTv = (TextView) rootView.findViewById(R.id.price);
		// The price comes from the arguments the constructor set, so it is fixed when the fragment
		// is created and kept when the system makes it again.
		orderPrice = getArguments().getString("orderPrice");
		priceTv.setText(orderPrice);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OrderScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderScreen");
	}
}
