/*
 * Intercepts navigations whose scheme is exactly "mmnews" and hands them to Router instead of
 * loading them; every other URL goes to BridgeWebViewClient. Any SSL error cancels the load, and
 * each finished page gets a call to its videoPlay() script function.
 */
package com.cmic.mmnews.logic.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;

import com.cmic.mmnews.common.router.Router;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;

public class MMNewsWebViewClient extends BridgeWebViewClient {

	public MMNewsWebViewClient(BridgeWebView webView) {
		super(webView);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		boolean result = false;
		String scheme = Uri.parse(url).getScheme();
		if ("mmnews".equals(scheme)) {
			Router.getInstance().navigate(webView.getContext(), url, null);
			result = true;
		} else {
			result = super.shouldOverrideUrlLoading(webView, url);
		}
		return result;
	}

	@SuppressLint("NewApi")
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancelling aborts the load on any certificate problem, with no prompt to the user.
		handler.cancel();
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
		super.onPageStarted(webView, url, bitmap);
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		// 当页面加载完后在页面执行js代码
		webView.loadUrl("javascript:videoPlay();");
	}

	@Override
	public void onLoadResource(WebView webView, String url) {
		super.onLoadResource(webView, url);
	}
}
