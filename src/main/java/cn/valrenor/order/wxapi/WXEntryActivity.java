package cn.valrenor.order.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信分享模块
 *
 */
public class WXEntryActivity extends WXCallbackActivity {
   
}
