/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelpay.PayResp): the answer to a PayReq, of
 * type 5.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	public PayResp(int errCode) {
		this.errCode = errCode;
	}

	@Override
	public int getType() {
		return 5;
	}
}
