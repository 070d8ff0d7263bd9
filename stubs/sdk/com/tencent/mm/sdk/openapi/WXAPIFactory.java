// Stand-in for the old WeChat SDK: behaves as an installed WeChat that accepts every request. Requests are kept in
// order and can be read back with getSentRequests(). A sign-in request (SendAuth) is answered as WeChat answers
// it once the user agrees: WeChat starts the app's <package>.wxapi.WXEntryActivity with the answer, a one-time
// code, in the intent's extras; handleIntent reads that answer back for the activity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    private static final List<BaseReq> sentRequests = new ArrayList<>();
    private static final SecureRandom random = new SecureRandom();

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                synchronized (sentRequests) {
                    sentRequests.add(req);
                }
                if (req instanceof SendAuth.Req) {
                    String pkg = context.getPackageName();
                    context.startActivity(new Intent()
                            .setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("_wxapi_command_type", SendAuth.TYPE)
                            .putExtra("_wxapi_baseresp_errcode", 0)
                            .putExtra("_wxapi_baseresp_transaction", req.transaction)
                            .putExtra("_wxapi_sendauth_resp_token", Long.toHexString(random.nextLong()))
                            .putExtra("_wxapi_sendauth_resp_state", ((SendAuth.Req) req).state));
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != SendAuth.TYPE) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
                resp.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                resp.state = intent.getStringExtra("_wxapi_sendauth_resp_state");
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** The requests sent so far, oldest first. */
    public static List<BaseReq> getSentRequests() {
        synchronized (sentRequests) {
            return new ArrayList<>(sentRequests);
        }
    }
}
