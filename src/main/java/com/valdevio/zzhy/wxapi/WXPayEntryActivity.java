/*
 * Receives WeChat SDK result intents. onCreate and onNewIntent both hand the intent to an IWXAPI
 * built with MainActivity.APP_ID, which delivers responses to onResp. Pay responses go to
 * MainActivity.callWechatPayBack, and the activity finishes after any response. Incoming requests
 * in onReq are ignored.
 */
package com.valdevio.zzhy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valdevio.zzhy.ui.MainActivity;

/**
 * 微信支付结果回调页：把结果交给 MainActivity 后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, MainActivity.APP_ID).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the one that
        // created the activity.
        setIntent(intent);
        WXAPIFactory.createWXAPI(this, MainActivity.APP_ID).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            MainActivity.callWechatPayBack(resp);
        }
        // Finishing after every response type keeps this page from staying on screen.
        finish();
    }
}

