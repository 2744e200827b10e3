/*
 * Holds a store's menu data in a JsonResultBean: several int flags, an int minimum price, an
 * explanation string and a list of StoreMenu groups. toString prints the full tree, because each
 * StoreMenu prints its MenuItem list and each item prints its PackageMenu list.
 */
package cn.valrenor.order.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺菜单实体
 */
public class StoreMenus extends JsonResultBean {
	private int is_open;
	private int is_cash;
	private int is_pos;
	/**
	 * minPrice is an int, unlike the float amounts in the other beans, so a fractional value such
	 * as 15.5 can't be held; a float source has to be rounded or truncated before setMinPrice.
	 */
	private int minPrice;
	private int is_online;
	private String explain;
	/**
	 * Starts empty; the setter keeps the caller's list by reference.
	 */
	private List<StoreMenu> storeMenus = new ArrayList<StoreMenu>();
	public int getIs_open() {
		return is_open;
	}
	public void setIs_open(int is_open) {
		this.is_open = is_open;
	}
	public int getIs_cash() {
		return is_cash;
	}
	public void setIs_cash(int is_cash) {
		this.is_cash = is_cash;
	}
	public int getIs_pos() {
		return is_pos;
	}
	public void setIs_pos(int is_pos) {
		this.is_pos = is_pos;
	}
	public int getIs_online() {
		return is_online;
	}
	public void setIs_online(int is_online) {
		this.is_online = is_online;
	}
	public int getMinPrice() {
		return minPrice;
	}
	public void setMinPrice(int minPrice) {
		this.minPrice = minPrice;
	}
	public String getExplain() {
		return explain;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}
	public List<StoreMenu> getStoreMenus() {
		return storeMenus;
	}
	public void setStoreMenus(List<StoreMenu> storeMenus) {
		this.storeMenus = storeMenus;
	}
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(super.toString());
		builder.append(" *** StoreMenus [is_open=");
		builder.append(is_open);
		builder.append(", is_cash=");
		builder.append(is_cash);
		builder.append(", is_pos=");
		builder.append(is_pos);
		builder.append(", minPrice=");
		builder.append(minPrice);
		builder.append(", is_online=");
		builder.append(is_online);
		builder.append(", explain=");
		builder.append(explain);
		builder.append(", storeMenus=");
		builder.append(storeMenus);
		builder.append("]");
		return builder.toString();
	}
	
}
