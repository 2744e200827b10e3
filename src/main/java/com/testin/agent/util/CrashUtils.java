/*
 * Turns a report into a CrashRecord stamped with device and app details, and writes records in two
 * JSON forms. The short exception form holds time, stack trace and user info. The submit form adds
 * error type, activity, device, OS, package and app version, and stored records use it.
 */
package com.testin.agent.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import com.testin.agent.data.CrashRecord;
import com.testin.agent.data.ReportStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成、保存崩溃记录，以及生成上报的数据
 */
public class CrashUtils {

	/**
	 * @param type
	 *            10 崩溃，11 异常
	 * @param stackTrace
	 *            堆栈
	 */
	public static CrashRecord createRecord(Context context, int errorType, int type,
			String activity, String stackTrace, String userInfo) {
		// Stays empty when the package lookup fails.
		String appVersion = "";
		try {
			appVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
		}
		// The time comes from ThrowableUtils, so it is whatever was last set there, or 0 if
		// nothing was set.
		return new CrashRecord(type, ThrowableUtils.getTimestamp(), errorType, activity,
				stackTrace, userInfo, Build.MANUFACTURER + " " + Build.MODEL,
				Build.VERSION.RELEASE, context.getPackageName(), appVersion);
	}

	/**
	 * 没有网络或上报失败时，把记录存下，等下一次上报
	 */
	public static void saveRecord(Context context, CrashRecord crashRecord) {
		new ReportStore(context).add(buildSubmitData(crashRecord));
	}

	public static JSONObject buildSubmitData(CrashRecord crashRecord) {
		// Starts from the exception form, so submit data always holds its three keys as well.
		JSONObject data = buildExceptionData(crashRecord);
		try {
			data.put("ty", crashRecord.getErrorType());
			data.put("ac", crashRecord.getActivity());
			data.put("dv", crashRecord.getDevice());
			data.put("ov", crashRecord.getOsVersion());
			data.put("pk", crashRecord.getPackageName());
			data.put("av", crashRecord.getAppVersion());
		} catch (JSONException e) {
		}
		return data;
	}

	public static JSONObject buildExceptionData(CrashRecord crashRecord) {
		JSONObject data = new JSONObject();
		try {
			data.put("tm", crashRecord.getTime());
			data.put("et", crashRecord.getStackTrace());
			data.put("ui", crashRecord.getUserInfo());
		} catch (JSONException e) {
		}
		return data;
	}
}
