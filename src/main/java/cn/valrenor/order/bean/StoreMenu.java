/*
 * Groups one menu type's id and name with its MenuItem list, a LimitTime list, two int flags and
 * an alert string, all as plain getter/setter fields.
 */
package cn.valrenor.order.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 单类型下的菜单
 */
public class StoreMenu {
	private int menutype_id;
	private String menutype_name;
	/**
	 * is_limit, isSelling and limitTimes are set independently; nothing here keeps a flag in step
	 * with the list or computes isSelling from the limit times.
	 */
	private int is_limit;
	private List<LimitTime> limitTimes = new ArrayList<LimitTime>();
	/**
	 * Both lists start empty, so the getters never return null unless a setter was handed null;
	 * the lists are shared with callers, not copied.
	 */
	private List<MenuItem> menuItems = new ArrayList<MenuItem>();
	private int isSelling;
	private String limitAlert;
	public int getMenutype_id() {
		return menutype_id;
	}
	public void setMenutype_id(int menutype_id) {
		this.menutype_id = menutype_id;
	}
	public String getMenutype_name() {
		return menutype_name;
	}
	public void setMenutype_name(String menutype_name) {
		this.menutype_name = menutype_name;
	}
	public int getIs_limit() {
		return is_limit;
	}
	public void setIs_limit(int is_limit) {
		this.is_limit = is_limit;
	}
	public List<LimitTime> getLimitTimes() {
		return limitTimes;
	}
	public void setLimitTimes(List<LimitTime> limitTimes) {
		this.limitTimes = limitTimes;
	}
	public List<MenuItem> getMenuItems() {
		return menuItems;
	}
	public void setMenuItems(List<MenuItem> menuItems) {
		this.menuItems = menuItems;
	}
	public int getIsSelling() {
		return isSelling;
	}
	public void setIsSelling(int isSelling) {
		this.isSelling = isSelling;
	}
	
	public String getLimitAlert() {
		return limitAlert;
	}
	public void setLimitAlert(String limitAlert) {
		this.limitAlert = limitAlert;
	}
	@Override
	public String toString() {
		// Scalar fields print ahead of the two lists and the possibly long menuItems output;
		// super.toString() is Object's, giving class name and hash code first.
		StringBuilder builder = new StringBuilder();
		builder.append(super.toString());
		builder.append(" *** StoreMenu [menutype_id=");
		builder.append(menutype_id);
		builder.append(", menutype_name=");
		builder.append(menutype_name);
		builder.append(", is_limit=");
		builder.append(is_limit);
		builder.append(", isSelling=");
		builder.append(isSelling);
		builder.append(", limitAlert=");
		builder.append(limitAlert);
		builder.append(", limitTimes=");
		builder.append(limitTimes);
		builder.append(", menuItems=");
		builder.append(menuItems);
		builder.append("]");
		return builder.toString();
	}
	
}
