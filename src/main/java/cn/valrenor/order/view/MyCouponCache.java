/*
 * Lazily looks up and caches the three text views of a coupon row: jine, the use_detail view held
 * as timeinfo, and the tiaojian_detail view held as stateinfo. Each getter searches baseView only
 * while its field is null.
 */
package cn.valrenor.order.view;

import android.view.View;
import android.widget.TextView;

import cn.valrenor.order.R;

// 订单里面优惠券的缓存类
public class MyCouponCache {

	private TextView jine;
	private TextView timeinfo;
	private TextView stateinfo;

	private View baseView;

	/**
	 * Stores the row root only; no lookup happens until the first getter call.
	 */
	public MyCouponCache(View view) {
		this.baseView = view;
	}

	public TextView getJine() {
		if (jine == null) {
			jine = (TextView) baseView.findViewById(R.id.jine);
		}
		return jine;
	}

	public void setJine(TextView jine) {
		this.jine = jine;
	}

	public TextView getTimeinfo() {
		if (timeinfo == null) {
			timeinfo = (TextView) baseView.findViewById(R.id.use_detail);
		}
		return timeinfo;
	}

	public void setTimeinfo(TextView timeinfo) {
		this.timeinfo = timeinfo;
	}

	public TextView getStateinfo() {
		if (stateinfo == null) {
			stateinfo = (TextView) baseView.findViewById(R.id.tiaojian_detail);
		}
		return stateinfo;
	}

	public void setStateinfo(TextView stateinfo) {
		this.stateinfo = stateinfo;
	}

}
