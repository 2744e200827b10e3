/*
 * Collects everything sent when an order is priced and submitted. ServiceInfoFragment builds one
 * instance in onCreate, updates it as the user picks address, time, remark, invoice, coupon and
 * payment, and hands it to the server calls that price the cart and create the order.
 */
package cn.valrenor.order.bean.param;

import org.json.JSONArray;

/**
 * 下单参数
 */
public class OrderParam {
	private int member_id;
	private int store_id;
	private int address_id;
	/**
	 * Copied in from the server's pricing or delivery-fee result, not computed here.
	 */
	private float distance;
	/**
	 * Stays null until an address screen returns one; ServiceInfoFragment refuses to create an
	 * order while it is empty.
	 */
	private String name;
	private String mobile;
	private String address;
	private float longitude;
	private float latitude;
	private String date;
	private String time;
	private int invoice;
	private String invoice_title;
	private String coupon_no;
	/**
	 * 0 until a payment option is checked; the fragment then sets 10, 11 or 21 and blocks ordering
	 * while it is still 0.
	 */
	private int paytype;
	private String remark;
	/**
	 * Each element is a JSON object with menu_id and number, built from the cart in
	 * ServiceInfoFragment.onCreate.
	 */
	private JSONArray menus;

	public int getMember_id() {
		return member_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public int getStore_id() {
		return store_id;
	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}

	public int getAddress_id() {
		return address_id;
	}

	public void setAddress_id(int address_id) {
		this.address_id = address_id;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getInvoice() {
		return invoice;
	}

	public void setInvoice(int invoice) {
		this.invoice = invoice;
	}

	public String getInvoice_title() {
		return invoice_title;
	}

	public void setInvoice_title(String invoice_title) {
		this.invoice_title = invoice_title;
	}

	public String getCoupon_no() {
		return coupon_no;
	}

	public void setCoupon_no(String coupon_no) {
		this.coupon_no = coupon_no;
	}

	public int getPaytype() {
		return paytype;
	}

	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public JSONArray getMenus() {
		return menus;
	}

	public void setMenus(JSONArray menus) {
		this.menus = menus;
	}

}
