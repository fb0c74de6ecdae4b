/*
 * Receives the WeChat SDK's callback. onCreate and onNewIntent pass the incoming intent to
 * IWXAPI.handleIntent, which calls onResp with the response. onResp turns a payment response into
 * a broadcast and closes the activity, which shows no layout.
 */
package com.bravazo.wjhApp2.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：微信 SDK 把支付结果交给 <包名>.wxapi.WXPayEntryActivity。
 * The result goes on as the broadcast "android.intent.action.WEI_PAY_RESULT" that
 * WeixinPayActivityBase waits for, with "payResult" "success", or "fail" + errCode ("fail-1"
 * failed, "fail-2" cancelled by the user).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // When the SDK cannot handle the intent, no callback will arrive, so the activity closes
        // at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when an existing instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("android.intent.action.WEI_PAY_RESULT");
            // ERR_OK (0) gives "success"; any other code is appended unchanged, including its
            // minus sign.
            String result = resp.errCode == BaseResp.ErrCode.ERR_OK ? "success" : "fail" + resp.errCode;
            intent.putExtra("payResult", result);
            sendBroadcast(intent);
        }
        // finish sits outside the if, so responses of other types also close the activity.
        finish();
    }
}
