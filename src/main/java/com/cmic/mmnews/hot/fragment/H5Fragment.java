/*
 * Shows one news channel's web page inside a pull-to-refresh container, with an error page as
 * fallback. createPresenter reads the "channel" argument, registers the fragment on the event bus
 * and builds a ChannelWebPresenter. The presenter answers through showReplyTarget, showReplyError
 * and showReplyProgress. Releasing a pull at the top of the page asks the presenter to reload the
 * channel URL, and redirects and http links are routed through the presenter. Network images stay
 * blocked until the first page finishes, and a load error replaces the container with the error
 * page until the user retries.
 */
package com.cmic.mmnews.hot.fragment;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.ui.fragment.BizFragment;
import com.cmic.mmnews.common.ui.view.CircleLoading;
import com.cmic.mmnews.common.ui.view.EasyPullLayoutJ;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.detail.view.ReplyView;
import com.cmic.mmnews.hot.events.ChannelNameEvent;
import com.cmic.mmnews.hot.model.NewsChannel;
import com.cmic.mmnews.hot.presenter.ChannelWebPresenter;
import com.cmic.mmnews.logic.activity.WebViewActivity;
import com.cmic.mmnews.logic.view.ErrorPageView;
import com.cmic.mmnews.logic.view.MMNewsWebViewClient;
import com.cmic.mmnews.logic.view.MMWebview;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

public class H5Fragment extends BizFragment implements ReplyView {

    private EasyPullLayoutJ refreshContainer;
    private CircleLoading loadingHeader;
    private MMWebview webView;
    private ErrorPageView errorPage;
    /**
     * Set in createPresenter and compared by name against ChannelNameEvent to decide whether a
     * refresh event is meant for this fragment.
     */
    private NewsChannel channel;


    @Override
    public BasePresenter2 getPresenter() {
        // Delegates to createPresenter, so the bus registration and the channel read happen
        // whenever the base class asks for a presenter.
        return createPresenter();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflated with no parent, so the root gets no layout params from a container here.
        View root = inflater.inflate(R.layout.h5_page, null);

        refreshContainer = root.findViewById(R.id.refresh_container);
        loadingHeader = root.findViewById(R.id.circle_loading_header);
        webView = root.findViewById(R.id.web_page);
        errorPage = root.findViewById(R.id.error_v);

        //默认屏蔽图片
        webView.getSettings().setBlockNetworkImage(true);

        return root;
    }


    public ChannelWebPresenter createPresenter() {
        EventBusManager.getInstance().register(this);
        // getArguments must be non-null and hold a parcelable under "channel", so the fragment has
        // to be created with that bundle.
        channel = getArguments().getParcelable("channel");
        return new ChannelWebPresenter(getActivity(), this, channel);
    }

