/*
 * Holds one discount offer as an int discount value and a display name, with no logic.
 */
package cn.valrenor.order.bean;

/**
 * 优惠活动
 */
public class Discount {
	private int discount;
	private String name;

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
