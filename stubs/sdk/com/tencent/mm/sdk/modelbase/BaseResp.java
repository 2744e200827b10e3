/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseResp): WeChat's answer to a request;
 * errCode 0 is success, -1 an error, -2 cancelled by the user.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;

	public abstract int getType();
}
