// Stand-in for the old WeChat SDK: base of WeChat's answers; errCode 0 is success.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
