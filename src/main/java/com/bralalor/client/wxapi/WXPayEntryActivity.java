/*
 * Receives WeChat SDK callbacks for payment. The launching intent and any later intent are passed
 * to handleIntent, which calls onResp. For responses of type 5 it opens PayResultActivity with a
 * "pay_result" extra of 1 when errCode is 0, or -1 for any other code. Other response types start
 * nothing and leave this activity open.
 */
package com.bralalor.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evdevan.xun.pay.activity.PayResultActivity;
import com.evdevan.xun.utils.LogUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        LogUtil.e("WXPayEntryActivity onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest callback intent; handleIntent then
        // dispatches that intent to onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        new StringBuilder().append("onPayFinish, errCode = ").append(resp.errCode).append(" | payType = ")
                .append(resp.getType()).append(" | errStr = ").append(resp.errStr);

        if (resp.getType() == 5) { //支付
            Intent intent = new Intent(this, PayResultActivity.class);
            if (resp.errCode == 0) {
                intent.putExtra("pay_result", 1);
            } else {
                intent.putExtra("pay_result", -1);
            }
            startActivity(intent);
        }
    }
}
