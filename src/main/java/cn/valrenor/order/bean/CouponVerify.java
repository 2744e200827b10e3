/*
 * Result of checking a coupon number: ServiceInfoFragment takes money as the discount when the
 * code is 200 and otherwise shows error when it is non-empty.
 */
package cn.valrenor.order.bean;

/**
 * 优惠券验证结果
 */
public class CouponVerify extends JsonResultBean {
	private String coupon_no;
	private String error;
	private float money;

	public String getCoupon_no() {
		return coupon_no;
	}

	public void setCoupon_no(String coupon_no) {
		this.coupon_no = coupon_no;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

}
