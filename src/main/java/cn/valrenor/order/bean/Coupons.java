/*
 * Wraps a response listing Coupon entries in a list that starts empty, not null.
 */
package cn.valrenor.order.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表
 */
public class Coupons extends JsonResultBean {
	private List<Coupon> coupons = new ArrayList<Coupon>();

	public List<Coupon> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<Coupon> coupons) {
		this.coupons = coupons;
	}

}
