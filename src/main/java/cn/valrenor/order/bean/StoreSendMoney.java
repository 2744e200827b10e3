/*
 * Carries two float values, sendmoney and distance, in a JsonResultBean with plain accessors;
 * CalculatedMenu uses the same two field names, but nothing links the two classes.
 */
package cn.valrenor.order.bean;

public class StoreSendMoney extends JsonResultBean{
	private float sendmoney;
	private float distance;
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
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(super.toString());
		builder.append(" *** StoreSendMoney [sendmoney=");
		builder.append(sendmoney);
		builder.append(", distance=");
		builder.append(distance);
		builder.append("]");
		return builder.toString();
	}
}
