// Stand-in for the Huawei HMS push agent: token request result callback (the token itself goes to PushReceiver).
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rst);
}
