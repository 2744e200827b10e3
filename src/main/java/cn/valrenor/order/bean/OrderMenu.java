/*
 * Holds one dish line of an order: name, unit price, count and amount. amount is stored as given
 * and is not computed from price times number here; the class is Serializable so that Order's dish
 * list serializes with it.
 */
package cn.valrenor.order.bean;

import java.io.Serializable;

/**
 * 订单中的一道菜
 */
public class OrderMenu implements Serializable {
	private String menuname;
	private float price;
	private int number;
	private float amount;

	public String getMenuname() {
		return menuname;
	}

	public void setMenuname(String menuname) {
		this.menuname = menuname;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

}
