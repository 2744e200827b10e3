/*
 * Stand-in for Umeng social (com.umeng.socialize.bean.SHARE_MEDIA): the platforms to sign in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, QQ
}
