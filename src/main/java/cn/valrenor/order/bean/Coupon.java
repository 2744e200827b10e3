/*
 * Holds one coupon as listed in Coupons: id, name, coupon number, amount, status and three time
 * values. The amount and the times are kept as strings exactly as received; nothing here parses or
 * checks them, while CouponVerify keeps its amount as a float.
 */
package cn.valrenor.order.bean;

/**
 * 优惠券
 */
public class Coupon {
	private int coupon_id;
	private String coupon_name;
	private String coupon_no;
	/**
	 * A String here, so a caller must parse it before doing any arithmetic with it.
	 */
	private String money;
	private String get_time;
	private int status;
	private String start_time;
	private String end_time;

	public int getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(int coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	public String getCoupon_no() {
		return coupon_no;
	}

	public void setCoupon_no(String coupon_no) {
		this.coupon_no = coupon_no;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getGet_time() {
		return get_time;
	}

	public void setGet_time(String get_time) {
		this.get_time = get_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

}
