/*
 * Shows an external news page in an MMWebview, with a title bar and a bottom bar for like,
 * favourite, comment and share, all backed by NewsDetailPresenter2. initPresenter hands the intent
 * extras to the presenter. The activity implements NewsPageView, so the screen is updated through
 * loadH5, the display methods and the error page, while clicks and menu events turn into presenter
 * calls. It registers with the event bus in initViews and unregisters in onDestroy, and the
 * resumed flag limits event handling to the page in front.
 */
package com.cmic.mmnews.hot.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.common.ui.utils.ActivityCollector;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.presenter.NewsDetailPresenter2;
import com.cmic.mmnews.hot.detail.view.NewsPageView;
import com.cmic.mmnews.hot.events.TwoStringEvent;
import com.cmic.mmnews.hot.widget.ReportDefaultDailog;
import com.cmic.mmnews.logic.activity.HotCommentActivity;
import com.cmic.mmnews.logic.activity.WebViewActivity;
import com.cmic.mmnews.logic.event.NewsMoreEvent;
import com.cmic.mmnews.logic.view.CommentEditor;
import com.cmic.mmnews.logic.view.ErrorPageView;
import com.cmic.mmnews.logic.view.MMNewsWebViewClient;
import com.cmic.mmnews.logic.view.MMWebview;
import com.cmic.mmnews.widget.NewsMoreDailog;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

public class ThirdWebActivity  extends SwiperBackActivity<NewsDetailPresenter2> implements View.OnClickListener, NewsPageView {

    private MMWebview webView;
    private ImageView collectButton;
    private TextView titleText;
    private ErrorPageView errorPage;

    private View titleBar;
    private View rootView;
    private ImageView titleBackButton;
    private ImageView likeButton;
    private TextView likeSumText;
    private TextView commentSumText;
    private ImageView shareButton;
    private ImageView moreButton;

    /**
     * Set when the Report menu item opens a dialog; hideReportDailog dismisses it and clears the
     * field.
     */
    private ReportDefaultDailog reportDialog;
    /**
     * JavaScript read from the free_flow_logo_js string resource by loadFreeFlowLogo. It is
     * injected after each page finishes, when pageType is 1 and isFreeAccessible holds.
     */
    private String freeFlowLogoJs;
    /**
     * Saved by each loadH5 call and reused for redirects and for the check in onPageFinished.
     */
    private int pageType;

