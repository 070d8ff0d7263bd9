// Stand-in for JsBridge (X5 flavour): loads the page side of the bridge, the library's script LOCAL_JS, which the
// stand-in holds in code (path names it; there is no other). The script defines WebViewJavascriptBridge with
// registerHandler(name, fn(data, respond)) and callHandler(name, data, callback), and fires
// "WebViewJavascriptBridgeReady" on the document. a() is the same call under the short name one caller uses.
package com.github.lzyzsd.jsbridge;

import com.tencent.smtt.sdk.WebView;

public final class BridgeUtil {
    public static final String LOCAL_JS = "jsbridge_webview.js";
    static final String PROMPT_PREFIX = "jsbridge:";

    private static final String SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=0;"
            + "function send(m){prompt('" + PROMPT_PREFIX + "'+JSON.stringify(m));}"
            + "function str(d){return (d===undefined||d===null||typeof d==='string')?d:JSON.stringify(d);}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "callHandler:function(name,data,cb){var m={handlerName:name,data:str(data)};"
            + "if(cb){m.callbackId='js_cb_'+(++uid)+'_'+new Date().getTime();callbacks[m.callbackId]=cb;}send(m);},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb){cb(m.responseData);}return;}"
            + "var fn=handlers[m.handlerName];"
            + "if(fn){fn(m.data,function(r){if(m.callbackId){send({responseId:m.callbackId,responseData:str(r)});}});}}"
            + "};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady',false,false);"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    private BridgeUtil() {
    }

    public static void webViewLoadLocalJs(WebView view, String path) {
        view.loadUrl("javascript:" + SCRIPT);
    }

    public static void a(WebView view, String path) {
        webViewLoadLocalJs(view, path);
    }
}
