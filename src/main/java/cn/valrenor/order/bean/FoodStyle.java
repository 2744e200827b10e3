/*
 * Plain holder with no logic; checkedNumber starts at 0 and changes only through setCheckedNumber.
 */
package cn.valrenor.order.bean;

/**
 * 点菜页左侧的菜品分类：分类名和购物车里这一类已选的份数（红点）
 */
public class FoodStyle {
	private String name;
	private int checkedNumber;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCheckedNumber() {
		return checkedNumber;
	}

	public void setCheckedNumber(int checkedNumber) {
		this.checkedNumber = checkedNumber;
	}

}
