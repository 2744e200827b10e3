/*
 * Holds one item of a set meal: its name and an int amount.
 */
package cn.valrenor.order.bean;

/**
 * 套餐中的一项
 */
public class PackageMenu {
	private int amount;
	private String name;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
