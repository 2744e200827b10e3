/*
 * Fixed report settings; neither method reads the context.
 */
package com.testin.agent.util;

import android.content.Context;

/**
 * 上报的设置
 */
public class DeviceUtils {

	/**
	 * 连接超时（毫秒）
	 */
	public static int getTimeout(Context context) {
		return 30000;
	}

	/**
	 * 上报方式：0 立即上报；1 只保存，随下一次上报发出
	 */
	public static int getReportMode(Context context) {
		// Mode 1 is never returned here.
		return 0;
	}
}
