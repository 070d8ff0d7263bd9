/*
 * Sets up an X5 BridgeWebView for in-app pages. It tags the user agent with the app version,
 * enables JavaScript and DOM storage, and routes any URL whose scheme is not http, https or file
 * through Router. When created from an Activity, it shows and hides that activity's processing
 * view from load progress and adjusts its status bar around fullscreen video. A
 * "getMMNewsSignInfo" bridge handler, registered after construction, returns the page's parameters
 * sorted and signed, but only for pages on the allowed hosts. Client callbacks fill currentUrl,
 * and setTitleTo supplies the view that receives page titles.
 */
package com.cmic.mmnews.logic.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.api.config.AppConfig;
import com.cmic.mmnews.common.api.config.AppSettings;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.activity.BaseActivity;
import com.cmic.mmnews.common.utils.AppUtils;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.activity.WebViewActivity;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.f;
import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONObject;

public class MMWebview extends BridgeWebView {
	private String currentUrl;
	private TextView titleView;
	private BaseActivity activity;

	public MMWebview(Context context) {
		this(context, null);
	}

	public MMWebview(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	public MMWebview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Any Activity passed in must be a BaseActivity, or this cast throws; for other contexts
		// activity stays null and every activity-dependent step below is skipped.
		if (context instanceof Activity) {
			this.activity = (BaseActivity) context;
		}
		initWebView();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {
		String versionName = AppUtils.getVersionName(getContext().getApplicationContext());
		String ua = getSettings().getUserAgentString();
		// The agent becomes the platform default string followed by a space, "MMNews/" and the
		// app's version name.
		String newUA = ua + " MMNews/" + versionName;
		getSettings().setUserAgentString(newUA);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		// 1024 * 1024 * 8 = 8,388,608 bytes (8 MiB) of application cache, stored in the app's
		// private cache directory.
		getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getContext().getCacheDir().getAbsolutePath();
		getSettings().setAppCachePath(appCachePath);
		getSettings().setAllowFileAccess(false);
		getSettings().setAppCacheEnabled(true);
		getSettings().setSavePassword(false);
		getSettings().setGeolocationEnabled(false);
		getSettings().setAllowContentAccess(false);
		setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);

		//强制使用控制界面
		if (Build.VERSION.SDK_INT >= 11) {
			// Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
			getSettings().setBuiltInZoomControls(true);
			getSettings().setDisplayZoomControls(false);
		}

		//添加视频横屏代码
		Bundle data = new Bundle();

		data.putBoolean("standardFullScreen", true);// true表示标准全屏，false表示X5全屏

		data.putBoolean("supportLiteWnd", false);// false：关闭小窗；true：开启小窗

		data.putInt("DefaultVideoScreen", 1);// 1：以页面内开始播放

		// The video settings are applied only when the X5 extension is available; otherwise the
		// bundle is dropped.
		if (getX5WebViewExtension() != null) getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);


