/*
 * Wraps a Store list and a store_number count in a JsonResultBean and makes the bean Serializable.
 */
package cn.valrenor.order.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 店铺列表
 */
public class Stores extends JsonResultBean implements Serializable{
	/**
	 * A fixed id lets compatible field changes still read old streams; each Store in the list must
	 * itself be Serializable for writing to succeed.
	 */
	private static final long serialVersionUID = 6280273673898347921L;
	private int store_number;
	private List<Store> stores = new ArrayList<Store>();
	@Override
	public int getStore_number() {
		return store_number;
	}
	@Override
	public void setStore_number(int store_number) {
		this.store_number = store_number;
	}
	public List<Store> getStores() {
		return stores;
	}
	public void setStores(List<Store> stores) {
		this.stores = stores;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(super.toString());
		builder.append(" *** Stores [store_number=");
		builder.append(store_number);
		builder.append(", stores=");
		builder.append(stores);
		builder.append("]");
		return builder.toString();
	}
	
}
