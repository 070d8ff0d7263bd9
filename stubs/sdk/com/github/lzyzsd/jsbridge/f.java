// Stand-in for JsBridge (X5 flavour; the class keeps the short name its callers use): the chrome client that
// takes the page's bridge messages, sent as prompt("jsbridge:" + json), and hands them to the BridgeWebView.
package com.github.lzyzsd.jsbridge;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class f extends WebChromeClient {
    private final BridgeWebView webView;

    public f(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (message != null && message.startsWith(BridgeUtil.PROMPT_PREFIX)) {
            webView.handleMessageFromJs(message.substring(BridgeUtil.PROMPT_PREFIX.length()));
            result.confirm("");
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
