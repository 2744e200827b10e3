/*
 * Stand-in for Umeng social (com.umeng.socialize.weixin.controller.UMWXHandler): adds WeChat sign-in
 * to the social service. The stand-in service signs no one in, so there is nothing to add.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void addToSocialSDK() {
	}
}
