/*
 * Hosts a web page in an MMWebview with a title bar, an error page, a "more" menu, page sharing
 * and APK download handling. initViews reads the intent extras and then does one of two things.
 * Without a video id it loads the URL at once. With a video id it first fetches video detail
 * through an Observable, and only a successful result loads the page and may show a timed
 * free-flow tip. Sharing uses a JS bridge handler named mmnewsShare in both directions. Menu
 * choices come back as NewsMoreEvent on the event bus, and APK downloads pass through
 * storage-permission dialogs before they are queued with the system DownloadManager.
 */
package com.cmic.mmnews.logic.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.config.FreeSettings;
import com.cmic.mmnews.common.api.exception.SimpleException;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.model.FreeInfo;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.bean.VideoCellInfo;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.common.ui.utils.ActivityCollector;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.DisplayUtils;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.common.utils.TimeRecordUtils;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.log.PageLogger;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.b.ShareManager;
import com.cmic.mmnews.logic.event.NewsMoreEvent;
import com.cmic.mmnews.logic.event.PositionEvent;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.model.ThirdVideoDetailModel;
import com.cmic.mmnews.logic.model.WapShareInfo;
import com.cmic.mmnews.logic.service.ThirdVideoDetailService;
import com.cmic.mmnews.logic.view.ErrorPageView;
import com.cmic.mmnews.logic.view.MMWebview;
import com.cmic.mmnews.widget.NewsMoreDailog;
import com.cmic.mmnews.widget.PermissionRequestDialog;
import com.cmic.mmnews.widget.PermissionSkipDialog;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.DownloadListener;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import rx.Observable;
import rx.Subscriber;

/**
 * 网页 activity
 */
@RuntimePermissions
public class WebViewActivity extends SwiperBackActivity implements View.OnClickListener {

    /**
     * Anchor view that showShareDialog passes to ShareManager.share.
     */
    private View container;
    private MMWebview webView;
    private TextView titleText;
    private ErrorPageView errorPage;
    private View titleBar;
    private ImageView backButton;
    private ImageView moreButton;
    /**
     * Address taken from the intent and possibly extended by appendDeviceIdSuffix. Sharing and
     * copying fall back to it when the web view reports no current URL.
     */
    private String url;
    private String title;
    /**
     * When above zero, initViews and the refresh button fetch video detail before the page loads.
     * Below 1, shouldShowFreeTip never shows the tip. It is also sent to PageLogger on open and on
     * destroy.
     */
    private int videoId;
    /**
     * Sent together with videoId in a PositionEvent when video detail fails with status code 103.
     */
    private int videoColumnId;
    /**
     * Read from INTENT_WEBVIEW_FLAG. When true, the back and more buttons are hidden, and
     * hideNavButtons makes checkNetworkAndLoad skip the connectivity check.
     */
    private boolean isUserProtocol;
    private boolean hideNavButtons;
    protected boolean setTitleToWebView = true;
    private String lastPageVar;
    private int lastPageId;

    private String shareContent;
    private String shareImgUrl;
    /**
     * Shared by the one-second fallback runnable and the JS callback in shareWebPage. Whichever
     * runs first sets it and opens the share dialog, and the later one does nothing.
     */
    private boolean hasShareResponse = false;

    /**
     * Stops overlapping video-detail requests, for example a refresh tap during a fetch. Both
     * onVideoDetailLoaded and onVideoDetailError clear it, so the next attempt can start.
     */
    private boolean isLoadingVideoInfo = false;

    /**
     * The three download fields hold what the download listener saw, because downloadStart runs
     * later, after the permission flow. They are reset to empty for other content types, so a
     * later downloadStart does nothing.
     */
    private String downloadUrl = "";
    private String downloadContentDisposition = "";
    private String downloadMimeType = "";