    @Override
    public void initListeners() {
        refreshContainer.setOnEdgeListener(new EasyPullLayoutJ.OnEdgeListener() {
            @Override
            public int getEdgeType(boolean isEdgeTop, boolean isPullDown) {

                // Returns edge type 1 only when pulling down and the page cannot scroll further
                // up, so a pull inside a scrolled page stays with the page. -1 means no edge, and
                // onPullProgress and onPullRelease act only on type 1.
                if (isPullDown && !webView.canScrollVertically(-1) && webView.getWebScrollY() <= 0) {
                    return 1;
                }
                return -1;
            }
        });

        refreshContainer.setOnPullListener(new EasyPullLayoutJ.OnPullListener() {
            @Override
            public void onPullProgress(int type, float value, boolean pullDown) {
                Logger.info(H5Fragment.class, "" + type + ":" + value + ":" + pullDown);
                if (type == 1 && pullDown) {
                    // Each progress step of a top-edge pull resets the header, so the spinner
                    // starts from its initial state when the pull is released.
                    loadingHeader.reset();
                }
            }

            @Override
            public void onPullRelease(int type) {
                if (type == 1) {
                    // The spinner keeps running until showReplyProgress finishes it and closes the
                    // container's refresh.
                    loadingHeader.startLoading();
                    ((ChannelWebPresenter) presenter).loadChannelUrl();
                }
            }
        });
        webView.setWebViewClient(new MMNewsWebViewClient(webView) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                Logger.infoWithTag("webview_log", "shouldOverrideUrlLoading url=" + request.getUrl() + "  redirect=" + request.isRedirect());
                //重定向
                if (request.isRedirect()) {
                    String url = request.getUrl().toString();
                    showReplyTarget(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.infoWithTag("webview_log", "shouldOverrideUrlLoading2 url=" + url);
                // A URL starting with "https" also starts with "http", so every http or https link
                // is offered to the presenter first. If loadUrl returns false, or the scheme is
                // anything else, the base client decides.
                if (url.startsWith("http") || url.startsWith("https")) {
                    if (((ChannelWebPresenter) presenter).loadUrl(url)) {
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {
                Logger.infoWithTag("webview_log", "onPageStarted s=" + s);
                super.onPageStarted(view, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                Logger.infoWithTag("webview_log", "onPageFinished url=" + s);
                super.onPageFinished(view, s);
                // Lifts the image block set in createView once a page's text has loaded. Nothing
                // sets the block again, so pages loaded later fetch images right away.
                webView.getSettings().setBlockNetworkImage(false);
                // Records the finished URL with the presenter so it knows which page is showing.
                if (presenter != null) {
                    ((ChannelWebPresenter) presenter).setLoadedUrl(s);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling the handler stops the load of any page whose certificate check fails,
                // instead of proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                // Closes the progress dialog and the refresh spinner first, then hides the
                // container and shows the error page.
                showReplyProgress();
                showErrorView();
            }
        });
        // The first retry action reloads the current page. showErrorView replaces it with a
        // listener that restarts a full refresh instead.
        errorPage.setOnClickRefresh(new ErrorPageView.RefreshClickListener() {
            @Override
            public void onRefresh() {
                ProgressDialogUtil.show(getContext());
                webView.reload();
            }
        });
        // Starts the refresh only after every listener above is attached, so any pull callbacks it
        // raises find their handlers.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null)
            webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before the base teardown. The web view is destroyed after it.
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    public void onEventMainThread(ChannelNameEvent event) {
        // Refreshes only when the event names this fragment's channel. event.name must be
        // non-null, because equals is called on it.
        if (event != null && event.name.equals(channel.getName())) {
            refresh();
        }
    }

    @Override
    public void showReplyTarget(String url) {
        // A new target clears the error page and restores the web view and its container before
        // loading.
        if (errorPage.isShowing())
            errorPage.hide();
        if (refreshContainer.getVisibility() != View.VISIBLE)
            refreshContainer.setVisibility(View.VISIBLE);
        if (webView.getVisibility() != View.VISIBLE)
            webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    @Override
    public void showReplyError(String url) {
        // Opens the URL in a separate WebViewActivity, passing an empty second argument.
        startActivity(WebViewActivity.getIntent(getActivity(), url, ""));
    }

    @Override
    public void showReplyProgress() {
        // Dismisses any retry dialog. The container's refresh state is closed only in the header's
        // finish callback, after its finish animation.
        ProgressDialogUtil.dismiss();
        loadingHeader.finishLoading(new CircleLoading.OnFinishListener() {
            @Override
            public void onFinish() {
                refreshContainer.finishRefresh();
            }

        });
    }

    public void refresh() {
        // Null-guarded, so a call that arrives before createView has set the container does
        // nothing.
        if (refreshContainer != null) {
            refreshContainer.startRefresh();
        }
    }

    public void showErrorView() {
        if (errorPage != null) {
            if (refreshContainer != null && refreshContainer.getVisibility() == View.VISIBLE)
                refreshContainer.setVisibility(View.GONE);
            errorPage.showError(1);
            // Replaces the retry action: instead of reloading the web view, it shows the container
            // again and starts a full refresh with a progress dialog.
            errorPage.setOnClickRefresh(new ErrorPageView.RefreshClickListener() {
                @Override
                public void onRefresh() {
                    ProgressDialogUtil.show(getContext());
                    refreshContainer.setVisibility(View.VISIBLE);
                    refreshContainer.startRefresh();
                }
            });
        }
    }
}
