/*
 * Wraps a response listing UserOrder rows; count is its own field set from the response and is not
 * derived from the list size.
 */
package cn.valrenor.order.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户订单列表
 */
public class UserOrders extends JsonResultBean {
	private int count;
	private List<UserOrder> userOrders = new ArrayList<UserOrder>();

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<UserOrder> getUserOrders() {
		return userOrders;
	}

	public void setUserOrders(List<UserOrder> userOrders) {
		this.userOrders = userOrders;
	}

}