    /**
     * True only between onResume and onPause. NewsMoreEvent and the report's TwoStringEvent reach
     * every registered page, so only the resumed one acts on them.
     */
    private boolean resumed = false;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_third_web;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));

        rootView = findViewById(R.id.container);

        titleBar = findViewById(R.id.title);
        titleText = (TextView) findViewById(R.id.title_text);// 标题

        collectButton = (ImageView) findViewById(R.id.news_collect);
        collectButton.setOnClickListener(this);
        titleBackButton = (ImageView) findViewById(R.id.title_back);
        titleBackButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.title_more);
        moreButton.setOnClickListener(this);
        likeButton = (ImageView) findViewById(R.id.news_like);
        likeButton.setOnClickListener(this);
        likeSumText = (TextView) findViewById(R.id.news_like_sum);
        commentSumText = (TextView) findViewById(R.id.news_comment_sum);
        shareButton = (ImageView) findViewById(R.id.news_share);
        shareButton.setOnClickListener(this);
        // Made visible here. Unlike back, close finishes the page through ActivityCollector
        // without stepping back through the web history.
        findViewById(R.id.title_close).setVisibility(View.VISIBLE);
        findViewById(R.id.title_close).setOnClickListener(this);
        findViewById(R.id.news_comment).setOnClickListener(this);
        findViewById(R.id.edit_text).setOnClickListener(this);
        findViewById(R.id.news_comment).setOnClickListener(this);
        findViewById(R.id.news_like_sum).setOnClickListener(this);

        webView = (MMWebview) findViewById(R.id.webview);
        titleText.setVisibility(View.INVISIBLE);// 标题默认不显示，等webview滚动到一定位置后再显示

        errorPage = (ErrorPageView) findViewById(R.id.error_page);

        titleBackButton.setVisibility(View.VISIBLE);

        // Wide viewport together with overview mode lays pages out at their declared width and
        // zooms them out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new MMNewsWebViewClient(webView) {

            // Redirects are not followed by the WebView itself. Their target is loaded through
            // loadH5 with the current pageType, which also hides any error page, and true tells
            // the WebView the load is handled.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                boolean result;
                if (request.isRedirect()) {
                    String redirectUrl = request.getUrl().toString();
                    loadH5(redirectUrl, pageType);
                    result = true;
                } else {
                    result = super.shouldOverrideUrlLoading(view, request);
                }
                return result;
            }

            // The presenter gets the first chance at every URL. MMNewsWebViewClient decides only
            // when the presenter is null or returns false.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = presenter != null && presenter.handleUrlNavigation(url);
                return result ? result : super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pageType == 1 && isFreeAccessible()) {
                    webView.loadUrl(freeFlowLogoJs);
                    webView.loadUrl("javascript:showFreeFlowLogoJs();");
                }
            }

            // Any SSL error cancels the load, so pages with certificate errors are not displayed.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
                handler.cancel();
            }
        });

        // Refresh from the error page shows a progress dialog and asks the presenter to load the
        // news detail again. With no presenter, only the dialog appears.
        errorPage.setOnClickRefresh(new ErrorPageView.RefreshClickListener() {

            @Override
            public void onRefresh() {
                ProgressDialogUtil.show(ThirdWebActivity.this);
                if (presenter != null) {
                    presenter.loadNewsDetail();
                }
            }
        });

        EventBusManager.getInstance().register(this);

        // The more button appears only when the lastpagevar extra names the column, search result
        // or paper page.
        if (isFromSpecialPage()) {
            moreButton.setVisibility(View.VISIBLE);
        }

        loadFreeFlowLogo();
    }


    /**
     * Reads the lastpagevar extra. Missing extras or an empty value give false; only the exact
     * values column, searchresult and paper give true.
     */
    private boolean isFromSpecialPage() {
        boolean flag = false;
        String lastpage;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            lastpage = bundle.getString("lastpagevar", "");
        } else {
            lastpage = "";
        }

        if (TextUtils.isEmpty(lastpage)) {
            flag = false;
        } else if (lastpage.equals("column") || lastpage.equals("searchresult") || lastpage.equals("paper")) {
            flag = true;
        }

        return flag;
    }


    private void loadFreeFlowLogo() {
        freeFlowLogoJs = getString(R.string.free_flow_logo_js);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT. Portrait restores the status bar
        // colour; any other orientation removes the status view.
        if (newConfig.orientation == 1) {// 竖屏
            setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        } else {
            removeStatusView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // Passes the lifecycle on to the WebView so it pauses and resumes with the activity;
            // onDestroy later destroys it.
            webView.onResume();
        }
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        resumed = false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void initPresenter() {
        // The presenter receives the whole extras bundle, which is null when the intent carries no
        // extras.
        presenter = new NewsDetailPresenter2(this, this);
        Bundle bundle = getIntent().getExtras();
        presenter.onInit(bundle);

    }

    @Override
    public void onClick(View v) {
        // Back steps through the web history first and leaves the page only when there is none;
        // onBackPressed follows the same rule.
        if (v.getId() == R.id.title_back) {// 返回键
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                backOrFinish();
            }
        } else if (v.getId() == R.id.title_close) {
            ActivityCollector.getInstance().finishActivity(this);
        } else if (v.getId() == R.id.title_more) {
            // The menu always offers open in browser, refresh, copy link and report. The three
            // share targets are added only while the share button is visible.
            NewsMoreDailog newsMoreDailog = new NewsMoreDailog(this);
            if (shareButton.getVisibility() == View.VISIBLE) {
                newsMoreDailog.setShowFamily(true);
                newsMoreDailog.setShowWxZone(true);
                newsMoreDailog.setShowWxFriend(true);
            }
            newsMoreDailog.setShowOpenWeb(true);
            newsMoreDailog.setShowRefresh(true);
            newsMoreDailog.setShowCopyLink(true);
            newsMoreDailog.setShowReport(true);
            newsMoreDailog.updateVisibility();
            newsMoreDailog.show();
        }
        // Every click, including back, close and more, reaches this check next. Without a network
        // connection a toast appears and no presenter method is called.
        if (!ApiUtils.isNetworkConnected(this)) {
            ToastManager.getInstance().show(getResources().getString(R.string.weak_network));
            return;
        }

        if (presenter == null) {
            return;
        }
        if (v.getId() == R.id.edit_text) {
            presenter.onCommentClicked();
        } else if (v.getId() == R.id.news_comment) {
            presenter.openCommentPage();
        } else if (v.getId() == R.id.news_like) {// 点赞
            presenter.toggleLike();
        } else if (v.getId() == R.id.news_collect) {// 收藏
            presenter.toggleFavorite();
        } else if (v.getId() == R.id.news_share) {// 分享
            presenter.share(true, 0);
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

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * The override below keeps the title hidden while oldt is below 100 and otherwise shows
     * newsTitle parsed as HTML. For example, oldt 150 shows it and oldt 40 hides it.
     */
    @Override
    public void setNewsViewConfig(final String newsTitle) {
        webView.setTitleTo(titleText);

        webView.setOnScrollListener(new BridgeWebView.a() {

            @Override
            public void a(int l, int t, int oldl, int oldt) {

                if (oldt < 100) {
                    titleText.setVisibility(View.INVISIBLE);
                } else {
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(Html.fromHtml(newsTitle));
                }
            }
        });
    }

    /**
     * Remembers pageType for the WebView client, clears any error page and makes the WebView
     * visible again before loading, which undoes displayErrorPage.
     */
    @Override
    public void loadH5(String url, int pageType) {
        this.pageType = pageType;
        if (errorPage.isShowing()) {
            errorPage.hide();
        }
        if (webView.getVisibility() != View.VISIBLE) {
            webView.setVisibility(View.VISIBLE);
        }
        webView.loadUrl(url);
    }

    @Override
    public void goToWebPage(String url) {
        startActivity(WebViewActivity.getIntent(this, url, ""));
    }

    @Override
    public void goToCommentPage(int sum) {
        startActivity(HotCommentActivity.getHotCommentIntent(this, sum,0, presenter.getPageVar(),sum));
    }

    /**
     * An ACTION_VIEW intent lets the system choose an app for the URL. Failures, such as no app
     * being able to handle it, are logged instead of crashing the page.
     */
    @Override
    public void openBrowser(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            Logger.logException(ThirdWebActivity.class,e);
        }
    }

    @Override
    public void showCommentInputView() {
        // Submitted comment text goes to the presenter only if one exists; 200 is passed to
        // showCommentDialog unchanged.
        CommentEditor.showCommentDialog(this, new CommentEditor.CommentCallback() {
            @Override
            public void onSubmit(String content) {
                if (presenter != null) {
                    presenter.submitComment(content);
                }
            }
        }, 200);
    }

    @Override
    public void displayLikeView(boolean liked) {
        if (liked) {
            likeButton.setImageResource(R.drawable.good_bright);
        } else {
            likeButton.setImageResource(R.drawable.good);
        }
    }

    @Override
    public void displayCollectView(boolean isCollected) {
        if (isCollected) {
            collectButton.setImageResource(R.drawable.blink);
        } else {
            collectButton.setImageResource(R.drawable.star);
        }
    }

    /**
     * Counts from 1 to 999 show as digits, and 1000 or more shows as 999+; zero or a negative
     * count hides the label. For example, 5 shows 5 and 1000 shows 999+.
     */
    @Override
    public void displayCommentSumView(int commentsum) {
        if (commentsum <= 0) {
            commentSumText.setVisibility(View.GONE);
        } else {
            String commentstr ="";
            if(commentsum>0&&commentsum<1000){
                commentstr = String.valueOf(commentsum);
            }else if(commentsum >=1000){
                commentstr = "999+";
            }
            commentSumText.setVisibility(View.VISIBLE);
            commentSumText.setText(commentstr);
        }
    }

    /**
     * Same rule as the comment count: 999 shows 999, 1000 shows 999+, and zero or below hides the
     * label.
     */
    @Override
    public void displayLikeSumView(int likes) {
        if(likes>0){
            likeSumText.setVisibility(View.VISIBLE);
            if(likes>999){
                likeSumText.setText("999+");
            }else{
                likeSumText.setText(""+likes);
            }
        }else{
            likeSumText.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayShareBtn(boolean visible) {
        if (visible) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the WebView and shows the error page for the given type; the next loadH5 reverses
     * both.
     */
    @Override
    public void displayErrorPage(int type) {
        webView.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
        errorPage.showError(type);
    }


    /**
     * Clearing the field after dismissal lets the next Report create a new dialog.
     */
    @Override
    public void hideReportDailog() {
        if(reportDialog != null){
            reportDialog.dismiss();
            reportDialog = null;
        }
    }

    /**
     * 从页面分享浮层菜单中，点击举报、刷新、复制链接、分享或用浏览器打开
     */
    public void onEventMainThread(NewsMoreEvent event) {
        if (!resumed) {
            return;
        }
        // Refresh reloads the current WebView page. The menu's share items pass false with targets
        // 1, 2 and 3 to presenter.share, whereas the share button passes true and 0.
        switch (event.state) {
            case Refresh:
                if (webView != null) {
                    webView.reload();
                }
                break;
            case CopyLink:
                if (presenter != null) {
                    presenter.copyUrl();
                    ToastManager.getInstance().show(getString(R.string.copy_link_success));
                }
                break;
            case WxFriend:
                presenter.share(false,1);
                break;
            case OpenWeb:
                if (presenter != null) {
                    presenter.openInBrowser();
                }
                break;
            case WxZone:
                    presenter.share(false,2);
                break;
            case Fimily:
                presenter.share(false,3);
                break;
            case Report:
                reportDialog = new ReportDefaultDailog(this);
                reportDialog.show();
                break;
        }
    }

    //新闻举报
    public void onEventMainThread(TwoStringEvent twoStringEvent) {
        // The report's two strings are passed to the presenter in order, and only while this page
        // is resumed.
        if (resumed && presenter != null) {
            presenter.reportNews(twoStringEvent.first, twoStringEvent.second);
        }
    }
}
