/*
 * Holds one taste category; its id is a String here, unlike the int ids in the other beans.
 */
package cn.valrenor.order.bean;

/**
 * 口味分类
 */
public class MenuType {
	private String typeid;
	private String typename;

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

}
