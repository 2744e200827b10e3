/*
 * Holds a recently visited store with the store and brand ids and names plus a logo string, the
 * same-named fields Store has. Unlike Store it is not Serializable and has no discount, type or
 * opening fields.
 */
package cn.valrenor.order.bean;

/**
 * 最近去过的店铺
 */
public class HistoryStore {
	private int store_id;
	private String store_name;
	private int brand_id;
	private String brand_name;
	private String logo;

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

}
