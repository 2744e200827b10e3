/*
 * Handles WeChat callbacks delivered to this activity and acts only on payment results (type 5). A
 * result code of 0, -1 or -2 picks a success, failure or cancel toast. On success or cancel with a
 * pending order id, it opens OrderActivity for that order and broadcasts a list refresh, unless
 * the shared RE_PAY flag is set, in which case it only clears that flag. Every response ends by
 * clearing the shared order id, setting FROM_ORDER_DETAIL and finishing the activity.
 */
package cn.valrenor.order.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.activity.OrderActivity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // handleIntent reads the launching intent and calls back onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when the activity is reused,
        // and the new intent is then dispatched like the first one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    // 微信支付编码 case: 0: 成功 -1: 普通错误类型 -2: 用户取消
    @Override
    public void onResp(BaseResp resp) {
        // 5: 微信支付结果
        if (resp.getType() == 5) {
            if (resp.errCode == 0) {
                // An order id of 0 means no order is pending, so a success then only shows the
                // toast and leaves RE_PAY as it is.
                if (DianCanApplication.order_id != 0) {
                    if (!DianCanApplication
                            .getSharePreference().getBoolean(
                                    DianCanApplication.RE_PAY, false)) {
                        Intent orderIntent = new Intent(this,
                                OrderActivity.class);
                        orderIntent.putExtra("order_id",
                                DianCanApplication.order_id);
                        startActivity(orderIntent);
                        this.overridePendingTransition(R.anim.zoom_enter,
                                R.anim.zoom_exit);
                        sendBroadCast();
                    } else {
                        // With RE_PAY set, the order screen is skipped and the flag is cleared, so
                        // the next payment callback takes the normal path again.
                        DianCanApplication
                                .getSharePreference()
                                .edit()
                                .putBoolean(DianCanApplication.RE_PAY, false)
                                .commit();
                        DianCanApplication.getSharePreference().edit()
                                .putBoolean(DianCanApplication.FROM_ORDER_DETAIL, true).commit();
                    }
                }
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            } else if (resp.errCode == -1) {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            } else if (resp.errCode == -2) {
                Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
                // Unlike the success branch, both conditions share one else here, so a cancel with
                // order id 0 also clears RE_PAY.
                if (DianCanApplication.order_id != 0 && !DianCanApplication.getSharePreference().getBoolean(
                        DianCanApplication.RE_PAY, false)) {
                    Intent orderIntent = new Intent(this, OrderActivity.class);
                    orderIntent.putExtra("order_id", DianCanApplication.order_id);
                    startActivity(orderIntent);
                    this.overridePendingTransition(R.anim.zoom_enter,
                            R.anim.zoom_exit);
                    sendBroadCast();
                } else {
                    DianCanApplication
                            .getSharePreference()
                            .edit()
                            .putBoolean(DianCanApplication.RE_PAY, false)
                            .commit();
                    DianCanApplication.getSharePreference().edit()
                            .putBoolean(DianCanApplication.FROM_ORDER_DETAIL, true).commit();
                }
            } else {
                Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every response type, including non-payment ones, so a later callback opens no
        // order until a new id is stored.
        DianCanApplication.order_id = 0;
        DianCanApplication.getSharePreference().edit()
                .putBoolean(DianCanApplication.FROM_ORDER_DETAIL, true).commit();
        finish();
    }

    /**
     * 通知订单列表刷新
     */
    private void sendBroadCast() {
        Intent intent = new Intent("refresh_order");
        sendBroadcast(intent);
    }
}