    /**
     * Set in onResume and cleared in onPause. onEventMainThread ignores NewsMoreEvent while this
     * is false, so an instance that is not in the foreground does not act on menu events posted to
     * the bus.
     */
    private boolean isResumed = false;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        setStatusBarColor(getResources().getColor(R.color.status_bar_color));

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        container = findViewById(R.id.container);
        titleBar = findViewById(R.id.title);
        titleText = (TextView) findViewById(R.id.title_text);
        backButton = (ImageView) findViewById(R.id.title_back);
        backButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.title_more);
        moreButton.setOnClickListener(this);
        View titleClose = findViewById(R.id.title_close);
        titleClose.setVisibility(View.VISIBLE);
        titleClose.setOnClickListener(this);

        webView = (MMWebview) findViewById(R.id.webview);
        // Page JavaScript that calls mmnewsShare passes share JSON, which goes straight to
        // showShareDialog with share type 0. shareWebPage calls the same handler name in the
        // opposite direction.
        webView.registerHandler("mmnewsShare", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction function) {
                Logger.info(MMWebview.class, "callfromjs:" + data);
                showShareDialog(true, 0, data);
            }
        });

        errorPage = (ErrorPageView) findViewById(R.id.error_page);

        if (null != getIntent()) {
            url = getIntent().getStringExtra("urlstring");
            // The suffix is added before the URL is logged, loaded or shared, so every later use
            // sees the extended address.
            url = appendDeviceIdSuffix(url);
            title = getIntent().getStringExtra("INTENT_WEBVIEW_TITLE");
            videoId = getIntent().getIntExtra("INTENT_WEBVIEW_VIDEO", 0);
            videoColumnId = getIntent().getIntExtra("INTENT_WEBVIEW_VIDEOCOLUMN", 0);
            isUserProtocol = getIntent().getBooleanExtra("INTENT_WEBVIEW_FLAG", false);
            lastPageVar = getIntent().getStringExtra("lastpagevar");
            lastPageId = getIntent().getIntExtra("lastpageid", 0);
        }

        // hideNavButtons mirrors this flag and is what later lets checkNetworkAndLoad load without
        // checking the network.
        if (isUserProtocol) {
            hideNavButtons = true;
            backButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        } else {
            hideNavButtons = false;
            backButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
        }

        titleText.setText(title);

        if (setTitleToWebView) {
            webView.setTitleTo(titleText);
        }

        // With a video id, loading waits until onVideoDetailLoaded calls checkNetworkAndLoad. An
        // error or a null model leaves the page unloaded.
        if (videoId > 0) {
            createStatusBarView(videoId);
        } else {
            checkNetworkAndLoad();
        }

        // Refresh repeats the same choice as the first load. isLoadingVideoInfo ignores taps while
        // a fetch is still running.
        errorPage.setOnClickRefresh(new ErrorPageView.RefreshClickListener() {
            @Override
            public void onRefresh() {
                if (videoId > 0) {
                    createStatusBarView(videoId);
                } else {
                    checkNetworkAndLoad();
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Only non-blank URLs with an APK or octet-stream MIME type are kept. For example,
                // a link served as application/pdf clears the fields and no download starts. The
                // trim check rejects URLs made only of whitespace.
                if (!TextUtils.isEmpty(url) && url.trim().toString().length() > 0 && !TextUtils.isEmpty(mimeType) && ("application/vnd.android.package-archive".equals(mimeType) || "application/octet-stream".equals(mimeType))) {
                    downloadUrl = url;
                    downloadContentDisposition = contentDisposition;
                    downloadMimeType = mimeType;
                    checkDownloadPermission();
                } else {
                    downloadUrl = "";
                    downloadContentDisposition = "";
                    downloadMimeType = "";
                }
            }
        });
        // This open report (true) pairs with the close report (false) in onDestroy, which uses the
        // same video id and URL.
        PageLogger.reportWebView(this, true, videoId, url, lastPageVar, lastPageId);

        // Registration lets onEventMainThread receive NewsMoreEvent. onDestroy unregisters it.
        EventBusManager.getInstance().register(this);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait restores the status bar colour. Any other orientation removes the status view.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        } else {
            removeStatusView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key walks back through web history first. Only when there is no
        // history does the activity's normal back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && null != webView && webView.canGoBack()) {
            webView.goBack();   // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != webView) {
            // The web view receives the same pause and resume calls as the activity. isResumed is
            // kept alongside them for event filtering.
            webView.onResume();
        }
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != webView) {
            webView.onPause();
        }
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the close, stops event delivery and then destroys the web view, in that order.
        PageLogger.reportWebView(this, false, videoId, url, lastPageVar, lastPageId);
        EventBusManager.getInstance().unregister(this);
        if (null != webView) {
            webView.destroy();
        }
    }

    private void checkNetworkAndLoad() {
        // Protocol pages load even when offline. Other pages show error page type 1 and hide the
        // web view when there is no connection.
        if (hideNavButtons) {
            loadUrl();
        } else if (ApiUtils.isNetworkConnected(getApplicationContext())) {
            loadUrl();
        } else {
            errorPage.showError(1);
            errorPage.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }

    private void loadUrl() {
        // An empty URL shows the error page without calling showError. Otherwise a progress dialog
        // is shown before loading starts.
        if (TextUtils.isEmpty(url)) {
            webView.setVisibility(View.GONE);
            errorPage.setVisibility(View.VISIBLE);
        } else {
            ProgressDialogUtil.show(this);
            Logger.infoWithTag("loadUrl", url);
            webView.loadUrl(url);
            webView.setVisibility(View.VISIBLE);
            errorPage.setVisibility(View.GONE);
        }
    }

    /**
     * Builds an intent for an ordinary page. It sets no video id, so the page loads immediately.
     */
    public static Intent getIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("urlstring", url);
        intent.putExtra("INTENT_WEBVIEW_TITLE", title);
        return intent;
    }

    private void checkDownloadPermission() {
        // The preference "permission_storage" defaults to true, so the first denied attempt shows
        // the request dialog. Both of that dialog's buttons set it to false, so every later
        // attempt without the permission goes straight to the skip dialog.
        if (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            downapk();
        } else if (PreferenceHelper.getInstance().getBoolean("permission_storage", true)) {
            showPermissionRequestDialog();
        } else {
            showPermissionSkipDialog();
        }
    }

    private void showPermissionSkipDialog() {
        PermissionSkipDialog dialog = new PermissionSkipDialog(this);
        dialog.setPermissionTag("permission_storage");
        dialog.setJumpListener((permissionTag, view) -> openPermissionSettings(permissionTag, view));
        int[] locations = new int[2];
        getWindow().getDecorView().getLocationOnScreen(locations);
        // Shifts the dialog up by half the decor view's top offset on screen. For example, a decor
        // view at y = 80 gives an offset of -40.
        dialog.setYOffset(-locations[1] / 2);
        dialog.showWithTimeout();
    }

    /**
     * The settings activity is looked up by class name at runtime. If that class is not in the
     * app, the ClassNotFoundException is printed and nothing starts.
     */
    void openPermissionSettings(String permissionTag, View view) {
        try {
            Intent intent = new Intent(WebViewActivity.this, Class.forName("com.cmic.mmnews.mycenter.activity.PermissionSettingActivity"));
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showPermissionRequestDialog() {
        new PermissionRequestDialog(this)
                .setPermissionTag("permission_storage")
                .setIconRes(R.drawable.permission_storage)
                .setTextRes(R.string.permission_storage_open)
                .setTipsRes(R.string.permission_storage_open_tips)
                .setButtonTextRes(R.string.permission_storage_open_text)
                .setOpenListener((permissionTag, view) -> onPermissionOpenClicked(permissionTag, view))
                .setSkipListener((permissionTag, view) -> onPermissionSkipClicked(permissionTag, view))
                .showDialog();
    }

    /**
     * Asks for the system permission through StoragePermissions and records that the request
     * dialog has been used.
     */
    void onPermissionOpenClicked(String permissionTag, View view) {
        StoragePermissions.requestDownload(this);
        PreferenceHelper.getInstance().putBoolean("permission_storage", false);
    }

    /**
     * Skipping moves on to the skip dialog, and records the same flag as opening so the request
     * dialog is not offered again.
     */
    void onPermissionSkipClicked(String permissionTag, View view) {
        showPermissionSkipDialog();
        PreferenceHelper.getInstance().putBoolean("permission_storage", false);
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void downapk() {
        downloadStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result is passed to StoragePermissions, which handles the outcome of the
        // request made in onPermissionOpenClicked.
        StoragePermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Builds an intent for protocol pages. A true flag hides the back and more buttons and skips
     * the network check.
     */
    public static Intent getUserProtocol(Activity context, String url, boolean flag) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("INTENT_WEBVIEW_FLAG", flag);
        intent.putExtra("urlstring", url);
        return intent;
    }

    @Override
    public void onClick(View v) {
        // The back button behaves like onBackPressed. The close button finishes through
        // ActivityCollector even when web history exists.
        if (v.getId() == R.id.title_back) {
            // 返回键事件
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                backOrFinish();
            }
        } else if (v.getId() == R.id.title_close) {
            ActivityCollector.getInstance().finishActivity(this);
        } else if (v.getId() == R.id.title_more) {
            // Refresh is always offered. Sharing, open-in-browser and copy-link items are added
            // only for a non-empty URL that does not contain the domain string below.
            // updateVisibility applies the setters before the dialog is shown, and each choice
            // comes back as a NewsMoreEvent.
            NewsMoreDailog dialog = new NewsMoreDailog(this);

            dialog.setShowRefresh(true);
            if (!TextUtils.isEmpty(url) && !url.contains("eastday.com")) {
                dialog.setShowWxFriend(true);
                dialog.setShowWxZone(true);
                dialog.setShowOpenWeb(true);
                dialog.setShowCopyLink(true);
            }
            dialog.updateVisibility();
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            backOrFinish();
        }
    }

    /**
     * Moments sharing uses type 2 and friend sharing uses type 1. The flag is reset before a
     * fallback is scheduled one second ahead and the page is asked for its data. If the page
     * answers after 300 ms, its JSON is shared and the fallback finds the flag set. If the page
     * stays silent, the fallback shares the default values with null JSON.
     */
    private void shareWebPage(final boolean isMoments) {
        hasShareResponse = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hasShareResponse) {
                    hasShareResponse = true;
                    showShareDialog(true, isMoments ? 2 : 1, null);
                }
            }
        }, 1000);

        if (null != webView) {
            webView.callHandler("mmnewsShare", null, new com.github.lzyzsd.jsbridge.CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    Logger.info(WebViewActivity.class, "mmnewsShare responded: " + data);
                    if (hasShareResponse) {
                        return;
                    }
                    hasShareResponse = true;
                    showShareDialog(true, isMoments ? 2 : 1, data);
                }
            });
        }
    }

    /**
     * shareContent and shareImgUrl are cleared first, so values from an earlier share cannot carry
     * over. JSON, when given, fills all four values from WapShareInfo. Empty values then fall back
     * to resource defaults. The constants 4 and 0L are passed to ShareManager unchanged.
     */
    private void showShareDialog(boolean isSmallPic, int shareType, String json) {
        String shareUrl = "";
        String shareTitle = title;
        shareContent = null;
        shareImgUrl = null;

        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            WapShareInfo shareInfo = gson.fromJson(json, WapShareInfo.class);
            if (null != shareInfo) {
                shareUrl = shareInfo.url;

                shareTitle = shareInfo.title;

                shareContent = shareInfo.content;

                shareImgUrl = shareInfo.imgUrl;
            }
        }

        // The URL is chosen in this order: the page-supplied URL, then the web view's current URL,
        // then the intent URL. For example, JSON without a url field while the web view reports a
        // page address shares that page address.
        String realUrl = StringUtils.isEmpty(shareUrl) ? (TextUtils.isEmpty(webView.getCurrentUrl()) ? url : webView.getCurrentUrl()) : shareUrl;
        if (StringUtils.isEmpty(shareTitle)) {
            shareTitle = getResources().getString(R.string.share_default_title);
        }

        // an empty image url is passed on as null
        if (StringUtils.isEmpty(shareImgUrl)) {
            shareImgUrl = null;
        }

        if (StringUtils.isEmpty(shareContent)) {
            shareContent = getResources().getString(R.string.share_default_desc);
        }
        ShareManager.getInstance().share(container, 4, 0L, shareTitle,
                realUrl, shareImgUrl, shareContent, false, shareType);
    }

    /**
     * Events arrive on the main thread. Only the resumed instance acts on them.
     */
    public void onEventMainThread(NewsMoreEvent event) {
        if (!isResumed) {
            return;
        }

        switch (event.state) {
            case CopyLink:
                String link;
                // Copies the web view's current URL, or the intent URL when that is null, and then
                // confirms with a toast.
                if (null != webView.getCurrentUrl()) {
                    link = webView.getCurrentUrl();
                    DisplayUtils.copyToClipboard(this, link);
                } else {
                    link = url;
                    DisplayUtils.copyToClipboard(this, link);
                }
                String msg = getString(R.string.copy_link_success);
                ToastManager.getInstance().show(msg);
                break;
            case WxFriend:
                shareWebPage(false);
                break;
            case WxZone:
                shareWebPage(true);
                break;
            case Refresh:
                if (null != webView) {
                    webView.reload();
                }
                break;
            case OpenWeb:
                // Opens the current URL in an external handler. Failures such as a null URL or no
                // matching activity are logged and not shown to the user.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(webView.getCurrentUrl());
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.logException(WebViewActivity.class, e);
                }
                break;
        }
    }

    /**
     * The service call runs inside Observable.create. A successful response with non-null data
     * emits once and completes. Any other response becomes an error through
     * ErrorToaster.toSimpleException, and thrown exceptions also go to onError. Results reach
     * onVideoDetailLoaded or onVideoDetailError after errorTransformer is applied.
     */
    private void createStatusBarView(final int videoId) {
        if (isLoadingVideoInfo) {
            return;
        }
        isLoadingVideoInfo = true;
        ProgressDialogUtil.show(this);

        Observable.create(new Observable.OnSubscribe<ThirdVideoDetailModel>() {
            @Override
            public void call(Subscriber<? super ThirdVideoDetailModel> subscriber) {
                try {
                    ThirdVideoDetailService videoDetailService = new ThirdVideoDetailService(WebViewActivity.this);
                    ApiResponseObj<ThirdVideoDetailModel> response = videoDetailService.fetchVideoDetail(videoId);

                    if (ApiUtils.isSuccess(response) && null != response.data) {
                        subscriber.onNext(response.data);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(ErrorToaster.toSimpleException(response));
                    }
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(RxTransformers.<ThirdVideoDetailModel>errorTransformer())
                .subscribe(model -> onVideoDetailLoaded(model),
                        throwable -> onVideoDetailError(throwable));
    }

    /**
     * Clears the loading guard and the progress dialog before anything else, so a later refresh
     * can fetch again. The page loads and the free tip is considered only for a non-null model.
     */
    void onVideoDetailLoaded(ThirdVideoDetailModel model) {
        isLoadingVideoInfo = false;
        ProgressDialogUtil.dismiss();

        if (null != model) {
            checkNetworkAndLoad();
            showFreeFlowTip(model.videoinfo);
        }
    }

    void onVideoDetailError(Throwable throwable) {
        isLoadingVideoInfo = false;
        ProgressDialogUtil.dismiss();

        Logger.logException(WebViewActivity.class, throwable);

        // A SimpleException with status code 103 goes to onVideoInfoNull. Every other failure is
        // shown through ErrorToaster and then shows the general error page.
        if (throwable instanceof SimpleException && ((SimpleException) throwable).statusCode == 103) {
            onVideoInfoNull();
        } else {
            ErrorToaster.showError(throwable);
            onGetVideoInfoError("");
        }
    }

    /**
     * 视频不存在时显示错误页, 并发出位置事件
     */
    private void onVideoInfoNull() {
        Logger.info(WebViewActivity.class, "onGetVideoInfoNull");
        errorPage.showError(2);
        webView.setVisibility(View.GONE);
        EventBusManager.getInstance().post(new PositionEvent(videoColumnId, videoId));
    }

    /**
     * Shows error page type 1 and hides the web view, the same presentation checkNetworkAndLoad
     * uses when offline.
     */
    public void onGetVideoInfoError(String error_string) {
        Logger.info(WebViewActivity.class, "onGetVideoInfoNull");
        errorPage.showError(1);
        errorPage.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    public void downloadStart() {
        // Does nothing unless the listener stored a URL and MIME type. The request is scanned by
        // the media scanner, hidden from the Downloads UI and allowed while roaming.
        if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(downloadMimeType)) {
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(downloadUrl));
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(false);
            request.setAllowedOverRoaming(true);
            // The file name is guessed from the URL, the content disposition and the MIME type.
            // For example, a URL ending in "/files/game.apk" with no disposition gives "game.apk",
            // saved in the public Downloads directory.
            String fileName = URLUtil.guessFileName(downloadUrl, downloadContentDisposition, downloadMimeType);
            Logger.debug(MMWebview.class,"fileName: " +  fileName);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            final DownloadManager dm = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
            long downloadId = dm.enqueue(request);
            Logger.debug(MMWebview.class, "downloadId:" + downloadId);
            // The id returned by enqueue is kept in preferences under this key.
            PreferenceHelper.getInstance().putLong("wap_download)id", downloadId);
            ToastManager.getInstance().show("开始下载");
        }
    }

    /**
     * 弹出流量包提示框
     */
    private void showFreeFlowTip(VideoCellInfo videoInfo) {
        final View root = findViewById(R.id.video_free_flow_tip);
        TextView enoughText = (TextView) findViewById(R.id.video_free_flow_enough);
        TextView getText = (TextView) findViewById(R.id.video_free_flow_get);
        TextView dealText = (TextView) findViewById(R.id.video_free_flow_deal);

        // Showing the tip records the current time, which restarts the interval that
        // shouldShowFreeTip checks next time.
        if (shouldShowFreeTip(videoInfo)) {
            // 显示出来
            root.setVisibility(View.VISIBLE);
            TimeRecordUtils.recordTime("video_free_flow_tip");

            FreeInfo freeInfo = FreeSettings.getInstance().getFreeInfo();
            // orderStatus 1 counts as ordered. Ordered users see the "enough" text. Others see the
            // "get" text filled from adText, plus the deal link unless isShowOpenTip is 0.
            boolean isOrdered = (null != freeInfo && freeInfo.orderStatus == 1);

            Logger.info(getClass(), "video free tip FreeInfo=" + (null == freeInfo ? "null" : freeInfo.toString()));

            enoughText.setVisibility(isOrdered ? View.VISIBLE : View.GONE);
            getText.setVisibility(isOrdered ? View.GONE : View.VISIBLE);
            getText.setText(videoInfo.adText);
            dealText.setVisibility((0 == videoInfo.isShowOpenTip || isOrdered) ? View.GONE : View.VISIBLE);

            // A shown tip hides itself after five seconds.
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    root.setVisibility(View.GONE);
                }
            }, 5000);
        } else {
            root.setVisibility(View.GONE);
        }

        // The click listener is attached whether or not the tip is shown.
        dealText.setOnClickListener((View view) -> onOpenTipClicked(videoInfo, view));
    }

    void onOpenTipClicked(VideoCellInfo videoInfo, View view) {
        // 转到订购页面
        String link = videoInfo.openTipUrl;
        if (link.startsWith("http") || link.startsWith("https")) {
            link = "mmnews://webviewcontroller?url=" + URLEncoder.encode(link);
        }
        PageLogger.reportWebViewH5(view.getContext(), link);
        Router.getInstance().navigate(this, link, null);
    }

    /**
     * Returns false when videoId is below 1. When getFreeCount() equals 1, the tip needs
     * isShowOpenTip 1, an expired interval, orderStatus 0 and isSupportFree 1. Otherwise, null
     * free info or orderStatus 2 or 3 gives false. orderStatus 1 needs isShowFreeTip 1 and
     * isSupportFree 1, with no interval check. Any other status needs a non-zero isShowOpenTip, an
     * expired interval and isSupportFree 1.
     */
    private boolean shouldShowFreeTip(VideoCellInfo videoInfo) {
        boolean result = true;
        Logger.info(getClass(), "video free tip mVideoId=" + videoId + " " + videoInfo.toVideoFreeString());
        if (videoId < 1) {
            result = false;
        } else {
            // 弹过一次流量包弹框后, 间隔超过videoInfo.timeInterval个小时才再次弹框
            long interval = (long) (videoInfo.timeInterval * TimeUnit.HOURS.toSeconds(1));
            boolean isTimeout = TimeRecordUtils.isIntervalExceeded("video_free_flow_tip",
                    TimeUnit.SECONDS, interval);
            boolean isWifi = (FreeSettings.getInstance().getFreeCount() == 1);
            Logger.info(getClass(), "video free tip timeInterval=" + videoInfo.timeInterval
                    + " sec=" + interval
                    + "  offset=" + (System.currentTimeMillis() - PreferenceHelper.getInstance().getLong("video_free_flow_tip", 0L))
                    + " isTimeout=" + isTimeout + " isWifi=" + isWifi);
            if (isWifi) {
                // 如果是wifi,并且还未订购,且支持为尚未订购用户显示,则提示
                result = (1 == videoInfo.isShowOpenTip && isTimeout
                        && null != FreeSettings.getInstance().getFreeInfo()
                        && 0 == FreeSettings.getInstance().getFreeInfo().orderStatus
                        && 1 == FreeSettings.getInstance().getFreeInfo().isSupportFree);
            } else {
                FreeInfo freeInfo = FreeSettings.getInstance().getFreeInfo();
                if (null != freeInfo && freeInfo.orderStatus != 2
                        && freeInfo.orderStatus != 3) {
                    if (freeInfo.orderStatus == 1) {
                        // 已订购用户
                        result = (1 == videoInfo.isShowFreeTip
                                && null != FreeSettings.getInstance().getFreeInfo()
                                && 1 == FreeSettings.getInstance().getFreeInfo().isSupportFree);
                    } else {
                        // 未订购用户
                        result = (0 != videoInfo.isShowOpenTip && isTimeout
                                && null != FreeSettings.getInstance().getFreeInfo()
                                && 1 == FreeSettings.getInstance().getFreeInfo().isSupportFree);
                    }
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * The suffix is appended only when the URL equals freeInfo.dialogFreeUrl exactly. It is joined
     * with "&", so "…?a=1" becomes "…?a=1&" followed by the common parameters. A null or
     * non-matching URL is returned unchanged.
     */
    private String appendDeviceIdSuffix(final String url) {
        String newUrl = url;

        boolean isDialogFreeUrl = isDialogFreeUrl(url);
        if (isDialogFreeUrl) {
            newUrl = url + "&" + getDeviceIdSuffix();
        }
        return newUrl;
    }

    private boolean isDialogFreeUrl(final String url) {
        boolean isDialogFreeUrl = false;
        FreeInfo freeInfo = FreeSettings.getInstance().getFreeInfo();
        if (freeInfo != null && !TextUtils.isEmpty(url)) {
            String dialogFreeUrl = freeInfo.dialogFreeUrl;
            if (!TextUtils.isEmpty(dialogFreeUrl)) {
                isDialogFreeUrl = url.equals(dialogFreeUrl);
            }
        }
        return isDialogFreeUrl;
    }

    /**
     * Builds the common request parameters, drops the first character of the query string that
     * appendQuery returns, and replaces every hyphen with an underscore. For example, if
     * appendQuery gave "?k=a-b", the result would be "k=a_b".
     */
    private String getDeviceIdSuffix() {
        RequestParams params = new RequestParams();
        params.resetCommonParams();
        String commonParams = params.appendQuery("");
        String result = commonParams.substring(1, commonParams.length());
        // 将提取出来的参数中的"-"替换为"_"
        String result2 = result.replaceAll("-", "_");
        return result2;
    }
}
