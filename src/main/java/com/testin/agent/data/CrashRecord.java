/*
 * Immutable value that carries one report from CrashUtils.createRecord to the JSON builders; every
 * field is final and is set once in the constructor.
 */
package com.testin.agent.data;

/**
 * 一条崩溃记录：堆栈、用户信息，以及发生时间和设备、应用的信息。
 * type 10 是崩溃，11 是 SDK 捕获的异常。
 */
public class CrashRecord {

	private final int type;
	/**
	 * Milliseconds taken from the ThrowableUtils timestamp when the record is made, written as
	 * "tm".
	 */
	private final long time;
	/**
	 * Written as "ty" only in submit data, not in exception data.
	 */
	private final int errorType;
	private final String activity;
	/**
	 * Written as "et", and the user info as "ui", in both JSON forms.
	 */
	private final String stackTrace;
	private final String userInfo;
	/**
	 * Manufacturer and model joined by a space.
	 */
	private final String device;
	private final String osVersion;
	private final String packageName;
	private final String appVersion;

	public CrashRecord(int type, long time, int errorType, String activity,
			String stackTrace, String userInfo, String device, String osVersion,
			String packageName, String appVersion) {
		this.type = type;
		this.time = time;
		this.errorType = errorType;
		this.activity = activity;
		this.stackTrace = stackTrace;
		this.userInfo = userInfo;
		this.device = device;
		this.osVersion = osVersion;
		this.packageName = packageName;
		this.appVersion = appVersion;
	}

	public int getType() {
		return type;
	}

	public long getTime() {
		return time;
	}

	public int getErrorType() {
		return errorType;
	}

	public String getActivity() {
		return activity;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public String getDevice() {
		return device;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getAppVersion() {
		return appVersion;
	}
}
