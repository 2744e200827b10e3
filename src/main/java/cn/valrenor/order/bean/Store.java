/*
 * Holds one store as shown in store lists: store and brand ids and names, logo, type, an int
 * discount, eat amount, per-person price and two int flags for open and ordering state. It is
 * Serializable, unlike HistoryStore and the response wrappers, so it can be written out as a whole
 * object.
 */
package cn.valrenor.order.bean;

import java.io.Serializable;

/**
 * 店铺
 */
public class Store implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized Store objects readable after compatible
	 * field changes; changing the value makes those copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int store_id;
	private String store_name;
	private int brand_id;
	private String brand_name;
	private String logo;
	private int type_id;
	private String type_name;
	private int discount;
	private int eat_amount;
	private int person_price;
	/**
	 * Int flags, not booleans; nothing here limits them to 0 or 1.
	 */
	private int isOpen;
	private int isMakeOrder;

	public int getStore_id() {
		return store_id;
	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public int getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(int brand_id) {
		this.brand_id = brand_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getType_id() {
		return type_id;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getEat_amount() {
		return eat_amount;
	}

	public void setEat_amount(int eat_amount) {
		this.eat_amount = eat_amount;
	}

	public int getPerson_price() {
		return person_price;
	}

	public void setPerson_price(int person_price) {
		this.person_price = person_price;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public int getIsMakeOrder() {
		return isMakeOrder;
	}

	public void setIsMakeOrder(int isMakeOrder) {
		this.isMakeOrder = isMakeOrder;
	}

}
