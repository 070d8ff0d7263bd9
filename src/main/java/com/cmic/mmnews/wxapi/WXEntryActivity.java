/*
 * Lives for one WeChat callback. onCreate or onNewIntent hands the intent to the WeChat API, which
 * calls onReq or onResp on this activity, and each of those finishes it. If the API does not
 * handle the first intent, the activity closes at once.
 */
package com.cmic.mmnews.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cmic.mmnews.logic.freeflow.WeChatManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The activity WeChat calls back with its answers: a sign-in answer goes to WeChatManager; a share
 * answer needs nothing more.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not acted on; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Share and other responses are not SendAuth.Resp, so they only finish the activity.
        if (resp instanceof SendAuth.Resp) {
            WeChatManager.getInstance(this).onLoginResponse((SendAuth.Resp) resp);
        }
        finish();
    }
}
