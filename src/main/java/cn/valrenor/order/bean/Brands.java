/*
 * Wraps a response listing Brand entries in a list that starts empty rather than null.
 */
package cn.valrenor.order.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌列表
 */
public class Brands extends JsonResultBean {
	private List<Brand> brands = new ArrayList<Brand>();

	public List<Brand> getBrands() {
		return brands;
	}

	public void setBrands(List<Brand> brands) {
		this.brands = brands;
	}

}
