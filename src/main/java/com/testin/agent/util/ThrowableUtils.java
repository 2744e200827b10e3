/*
 * Holds the shared report timestamp that createRecord reads, and turns a throwable's stack trace
 * into text.
 */
package com.testin.agent.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常的堆栈，以及当前上报的时间戳
 */
public class ThrowableUtils {

	/**
	 * Zero until setTimestamp is first called.
	 */
	private static long timestamp;

	/**
	 * 记下上报的时间，null 表示现在
	 */
	public static void setTimestamp(Long time) {
		timestamp = time != null ? time : System.currentTimeMillis();
	}

	public static long getTimestamp() {
		return timestamp;
	}

	public static String getStackTrace(Throwable throwable) {
		StringWriter writer = new StringWriter();
		// Includes the chain of causes, since printStackTrace prints them.
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
