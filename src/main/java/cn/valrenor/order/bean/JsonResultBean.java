/*
 * Base for every parsed response: subclasses add their payload while this class keeps the status
 * code, a connection flag, a success flag and three shared int fields. Callers such as
 * ServiceInfoFragment branch on getCode(), taking 200 as success and any other code as a failure
 * of some kind.
 */
package cn.valrenor.order.bean;

/**
 * 接口返回结果的基类：返回码和各接口共用的几个字段。
 * A response that never came (setNetConnected(false)) reads as code 404, which every screen
 * shows as a network error.
 */
public class JsonResultBean {
	private int code;
	/**
	 * Starts true; only setNetConnected changes it, and the class has no getter for it.
	 */
	private boolean netConnected = true;
	private boolean success;
	private int urge_count;
	private int store_id;
	private int store_number;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setNetConnected(boolean netConnected) {
		this.netConnected = netConnected;
		// Passing true does not reset code, so a 404 set earlier stays in place.
		if (!netConnected) {
			code = 404;
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getUrge_count() {
		return urge_count;
	}

	public void setUrge_count(int urge_count) {
		this.urge_count = urge_count;
	}

	public int getStore_id() {
		return store_id;
	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}

	public int getStore_number() {
		return store_number;
	}

	public void setStore_number(int store_number) {
		this.store_number = store_number;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("JsonResultBean [code=");
		builder.append(code);
		builder.append(", netConnected=");
		builder.append(netConnected);
		builder.append(", success=");
		builder.append(success);
		builder.append("]");
		return builder.toString();
	}

}
