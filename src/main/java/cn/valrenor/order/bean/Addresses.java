/*
 * Wraps a response listing Address entries; the list starts empty, so it is non-null until
 * replaced.
 */
package cn.valrenor.order.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用地址列表
 */
public class Addresses extends JsonResultBean {
	private List<Address> addresses = new ArrayList<Address>();

	public List<Address> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<Address> addresses) {
		this.addresses = addresses;
	}

}
