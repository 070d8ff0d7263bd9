/*
 * Tracks the first URL loaded into a channel's web page and decides, through the ReplyView, how
 * later URL requests are handled. Until setLoadedUrl records a page, every request is shown as a
 * target. After that, only the recorded URL passes silently and any other URL is shown as an
 * error.
 */
package com.cmic.mmnews.hot.presenter;

import android.content.Context;
import android.os.Bundle;

import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.hot.detail.view.ReplyView;
import com.cmic.mmnews.hot.model.NewsChannel;

public class ChannelWebPresenter extends BasePresenter2<ReplyView> {

    private NewsChannel channel;

    private boolean loaded = false;
    private String loadedUrl = "";

    public ChannelWebPresenter(Context context, ReplyView iView, NewsChannel channel) {
        this(context, iView);
        this.channel = channel;
    }

    public ChannelWebPresenter(Context context, ReplyView replyView) {
        super(context, replyView);
    }

    @Override
    public void onInit(Bundle bundle) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Uses the channel given to the three-argument constructor.
     */
    public void loadChannelUrl() {
        if(this.view != null) {
            this.view.showReplyTarget(channel.getUrl());
        }
    }

    /**
     * Returns false only when a page is recorded, the URL differs from it and no view is attached.
     * For example, after setLoadedUrl("a"), loadUrl("a") returns true with no view call, and
     * loadUrl("b") shows an error.
     */
    public boolean loadUrl(String url) {
        if (!loaded) {
            if (this.view != null) {
                this.view.showReplyTarget(url);
            }
            return true;
        } else if (url.equals(loadedUrl)) {

            return true;
        } else if (this.view != null) {
            this.view.showReplyError(url);
            return true;
        }
        return false;
    }

    /**
     * Only the first call records its URL, which closes the gate in loadUrl. Every call still
     * shows progress.
     */
    public void setLoadedUrl(String url) {
        if (!loaded) {
            loaded = true;
            loadedUrl = url;
        }
        if(this.view != null) {
            this.view.showReplyProgress();
        }
    }
}
