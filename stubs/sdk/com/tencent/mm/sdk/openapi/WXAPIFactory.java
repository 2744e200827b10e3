/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): makes the app's IWXAPI.
 * There is no WeChat here and no money moves. sendReq(PayReq) answers at once, as a user who backs out
 * of paying: it starts the app's <package>.wxapi.WXPayEntryActivity (package of the context that
 * made the api) with an intent carrying a pay response, type 5, errCode -2 (cancelled). handleIntent
 * hands that response to the handler's onResp. Only a test's own call to answerNextPay(0) makes the
 * next payment answer paid (errCode 0); each answer after that is cancelled again.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String EXTRA_RESP_TYPE = "stand_in_wxapi_resp_type";
	private static final String EXTRA_ERR_CODE = "stand_in_wxapi_err_code";
	private static final int ERR_USER_CANCEL = -2;

	private static int sNextPayErrCode = ERR_USER_CANCEL;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context);
	}

	/**
	 * For tests only: the error code the next payment answers with (0 = paid).
	 */
	public static synchronized void answerNextPay(int errCode) {
		sNextPayErrCode = errCode;
	}

	private static synchronized int takePayErrCode() {
		int errCode = sNextPayErrCode;
		sNextPayErrCode = ERR_USER_CANCEL;
		return errCode;
	}

	private static class StandInApi implements IWXAPI {

		private final Context mContext;

		StandInApi(Context context) {
			mContext = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// Only payments are answered here, unlike the WeChat SDK, which also sends other
			// requests such as shares.
			if (!(req instanceof PayReq)) {
				return false;
			}
			PayResp resp = new PayResp(takePayErrCode());
			Intent intent = new Intent();
			intent.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_RESP_TYPE, resp.getType());
			intent.putExtra(EXTRA_ERR_CODE, resp.errCode);
			if (!(mContext instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			mContext.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(EXTRA_RESP_TYPE, 0) != 5) {
				return false;
			}
			handler.onResp(new PayResp(intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL)));
			return true;
		}
	}
}
