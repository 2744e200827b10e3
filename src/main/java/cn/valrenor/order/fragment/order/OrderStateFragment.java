/*
 * Shows an order's status header, choosing a layout by state and filling in the predicted time.
 * The constructor formats the time with TimeUtils and maps the server status code to a state 1-5,
 * the same way OrderFunctionFragment does. It stores both in the arguments. onCreateView reads
 * them back, inflates the layout and writes the time through setTime. The arrived layout returns
 * before this. OrderFunctionFragment also uses the public not-paid constant as an incoming status
 * code.
 */
package cn.valrenor.order.fragment.order;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valrenor.order.R;
import cn.valrenor.order.view.util.TimeUtils;

import com.umeng.analytics.MobclickAgent;

public class OrderStateFragment extends Fragment {
	
	//各种状态对应的编号
	public static final int ORDER_STATE_SERVICE = 1;// 配送中
	public static final int ORDER_STATE_ARRIVED = 2;// 已完成
	public static final int ORDER_STATE_CANCEL = 3;     // 已取消
	public static final int ORDER_STATE_ORDERED = 4;    // 已下单
	public static final int ORDER_STATE_NOT_PAY = 5;    // 未支付
	
	
	/**
	 * Stays 0 when the status code matched no case.
	 */
	private int orderState;
	private TextView timeTv;
	private String time;

	public OrderStateFragment() {
	}

	public OrderStateFragment(int orderState, String time) {
		// Formatted once here, so the arguments and onCreateView hold the display string.
		this.time = TimeUtils.timeToString(time);
		
		// For example, status 50 becomes ORDER_STATE_SERVICE (1), shown with the arriving layout.
		switch (orderState) {
		case OrderStateFragment.ORDER_STATE_NOT_PAY:
			this.orderState = ORDER_STATE_NOT_PAY;
			break;
		case 10:
		case 20:
			this.orderState = ORDER_STATE_ORDERED;
			break;
		case 50:
			this.orderState = ORDER_STATE_SERVICE;
			break;
		case 60:
			this.orderState = ORDER_STATE_ARRIVED;
			break;
		case 80:
			this.orderState = ORDER_STATE_CANCEL;
			break;
		default:
			break;
		}
		setArguments(new Bundle());
		getArguments().putInt("orderState", this.orderState);
		getArguments().putString("time", this.time);
	}

	/** 未到达配送中时所设置的时间变为了 隐藏码，所以需要进行再次设置 */
	public void setTime(String time) {
		// Does nothing before the view exists or for a null or empty time, so the layout's own
		// text stays.
		if (timeTv != null && time != null && !time.isEmpty()) {
			timeTv.setText(time);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView;
		orderState = getArguments().getInt("orderState");
		time = getArguments().getString("time");
		switch (orderState) {
		case ORDER_STATE_ORDERED:
			rootView = inflater.inflate(R.layout.layout_order_state_have_ordered, null);
			break;
		case ORDER_STATE_NOT_PAY:
			rootView = inflater.inflate(R.layout.layout_order_state_not_pay, null);
			break;
		case ORDER_STATE_ARRIVED:
			rootView = inflater.inflate(R.layout.layout_order_state_arrived, null);
			// Returning here leaves timeTv null, so setTime never changes anything for an arrived
			// order.
			return rootView;
		case ORDER_STATE_SERVICE:
			rootView = inflater.inflate(R.layout.layout_order_state_arriving, null);
			break;
		case ORDER_STATE_CANCEL:
			rootView = inflater.inflate(R.layout.layout_order_state_canceled, null);
			break;
		// State 0 from an unmatched status falls back to the unpaid layout.
		default:
			rootView = inflater.inflate(R.layout.layout_order_state_not_pay, null);
			break;
		}
		timeTv = (TextView) rootView.findViewById(R.id.predict_date);
		setTime(time);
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
