/*
 * Stand-in for Umeng update (com.umeng.update.UmengUpdateAgent): checks for a newer version of the
 * app. The stand-in never finds one, so nothing is shown and nothing is downloaded.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setUpdateListener(UmengUpdateListener listener) {
	}

	public static void update(Context context) {
	}
}
