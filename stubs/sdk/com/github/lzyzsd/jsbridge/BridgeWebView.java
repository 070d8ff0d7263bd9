// Stand-in for JsBridge (X5 flavour, not served by any registry; the nested listener keeps the short name its
// callers use). Java -> page: callHandler runs WebViewJavascriptBridge._handleMessageFromNative(json) through
// loadUrl("javascript:..."), queued until the first page has finished and the bridge script is in. Page -> Java:
// the script (BridgeUtil) sends JSON through prompt(), which the chrome client f hands to handleMessageFromJs.
// Messages are {handlerName, data, callbackId} and answers {responseId, responseData}.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

    /** Scroll listener. */
    public interface a {
        void a(int l, int t, int oldl, int oldt);
    }

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private List<String> startupMessages = new ArrayList<>();
    private long uniqueId;
    private a onScrollListener;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWebViewClient(new BridgeWebViewClient(this));
        setWebChromeClient(new f(this));
    }

    public void setOnScrollListener(a listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.a(l, t, oldl, oldt);
        }
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String callbackId = "java_cb_" + (++uniqueId) + "_" + SystemClock.uptimeMillis();
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (startupMessages != null) {
            startupMessages.add(message.toString());
        } else {
            dispatchMessage(message.toString());
        }
    }

    /** A message from the page's bridge script: an answer to callHandler, or a call to a registered handler. */
    public void handleMessageFromJs(String json) {
        final JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            Log.w("BridgeWebView", "bad bridge message: " + json);
            return;
        }
        String responseId = text(message, "responseId");
        if (responseId != null) {
            CallBackFunction callBack = responseCallbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(text(message, "responseData"));
            }
            return;
        }
        final String callbackId = text(message, "callbackId");
        BridgeHandler handler = messageHandlers.get(text(message, "handlerName"));
        if (handler == null) {
            Log.w("BridgeWebView", "no handler for " + json);
            return;
        }
        handler.handler(text(message, "data"), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                dispatchMessage(response.toString());
            }
        });
    }

    /** Called by BridgeWebViewClient once a page has finished and the bridge script is in. */
    void onBridgeLoaded() {
        List<String> pending = startupMessages;
        startupMessages = null;
        if (pending != null) {
            for (String message : pending) {
                dispatchMessage(message);
            }
        }
    }

    private void dispatchMessage(String json) {
        // The message is a JS string literal; '%' is written as an escape so URL decoding cannot alter it.
        final String script = "javascript:window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(json).replace("%", "\\u0025") + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(script);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(script);
                }
            });
        }
    }

    private static String text(JSONObject object, String key) {
        return object.isNull(key) ? null : object.optString(key);
    }
}
