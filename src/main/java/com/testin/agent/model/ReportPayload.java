/*
 * Pairs a type with its data and writes them as the "type" and "data" keys of a new JSON object.
 */
package com.testin.agent.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报请求里的一项：类型（"submit" 或 "exception"）和数据。
 */
public class ReportPayload {

	private String type;
	private Object data;

	public void setType(String type) {
		this.type = type;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		// A failed put is swallowed, and the object is returned with whatever it holds so far.
		try {
			json.put("type", type);
			json.put("data", data);
		} catch (JSONException e) {
		}
		return json;
	}
}
