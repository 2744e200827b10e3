/*
 * Holds a list of maps, each from a string key to a list of strings, inside a JsonResultBean.
 */
package cn.valrenor.order.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SendDateTime extends JsonResultBean {
	
	/**
	 * Starts empty and prints as nested brackets, e.g. [{k=[a, b]}]; key order within each map
	 * follows whichever Map implementation the caller added.
	 */
	private List<Map<String, List<String>>> sendDateTimes = new ArrayList<Map<String, List<String>>>();

	public List<Map<String, List<String>>> getSendDateTimes() {
		return sendDateTimes;
	}

	public void setSendDateTimes(List<Map<String, List<String>>> sendDateTimes) {
		this.sendDateTimes = sendDateTimes;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(super.toString());
		builder.append(" *** SendDateTime [sendDateTimes=");
		builder.append(sendDateTimes);
		builder.append("]");
		return builder.toString();
	}
	
}
