/*
 * Shows a user's coupons as list rows: setList supplies a Coupons object, and getView fills each
 * recycled row through a MyCouponCache. Each row gets the coupon's amount, its start-to-end time
 * range and a status label. getCount returns 0 until setList is called.
 */
package cn.valrenor.order.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.bean.Coupon;
import cn.valrenor.order.bean.Coupons;
import cn.valrenor.order.view.MyCouponCache;
import cn.valrenor.order.view.util.TimeUtils;

public class MyCouponAdapter extends BaseAdapter {

	private Coupons coupons;
	private Context context;
	private LayoutInflater mInflater;
	
	public MyCouponAdapter(Context context) {
		this.context = context;
		mInflater = DianCanApplication.getLayoutInflater();
	}
	
	@Override
	public int getCount() {
		return coupons != null ? coupons.getCoupons().size() : 0;
	}
	
	/**
	 * Null is swapped for a fresh Coupons, so the field is never null after this call.
	 */
	public void setList(Coupons coupons) {
		if ( coupons == null ) {
			this.coupons = new Coupons();
		} else {
			this.coupons = coupons;
		}
	}
	
	public Coupons getList() {
		return coupons;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MyCouponCache cache;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mycoupon_listitem, null);
			cache = new MyCouponCache(convertView);
			convertView.setTag(cache);
		} else {
			cache = (MyCouponCache) convertView.getTag();
		}
		
		Coupon coupon = coupons.getCoupons().get(position);
		// Amount followed by the value_coupon string, e.g. a money of 10 gives 10 then that
		// suffix.
		cache.getJine().setText(coupon.getMoney() + context.getString(R.string.value_coupon));
		
		//设置卷开始和结束的时间
		int start = Integer.parseInt(coupon.getStart_time());
		int end = Integer.parseInt(coupon.getEnd_time());
		cache.getTimeinfo().setText(TimeUtils.timeToString(start) + " - "
				+ TimeUtils.timeToString(end));
		
		//设置优惠券使用状态
		
		switch (coupon.getStatus()) {
		case 2:
			cache.getStateinfo().setText(context.getString(R.string.used));
			break;
		case 3:
			cache.getStateinfo().setText(context.getString(R.string.expired));
			break;
		case 4:
			cache.getStateinfo().setText(context.getString(R.string.not_use));
			break;

		default:
			break;
		}
		
		return convertView;
	}

}
