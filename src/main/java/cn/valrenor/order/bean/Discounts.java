/*
 * Wraps a response listing Discount entries; a fresh object returns an empty list, not null.
 */
package cn.valrenor.order.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠活动列表
 */
public class Discounts extends JsonResultBean {
	private List<Discount> discounts = new ArrayList<Discount>();

	public List<Discount> getDiscounts() {
		return discounts;
	}

	public void setDiscounts(List<Discount> discounts) {
		this.discounts = discounts;
	}

}
