/*
 * Stand-in for Umeng social (com.umeng.socialize.weixin.view.WXCallbackActivity): the screen WeChat
 * returns to after a sign-in or share. Nothing comes back from the stand-in, so it closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
