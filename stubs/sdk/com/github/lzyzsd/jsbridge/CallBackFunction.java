// Stand-in for JsBridge (X5 flavour): receives the answer to a message.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