		setWebChromeClient(new f(MMWebview.this) {
			/**
			 * 显示自定义视图（全屏）的时候调用，需要跟onHideCustomView方法配合使用。
			 */
			@Override
			public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
				super.onShowCustomView(view, callback);
				if (null != activity) {
					// Entering fullscreen video removes the activity's status view;
					// onHideCustomView restores the status bar color instead.
					activity.removeStatusView();
				}
			}

			/**
			 * 隐藏自定义视图（退出全屏）的时候调用。
			 */
			@Override
			public void onHideCustomView() {
				super.onHideCustomView();
				if (null != activity) {
					activity.setStatusBarColor(R.color.status_bar_color);
				}
			}

			@Override
			public void onProgressChanged(WebView webView, int newProgress) {
				Logger.info(WebViewActivity.class, "newProgress" + newProgress);
				// Threshold example: at 80 the processing view is still shown; at 81 or more it is
				// hidden and any ProgressDialogUtil dialog is dismissed. This is called
				// repeatedly, so the view can toggle during one load.
				if (newProgress > 80) {
					Logger.info(MMWebview.class, "hideProcessingView");
					ProgressDialogUtil.dismiss();
					if (null != activity) {
						activity.hideProcessingView();
					}
				} else {
					Logger.info(MMWebview.class, "showProcessingView");
					if (null != activity) {
						activity.showProcessingView();
					}
				}
			}

			@Override
			public void onReceivedTitle(WebView webView, String title) {
				// Titles received before setTitleTo is called are dropped and not replayed.
				if (null != titleView) {
					titleView.setText(title);
				}
			}
		});
		setWebViewClient(new MMNewsWebViewClient(this) {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = false;
				Uri uri = Uri.parse(url);
				// The check is case-insensitive; anything else, including a URL without a scheme,
				// goes to Router and is not loaded. Web and file URLs go to MMNewsWebViewClient,
				// whose "mmnews" branch they cannot match, so they reach the bridge client.
				if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())
						&& !"file".equalsIgnoreCase(uri.getScheme())) {
					Router.getInstance().navigate(getContext(), url, null);
					result = true;
				} else {
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}

			@SuppressLint("NewApi")
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
				super.onPageStarted(webView, url, bitmap);
				// Recorded at load start, before the scheme check, so getCurrentUrl can return a
				// routed non-web URL or one that later failed to load.
				currentUrl = url;

				Uri uri;
				try {
					uri = Uri.parse(url);
					if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())
							&& !"file".equalsIgnoreCase(uri.getScheme())) {
						// If Router reports success and the WebView lives in an Activity, that
						// activity is finished; every exception in this block, parse failures
						// included, is silently ignored.
						boolean isFinish = Router.getInstance().navigate(getContext(), url, null);
						if ((isFinish) && (webView.getContext() instanceof Activity)) {
							((Activity) webView.getContext()).finish();
						}
					}
				} catch (Exception e1) {
				}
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
		});

		// Posted to the view's queue, so the handler is registered after construction returns
		// rather than inside the constructor.
		post(new Runnable() {
			@Override
			public void run() {
				registerHandler("getMMNewsSignInfo", new BridgeHandler() {

					@Override
					public void handler(String data, CallBackFunction function) {
						// Only the app's own pages, on its api or secure host, get the user's token and a signature.
						String host = Uri.parse(String.valueOf(getUrl())).getHost();
						if (host == null || !(host.equals(Uri.parse(AppSettings.getInstance().getAppId()).getHost())
								|| host.equals(Uri.parse(AppSettings.getInstance().getAppSecret()).getHost()))) {
							// A refused request returns without calling function, so the page's
							// callback never fires; the same holds for empty data and for JSON
							// errors below.
							Logger.info(MMWebview.class, "sign info refused to " + host);
							return;
						}
						if (!TextUtils.isEmpty(data)) {
							try {
								JSONObject jsonObject = new JSONObject(data);
								Iterator<String> iterator = jsonObject.keys();
								// 按key排序的参数，用于计算签名
								TreeMap<String, String> signMap = new TreeMap<>();
								// Example: data {"b":2,"a":"x"} gives {a=x, b=2}; every value is
								// stored in its toString form, so numbers and nested objects
								// become strings.
								if (iterator != null) {
									while (iterator.hasNext()) {
										String key = iterator.next();
										signMap.put(key, jsonObject.get(key).toString());
									}
								}
								String bizToken = AppSettings.getInstance().getBizToken();
								// Put after the page's keys, so a "udid" sent by the page is
								// overwritten; the package name is used when no token is stored.
								signMap.put("udid", TextUtils.isEmpty(bizToken) ? AppSettings.getInstance().getPackageName() : bizToken);
								String sign = AppConfig.getSignHash(getContext(), signMap, 1);
								// The sign is computed over the sorted map before "sign" is added,
								// so it is not part of its own input; Gson writes the TreeMap in
								// key order, e.g. a, b, sign, udid.
								signMap.put("sign", sign);
								String signJson = new Gson().toJson(signMap);
								Logger.info(MMWebview.class, "after sign:" + signJson);
								function.onCallBack(signJson);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Logger.info(MMWebview.class, "data from h5 is null");
						}
					}
				});
			}
		});

		if (null != activity) {
			//进行窗口监听，隐藏包含“QQ浏览器”文字的视图
			activity.getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom,
						int oldLeft, int oldTop, int oldRight, int oldBottom) {
					final ArrayList<View> outView = new ArrayList<View>();
					activity.getWindow().getDecorView().findViewsWithText(outView, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
					int size = outView.size();
					// Runs on every layout pass of the decor view and hides only the first
					// matching view each time.
					if (null != outView && outView.size() > 0) {
						outView.get(0).setVisibility(View.GONE);
					}
				}
			});
		}
	}

	public void setTitleTo(TextView titleView) {
		this.titleView = titleView;
	}

	/**
	 * Null until the first onPageStarted.
	 */
	public String getCurrentUrl() {
		return currentUrl;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		try {
			// A failure while restoring saved state is printed and ignored, so the view keeps its
			// freshly initialised state instead of throwing.
			super.onRestoreInstanceState(state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
