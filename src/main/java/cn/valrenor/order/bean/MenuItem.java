/*
 * Holds one menu entry as plain fields plus a PackageMenu list, each read and written through
 * getters and setters with no validation. Unlike the JsonResultBean subclasses, it builds toString
 * by string concatenation without any inherited prefix.
 */
package cn.valrenor.order.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单标准项
 * 如果是普通菜单就直接是这一项
 * 如果是套餐就是一个菜单项和一组PackageMenu
 */
public class MenuItem {
	private int menu_id;
	private String menu_name;
	private float menu_money;
	private String menu_img;
	private int menu_box;
	/**
	 * is_package and is_clear are plain ints; no code here limits them to particular values or
	 * ties is_package to the contents of packageMenus.
	 */
	private int is_package;
	private int is_clear;
	
	/**
	 * Initialised empty, so an item never given packages returns an empty list rather than null;
	 * getPackageMenus hands out the live list, so edits by callers change this item.
	 */
	private List<PackageMenu> packageMenus = new ArrayList<PackageMenu>();

	public int getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(int menu_id) {
		this.menu_id = menu_id;
	}

	public String getMenu_name() {
		return menu_name;
	}

	public void setMenu_name(String menu_name) {
		this.menu_name = menu_name;
	}

	public float getMenu_money() {
		return menu_money;
	}

	public void setMenu_money(float menu_money) {
		this.menu_money = menu_money;
	}

	public String getMenu_img() {
		return menu_img;
	}

	public void setMenu_img(String menu_img) {
		this.menu_img = menu_img;
	}

	public int getMenu_box() {
		return menu_box;
	}

	public void setMenu_box(int menu_box) {
		this.menu_box = menu_box;
	}

	public int getIs_package() {
		return is_package;
	}

	public void setIs_package(int is_package) {
		this.is_package = is_package;
	}

	public List<PackageMenu> getPackageMenus() {
		return packageMenus;
	}

	public void setPackageMenus(List<PackageMenu> packageMenus) {
		this.packageMenus = packageMenus;
	}

	public int getIs_clear() {
		return is_clear;
	}

	public void setIs_clear(int is_clear) {
		this.is_clear = is_clear;
	}

	@Override
	public String toString() {
		return "MenuItem [menu_id=" + menu_id + ", menu_name=" + menu_name
				+ ", menu_money=" + menu_money + ", menu_img=" + menu_img
				+ ", menu_box=" + menu_box + ", is_package=" + is_package
				+ ", is_clear=" + is_clear + ", packageMenus=" + packageMenus
				+ "]";
	}

}
