/*
 * Loads a URL from the intent into a WebView under a custom title bar, with an error view for a
 * missing URL or no network. An intent flag hides the back and more buttons and skips the network
 * check. Links with schemes other than http, https or file are handed to the app router. Both the
 * back key and the back button walk the WebView history before leaving. The WebView is resumed,
 * paused and destroyed with the activity, and the title changes to the page title once a page
 * finishes.
 */
package com.cmic.mmnews.logic.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.common.ui.utils.ActivityCollector;
import com.cmic.mmnews.common.utils.AppUtils;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.view.ErrorPageView;
import com.cmic.mmnews.widget.NewsMoreDailog;

/**
 * Uses the raw base type because the page has no presenter; initPresenter is empty.
 */
public class NativeWebViewActivity extends SwiperBackActivity implements View.OnClickListener {

    private TextView titleText;         // 页面标题
    private ErrorPageView errorPageView;    // netWorkOrEmptyView
    private WebView webView;
    private ImageView backButton;
    private ImageView moreButton;
    private View titleBar;
    private View contentView;
    private String url;
    private String title;
    private boolean webViewFlag;
    /**
     * Copied from webViewFlag in initViews; when true, loadContent loads without checking the
     * network.
     */
    private boolean hideNavigation;

    // 视频ID
    private int videoId;
    private int videoColumn;
    protected boolean swipeEnabled = true;
    private String lastPageVar;
    private int lastPageId;
    private boolean isResumed = false;

    /**
     * Sets only the URL and the flag, so the title stays empty until onPageFinished supplies the
     * page title.
     */
    public static Intent getUserProtocol(Activity activity, String url, boolean mWebViewFlag) {
        Intent intent = new Intent(activity, NativeWebViewActivity.class);
        intent.putExtra("urlstring", url);
        intent.putExtra("INTENT_WEBVIEW_FLAG", mWebViewFlag);
        return intent;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_native_webview;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        contentView = findViewById(R.id.container);
        titleBar = findViewById(R.id.title);
        titleText = (TextView) findViewById(R.id.title_text);
        backButton = (ImageView) findViewById(R.id.title_back);
        backButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.title_more);
        moreButton.setOnClickListener(this);
        // The close button is shown on this page and exits at once, without stepping back through
        // history.
        findViewById(R.id.title_close).setVisibility(View.VISIBLE);
        findViewById(R.id.title_close).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webview);
        // Settings and clients are installed before any loadUrl call, so the first page already
        // uses them.
        setupWebView();
        errorPageView = (ErrorPageView) findViewById(R.id.error_page);

        // 获取intent信息
        if (getIntent() != null) {
            url = getIntent().getStringExtra("urlstring");
            title = getIntent().getStringExtra("INTENT_WEBVIEW_TITLE");
            videoId = getIntent().getIntExtra("INTENT_WEBVIEW_VIDEO", 0);
            videoColumn = getIntent().getIntExtra("INTENT_WEBVIEW_VIDEOCOLUMN", 0);
            // A missing flag means the navigation is shown and the network check applies.
            webViewFlag = getIntent().getBooleanExtra("INTENT_WEBVIEW_FLAG", false);
            lastPageVar = getIntent().getStringExtra("lastpagevar");
            lastPageId = getIntent().getIntExtra("lastpageid", 0);

        }

        if (webViewFlag) {
            hideNavigation = true;
            backButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        } else {
            hideNavigation = false;
            backButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
        }

        // A null title leaves the text empty until the page title arrives.
        titleText.setText(title);

        // Content loads only when no positive video id was passed; with one, neither this call nor
        // the refresh hook loads anything.
        if (videoId <= 0) {
            loadContent();
        }


        errorPageView.setOnClickRefresh(new ErrorPageView.RefreshClickListener() {
            @Override
            public void onRefresh() {
                if (videoId <= 0) {
                    loadContent();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait restores the status bar color; any other orientation removes the status view.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        } else {
            removeStatusView();
        }
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rtn = false;
        // Consumes the back key while the WebView has history; otherwise the base handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            rtn = true;
        } else {
            rtn = super.onKeyDown(keyCode, event);
        }
        return rtn;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }

        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (webView != null) {
            webView.onPause();
        }
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed after the base onDestroy and only if it was found.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            if (null != webView && webView.canGoBack()) {
                webView.goBack();
            } else {
                backOrFinish();
            }
        } else if (v.getId() == R.id.title_close) {
            // Finishes through the collector, skipping the WebView history that the back button
            // walks.
            ActivityCollector.getInstance().finishActivity(this);
        } else if (v.getId() == R.id.title_more) {
            NewsMoreDailog mDialog = new NewsMoreDailog(this);
            mDialog.setShowOpenWeb(true);
            mDialog.setShowRefresh(true);
            mDialog.setShowCopyLink(true);
            // eastday.com 的页面不显示分享按钮
            if (!TextUtils.isEmpty(url) && !url.contains("eastday.com")) {
                mDialog.setShowWxFriend(true);
                mDialog.setShowWxZone(true);
            }
            mDialog.updateVisibility();
            mDialog.show();
        }
    }

    private void loadContent() {
        // With the navigation hidden, the URL is loaded at once; otherwise a missing network shows
        // error code 1 and hides the WebView.
        if (hideNavigation) {
            loadUrl();  // 直接展示
        } else {
            if (ApiUtils.isNetworkConnected(getApplicationContext())) {
                loadUrl();
            } else {
                errorPageView.showError(1);
                errorPageView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        }
    }

    private void loadUrl() {
        // An empty URL shows the error view without calling showError, so it keeps whatever error
        // code it last had.
        if (TextUtils.isEmpty(url)) {
            webView.setVisibility(View.GONE);
            errorPageView.setVisibility(View.VISIBLE);
        } else {
            // The dialog shown here is dismissed in onPageFinished.
            ProgressDialogUtil.show(this);
            webView.loadUrl(url);
            webView.setVisibility(View.VISIBLE);
            errorPageView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebView() {
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setSupportZoom(false);
            // The app's version name is appended to the default user agent, so pages can tell they
            // run inside the app.
            String uStr = AppUtils.getVersionName(getApplicationContext());
            webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " MMNews/" + uStr);

            // Software layer rendering is applied to the WebView itself, on top of the window
            // format set in initViews.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.getSettings().setAppCacheEnabled(false);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean rtn = false;
                    Uri uri = Uri.parse(url);
                    // 非 http/https/file 的链接交给路由处理
                    if (!"http".equalsIgnoreCase(uri.getScheme())
                            && !"https".equalsIgnoreCase(uri.getScheme())
                            && !"file".equalsIgnoreCase(uri.getScheme())) {
                        rtn = Router.getInstance().navigate(NativeWebViewActivity.this, url, null);
                    }
                    if (!rtn) {
                        rtn = super.shouldOverrideUrlLoading(view, url);
                    }
                    return rtn;
                }

                @Override
                public void onPageStarted(WebView pWebView, String pUrl, Bitmap pFavicon) {
                    super.onPageStarted(pWebView, pUrl, pFavicon);
                }

                @Override
                public void onPageFinished(WebView pWebView, String pUrl) {
                    // The page title replaces the intent title only when it is non-empty.
                    ProgressDialogUtil.dismiss();
                    String webTitle = pWebView.getTitle();
                    if (!TextUtils.isEmpty(webTitle)) {
                        titleText.setText(webTitle);
                    }
                    super.onPageFinished(pWebView, pUrl);
                }
            });
        }
    }
}
