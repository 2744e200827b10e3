/*
 * Stand-in for Umeng social (com.umeng.socialize.sso.UMQQSsoHandler): adds QQ sign-in to the social
 * service. The stand-in service signs no one in, so there is nothing to add.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void addToSocialSDK() {
	}
}
