/*
 * Stand-in for Umeng social (com.umeng.socialize.controller.UMSocialService): sign-in through QQ or
 * WeChat. The stand-in signs no one in: the auth listener gets onStart, then onCancel on the main
 * thread, as when the user backs out; a platform-data request gets onStart, then onComplete with
 * status -1 and no data. Sharing opens no share board, so nothing is shared.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	UMSocialService() {
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel(platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(-1, null);
			}
		});
	}

	public void setShareContent(String content) {
	}

	public void openShare(Activity activity, boolean closeAfterShare) {
	}
}
