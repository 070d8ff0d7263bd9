/*
 * Loads the video channel list, hands it to an OtherTabView and sends an analytics page record
 * whenever the shown channel changes or the screen resumes or pauses. onCreate registers with the
 * event bus and starts loadChannels. That method's RxJava chain refills the shared channels list
 * and, on failure, falls back to the JSON copy that the last good load saved in preferences.
 * currentPosition indexes channels, so the logging and event handlers need a loaded list.
 * onDestroy unregisters and cancels any pending load.
 */
package com.cmic.mmnews.video.channel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmic.mmnews.common.api.exception.NetworkErrorException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.video.model.VideoChannel;
import com.cmic.mmnews.video.model.VideoChannelModel;
import com.cmic.mmnews.video.event.VideoRefreshEvent;
import com.cmic.mmnews.video.model2.KeyValue;
import com.cmic.mmnews.video.view.OtherTabView;
import com.cmic.mmnews.video.service.VideoChannelService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;

public class OtherPresenter extends BasePresenter2<OtherTabView> {

    /**
     * One instance is shared by the load callbacks, the logging methods and the event handlers;
     * loads empty and refill it rather than replace it.
     */
    private List<VideoChannel> channels = new ArrayList<>();
    private Subscription subscription;
    private VideoChannelService channelService;
    private int currentPosition = 0;
    /**
     * Guards against overlapping loads; it is reset in both onCompleted and onError.
     */
    private boolean loading = false;

    public OtherPresenter(Context context, OtherTabView view) {
        super(context, view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBusManager.getInstance().register(this);
        channelService = new VideoChannelService(getContext());
        loadChannels();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips logging until the view says its data is ready and currentPosition indexes a real
        // channel; resume then logs pageon 1, while the pause below logs pageon 2.
        if (!view.isDataReady() || currentPosition < 0 || channels == null || currentPosition >= channels.size() || channels.size() <= 0)
            return;
        int type = channels.get(currentPosition).type;
        logChannelPage(1, type);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (!view.isDataReady() || currentPosition < 0 || channels == null || currentPosition >= channels.size() || channels.size() <= 0)
            return;
        int type = channels.get(currentPosition).type;
        logChannelPage(2, type);
    }

    /**
     * Uses the same index guard without the isDataReady check: visible logs pageon 2 and hidden
     * logs pageon 1 for the current channel type, and an empty list logs nothing.
     */
    public void reportVisibility(boolean visible) {
        if (visible) {
            if (currentPosition < 0 || channels == null || channels.size() <= 0 || currentPosition >= channels.size())
                return;
            int type = channels.get(currentPosition).type;
            logChannelPage(2, type);
        } else {
            if (currentPosition < 0 || channels == null || channels.size() <= 0 || currentPosition >= channels.size())
                return;
            int type = channels.get(currentPosition).type;
            logChannelPage(1, type);
        }
    }


    @Override
    public void onDestroy() {
        EventBusManager.getInstance().unregister(this);
        // Cancels a load still in flight so its observer gets no further callbacks after
        // destruction.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Answers a VideoRefreshEvent by posting the current channel's type and name. Channels must
     * already be loaded and currentPosition must be valid, because the index is not checked.
     */
    public void onEventMainThread(VideoRefreshEvent event) {
        VideoChannel channel = channels.get(currentPosition);
        EventBusManager.getInstance().post(new KeyValue(channel.type, channel.name));
    }

    /**
     * Posts the channel at position without moving currentPosition; position must be a valid
     * index.
     */
    public void postChannelSelected(int position) {
        VideoChannel channel = channels.get(position);
        EventBusManager.getInstance().post(new KeyValue(channel.type, channel.name));
    }

    /**
     * pageon is the event kind the callers pass (1 or 2), pageId carries the channel type, and
     * dateline is the current time in whole seconds.
     */
    public void logChannelPage(int pageon, int pageId) {
        LogBuilder.create(1)
                .addParam("pagevar", "videocolumn")
                .addParam("pageid", pageId)
                .addParam("pageon", pageon)
                .addParam("loadtype", 0)
                .addParam("pagetxt", "")
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(getContext());
    }


    /**
     * Example: moving from 0 to 2 logs (1, type of channel 2), then (2, type of channel 0), and
     * sets currentPosition to 2; reselecting the same position logs nothing, and the new position
     * is not range-checked.
     */
    public void selectChannel(int position) {
        if (currentPosition != position) {
            int type = channels.get(position).type;
            logChannelPage(1, type);
            if (currentPosition >= 0 && currentPosition < channels.size()) {
                int type1 = channels.get(currentPosition).type;
                logChannelPage(2, type1);
            }
        }
        this.currentPosition = position;
    }

    public void loadChannels() {
        // A call made while loading returns at once, so only one request and one progress dialog
        // run; subscription is kept so onDestroy can cancel it.
        if (loading) return;
        loading = true;
        ProgressDialogUtil.show(getContext());
        subscription = Observable.create(new Observable.OnSubscribe<List<VideoChannel>>() {
            @Override
            public void call(Subscriber<? super List<VideoChannel>> sub) {
                try {
                    ApiResponseObj<VideoChannelModel> resp = channelService.getChannels();
                    if (ApiUtils.isSuccess(resp) && resp.data != null) {
                        VideoChannelModel.VideoType type = resp.data.type;
                        // Only a non-empty list counts as success; a failed response, null data or
                        // an empty list all end in NetworkErrorException.
                        if (type != null && type.list != null && type.list.size() > 0) {
                            sub.onNext(type.list);
                            sub.onCompleted();
                            return;
                        }
                    }
                    sub.onError(new NetworkErrorException());
                } catch (Exception e) {
                    sub.onError(e);
                }
            }
        }).compose(RxTransformers.errorTransformer())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs when the subscription starts, emptying channels (or recreating it
                        // if null) so onNext appends to a clean list instead of after the previous
                        // load's entries.
                        if (channels == null) channels = new ArrayList<>();
                        else if (channels.size() > 0) {
                            channels.clear();
                        }
                    }
                })
                .subscribe(new Observer<List<VideoChannel>>() {
                    @Override
                    public void onCompleted() {
                        loading = false;
                        ProgressDialogUtil.dismiss();
                        if (view != null) {
                            view.showChannels(channels);
                        }
                        // Only a successful load writes this cache, under the key that
                        // loadCachedChannels reads back.
                        PreferenceHelper.getInstance().putString("video_channels",
                                new Gson().toJson(channels));
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        ProgressDialogUtil.dismiss();
                        Logger.logException(OtherPresenter.class, e);
                        if (view != null) {
                            // fall back to the last channel list that loaded successfully
                            List<VideoChannel> VideoChannelList = loadCachedChannels();
                            // A cache hit replaces channels with the stored list; no cache, or an
                            // empty one, leaves the view in its error state.
                            if (VideoChannelList != null && VideoChannelList.size() > 0) {
                                channels.clear();
                                channels.addAll(VideoChannelList);
                                view.showChannels(channels);
                            } else {
                                view.showError();
                            }
                        }

                    }

                    @Override
                    public void onNext(List<VideoChannel> chList) {
                        if (chList != null && chList.size() > 0) {
                            channels.addAll(chList);
                        }
                    }
                });

    }

    private List<VideoChannel> loadCachedChannels() {
        String str = PreferenceHelper.getInstance().getString("video_channels", "");
        // An empty or missing preference gives null; the anonymous TypeToken subclass gives Gson
        // the generic List<VideoChannel> type.
        return TextUtils.isEmpty(str) ? null : new Gson().fromJson(str, new TypeToken<List<VideoChannel>>() {
        }.getType());
    }
}
