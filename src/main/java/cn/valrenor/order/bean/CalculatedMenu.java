/*
 * Carries one result as plain fields: two int counts, several float amounts, a float distance and
 * a list of strings. Each field has a getter/setter pair with no checks and no derived values. It
 * extends JsonResultBean, and toString puts the inherited text first, so log output shows both
 * parts.
 */
package cn.valrenor.order.bean;

import java.util.ArrayList;
import java.util.List;

public class CalculatedMenu extends JsonResultBean{
	private int menuamount;
	private float menumoney;
	private int boxamount;
	private float boxmoney;
	private float dismoney;
	/**
	 * summoney is stored exactly as given; nothing here adds it up from the other amounts, so
	 * whoever fills the bean must keep them consistent.
	 */
	private float summoney;
	private float sendmoney;
	private float distance;
	/**
	 * Starts as an empty ArrayList, so a fresh bean never returns null here; setSendTimes keeps
	 * the caller's list by reference, null included, and getSendTimes hands out that same live
	 * list.
	 */
	private List<String> sendTimes = new ArrayList<String>();

	public int getMenuamount() {
		return menuamount;
	}

	public void setMenuamount(int menuamount) {
		this.menuamount = menuamount;
	}

	public float getMenumoney() {
		return menumoney;
	}

	public void setMenumoney(float menumoney) {
		this.menumoney = menumoney;
	}

	public int getBoxamount() {
		return boxamount;
	}

	public void setBoxamount(int boxamount) {
		this.boxamount = boxamount;
	}

	public float getBoxmoney() {
		return boxmoney;
	}

	public void setBoxmoney(float boxmoney) {
		this.boxmoney = boxmoney;
	}

	public float getDismoney() {
		return dismoney;
	}

	public void setDismoney(float dismoney) {
		this.dismoney = dismoney;
	}

	public float getSummoney() {
		return summoney;
	}

	public void setSummoney(float summoney) {
		this.summoney = summoney;
	}

	public float getSendmoney() {
		return sendmoney;
	}

	public void setSendmoney(float sendmoney) {
		this.sendmoney = sendmoney;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public List<String> getSendTimes() {
		return sendTimes;
	}

	public void setSendTimes(List<String> sendTimes) {
		this.sendTimes = sendTimes;
	}
	
	@Override
	public String toString() {
		// Output is the inherited text followed by " *** CalculatedMenu [menuamount=2,
		// menumoney=30.5, ...]", with each float printed through Float.toString.
		StringBuilder builder = new StringBuilder();
		builder.append(super.toString());
		builder.append(" *** CalculatedMenu [menuamount=");
		builder.append(menuamount);
		builder.append(", menumoney=");
		builder.append(menumoney);
		builder.append(", boxamount=");
		builder.append(boxamount);
		builder.append(", boxmoney=");
		builder.append(boxmoney);
		builder.append(", dismoney=");
		builder.append(dismoney);
		builder.append(", summoney=");
		builder.append(summoney);
		builder.append(", sendmoney=");
		builder.append(sendmoney);
		builder.append(", distance=");
		builder.append(distance);
		builder.append(", sendTimes=");
		builder.append(sendTimes);
		builder.append("]");
		return builder.toString();
	}

}
