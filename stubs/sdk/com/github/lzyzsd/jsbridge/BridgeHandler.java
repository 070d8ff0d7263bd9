// Stand-in for JsBridge (X5 flavour, not served by any registry): handles a message the page sends to a name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
