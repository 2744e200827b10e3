/*
 * Holds one row of the order list: order id and number, brand and store names, total, status and
 * order time. These are the same-named subset of Order's fields; Order adds contact, delivery, the
 * money breakdown and the dish list, and unlike this class also carries a response code.
 */
package cn.valrenor.order.bean;

/**
 * 订单列表中的一单
 */
public class UserOrder {
	private int order_id;
	private String ordernumber;
	private String brand_name;
	private String store_name;
	private float summoney;
	private int status;
	private String ordertime;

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

	public float getSummoney() {
		return summoney;
	}

	public void setSummoney(float summoney) {
		this.summoney = summoney;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}

}
