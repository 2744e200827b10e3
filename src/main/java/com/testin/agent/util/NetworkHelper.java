/*
 * Says whether a connected network exists, and builds report URLs on one fixed server address.
 */
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态和上报地址
 */
public class NetworkHelper {

	private static final String SERVER = "http://localhost";

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// False when there is no active network or it is not connected yet.
		return info != null && info.isConnected();
	}

	public static String getUrl(String path) {
		return SERVER + path;
	}
}
