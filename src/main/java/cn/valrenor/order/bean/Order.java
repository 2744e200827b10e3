/*
 * Holds one order's full detail: identity, store, contact and delivery data, a breakdown of money
 * amounts, status with an urge count, and the ordered dishes as OrderMenu entries.
 * ServiceInfoFragment reads only getCode() and getOrder_id() after creating an order. It is
 * Serializable but its superclass JsonResultBean is not, so a serialized copy loses code and the
 * other base fields: on reading it back they are rebuilt by JsonResultBean's no-argument
 * constructor, giving code 0 and netConnected true.
 */
package cn.valrenor.order.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class Order extends JsonResultBean implements Serializable {
	private int order_id;
	private String ordernumber;
	private String brand_name;
	private String store_name;
	private String username;
	private String mobile;
	private String address;
	/**
	 * An int pay code; OrderParam sends 10 for cash, 11 for card and 21 for WeChat payment under
	 * the same field name.
	 */
	private int paytype;
	private String ordertime;
	private int invoice;
	private String invoice_title;
	private String remark;
	private String delivertime;
	/**
	 * All money fields are floats set independently; nothing here derives summoney from the other
	 * amounts, so any relation between them comes only from whoever set them.
	 */
	private float summoney;
	private float menumoney;
	private float boxmoney;
	private float sendmoney;
	private float couponmoney;
	private int distype;
	private float dismoney;
	private int status;
	private String status_time;
	/**
	 * Separate from the urge_count inherited from JsonResultBean; each has its own setter and
	 * neither updates the other.
	 */
	private int urge_number;
	/**
	 * Starts as an empty ArrayList, so getOrderMenus() can be iterated until setOrderMenus
	 * replaces it; OrderMenu is Serializable, so the list can be written out with the order.
	 */
	private List<OrderMenu> orderMenus = new ArrayList<OrderMenu>();

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public String getOrdernumber() {
		return ordernumber;
	}

	public void setOrdernumber(String ordernumber) {
		this.ordernumber = ordernumber;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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

	public int getPaytype() {
		return paytype;
	}

	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDelivertime() {
		return delivertime;
	}

	public void setDelivertime(String delivertime) {
		this.delivertime = delivertime;
	}

	public float getSummoney() {
		return summoney;
	}

	public void setSummoney(float summoney) {
		this.summoney = summoney;
	}

	public float getMenumoney() {
		return menumoney;
	}

	public void setMenumoney(float menumoney) {
		this.menumoney = menumoney;
	}

	public float getBoxmoney() {
		return boxmoney;
	}

	public void setBoxmoney(float boxmoney) {
		this.boxmoney = boxmoney;
	}

	public float getSendmoney() {
		return sendmoney;
	}

	public void setSendmoney(float sendmoney) {
		this.sendmoney = sendmoney;
	}

	public float getCouponmoney() {
		return couponmoney;
	}

	public void setCouponmoney(float couponmoney) {
		this.couponmoney = couponmoney;
	}

	public int getDistype() {
		return distype;
	}

	public void setDistype(int distype) {
		this.distype = distype;
	}

	public float getDismoney() {
		return dismoney;
	}

	public void setDismoney(float dismoney) {
		this.dismoney = dismoney;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatus_time() {
		return status_time;
	}

	public void setStatus_time(String status_time) {
		this.status_time = status_time;
	}

	public int getUrge_number() {
		return urge_number;
	}

	public void setUrge_number(int urge_number) {
		this.urge_number = urge_number;
	}

	public List<OrderMenu> getOrderMenus() {
		return orderMenus;
	}

	public void setOrderMenus(List<OrderMenu> orderMenus) {
		this.orderMenus = orderMenus;
	}

}
