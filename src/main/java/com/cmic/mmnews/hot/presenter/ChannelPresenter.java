/*
 * Builds and tracks the channel tabs of the news screen and pushes them to the NewsTabView.
 * loadChannels fetches the full channel list through ChannelService into allChannels, falling back
 * to a bundled asset if that fails. refreshDisplayChannels then matches the user's saved
 * comma-separated names against allChannels and the custom channel names to fill displayChannels
 * in saved order. currentIndex marks the selected tab, and selection, resume, pause and visibility
 * changes send exposure logs through LogBuilder. onCreate must run first because it registers the
 * event-bus handlers and creates channelService; onDestroy unregisters them and cancels a pending
 * load.
 */
package com.cmic.mmnews.hot.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmic.mmnews.common.api.exception.NetworkErrorException;
import com.cmic.mmnews.common.api.exception.SimpleException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.hot.activity.ChannelEditActivity;
import com.cmic.mmnews.hot.detail.view.NewsTabView;
import com.cmic.mmnews.hot.events.BoolIntEvent;
import com.cmic.mmnews.hot.events.ChannelNameEvent;
import com.cmic.mmnews.hot.events.CurrentChannelRequestEvent;
import com.cmic.mmnews.hot.events.EditClickEvent;
import com.cmic.mmnews.hot.events.NumberEvent;
import com.cmic.mmnews.hot.events.TitleEvent;
import com.cmic.mmnews.hot.model.CustomChannel;
import com.cmic.mmnews.hot.model.NewsChannel;
import com.cmic.mmnews.hot.model.NewsChannelInfo;
import com.cmic.mmnews.hot.model.NewsChannelModel;
import com.cmic.mmnews.hot.model.ResultModel;
import com.cmic.mmnews.hot.service.CheckFamilyService;
import com.cmic.mmnews.hot.service.ChannelService;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.event.LoginStateEvent;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.freeflow.LoginGate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Func1;

public class ChannelPresenter extends BasePresenter2<NewsTabView> {
    /**
     * Created in onCreate, so loadChannels can only run after onCreate has set it.
     */
    private ChannelService channelService;
    /**
     * Tabs in display order, rebuilt by refreshDisplayChannels; currentIndex and the position
     * arguments of selectChannel and postChannelChangeAt index into this list.
     */
    private List<NewsChannel> displayChannels = new ArrayList<>();
    /**
     * Every known channel, from the server or the default_channels.json asset;
     * refreshDisplayChannels looks names up here before trying custom channels.
     */
    private List<NewsChannel> allChannels  = new ArrayList<>();
    /**
     * Maps the name of each channel that is new in the recommended list to its index there;
     * loadChannels fills it and buildUserChannelNames removes each entry it processes.
     */
    private Map<String, Integer> insertIndexes = new HashMap<>();
    /**
     * Holds only the loadChannels subscription, which onDestroy cancels.
     */
    private Subscription subscription;
    /**
     * Starts at 0 and changes only in selectChannel.
     */
    private int currentIndex = 0;
    /**
     * Comma-joined names of the latest recommended list, used as the user's list when none has
     * been saved yet.
     */
    private String recommendChannelNames = "";
    /**
     * Set by selectChannel when the tab changes, so the next onResume skips its exposure log once;
     * onPause also clears it.
     */
    private boolean isMoveTab = false;
    /**
     * Blocks a second family check while one is running; both completion callbacks clear it.
     */
    private boolean isCheckingFamily = false;
    /**
     * Set when checkFamilyAccess sends the user to validation, so the next LoginStateEvent
     * continues the check exactly once.
     */
    private boolean justFamilyHere = false;


    public ChannelPresenter(Context context, NewsTabView tabView) {
        super(context, tabView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering here lets the view's events reach the onEventMainThread handlers for the
        // presenter's whole life, until onDestroy unregisters.
        EventBusManager.getInstance().register(this);
        channelService = new ChannelService(getContext());
        // Reuses tabs already built when onCreate runs again, rebuilds from allChannels if only
        // that is filled, and fetches from the network only when both lists are empty.
        if (displayChannels != null && displayChannels.size() > 0) {
            view.setTabs(displayChannels);
        } else {
            if (allChannels != null && allChannels.size() > 0) {
                refreshDisplayChannels();
            } else {
                loadChannels();
            }
        }
    }

    @Override
    public void onResume() {

        // A tab switch made just before resuming has already logged the new channel, so this skips
        // the log once and consumes the flag.
        if (isMoveTab ) {
            isMoveTab = false;
        } else if(view.isTabVisible()){
            if ( currentIndex >= 0 && currentIndex < displayChannels.size()&& displayChannels != null && displayChannels.size() > 0) {
                // Channels of type -100 are logged by name with pageid 0; others are logged by
                // their type as pageid.
                if (displayChannels.get(currentIndex).getType() == -100){
                    logColumnPageText(1, displayChannels.get(currentIndex).getName());
                } else {
                    logColumnPage(1, displayChannels.get(currentIndex).getType());
                }

            }
        }

    }

    @Override
    public void onPause() {
        isMoveTab = false;
        if(view.isTabVisible()) {
            // Logs the current channel with pageon 2 when the screen pauses, pairing with the
            // pageon 1 logged on resume or selection.
            if ( currentIndex >= 0 && currentIndex < displayChannels.size() && displayChannels != null && displayChannels.size() > 0) {
                if (displayChannels.get(currentIndex).getType() == -100){
                    logColumnPageText(2, displayChannels.get(currentIndex).getName());
                } else {
                    logColumnPage(2, displayChannels.get(currentIndex).getType());
                }
            }
        }
    }

    /**
     * Uses the same current-channel checks as onPause; true logs the current channel with pageon 2
     * and false logs it with pageon 1.
     */
    public void reportPageVisibility(boolean isVisible) {
        if (isVisible) {
            if (currentIndex >= 0 && currentIndex < displayChannels.size()&& displayChannels != null && displayChannels.size() > 0) {
                if (displayChannels.get(currentIndex).getType() == -100){
                    logColumnPageText(2, displayChannels.get(currentIndex).getName());
                } else {
                    logColumnPage(2, displayChannels.get(currentIndex).getType());
                }
            }
        } else {
            if (currentIndex >= 0 && currentIndex < displayChannels.size() && displayChannels != null && displayChannels.size() > 0) {
                if (displayChannels.get(currentIndex).getType() == -100){
                    logColumnPageText(1, displayChannels.get(currentIndex).getName());
                } else {
                    logColumnPage(1, displayChannels.get(currentIndex).getType());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBusManager.getInstance().unregister(this);
        // Unsubscribing stops the loadChannels callbacks from running after the presenter is
        // destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void onEventMainThread(CurrentChannelRequestEvent event) {
        // Answers the request by posting the name of the selected tab.
        EventBusManager.getInstance().post(new ChannelNameEvent(displayChannels.get(currentIndex).getName()));
    }

    public void onEventMainThread(TitleEvent placeholder) {
        // A null or empty title falls back to the fixed hint text shown here.
        String keyWord = !TextUtils.isEmpty(placeholder.title) ? placeholder.title :
                "请输入感兴趣的关键词";
        if (view != null) {
            view.setTabTitle(keyWord);
        }
    }

    public void onEventMainThread(EditClickEvent editClick) {
        openChannelEdit();
    }

    public void onEventMainThread(BoolIntEvent startRefresh) {
        // refreshDisplayChannels runs synchronously, so the tabs are rebuilt before the view moves
        // to the position in count.
        if (startRefresh.flag) {
            refreshDisplayChannels();
        }
        if (view != null) {
            view.setTabPosition(startRefresh.count);
        }
    }

    public void onEventMainThread(LoginStateEvent loginEvent) {
        // Acts only when checkFamilyAccess sent the user to validation; clearing the flag first
        // keeps later login events from repeating the check.
        if (loginEvent != null && justFamilyHere) {
            justFamilyHere = false;
            checkFamilyAndOpen();
        }
    }

    public void checkFamilyAccess() {
        // Without a phone number the user is routed to the validation page, and the
        // LoginStateEvent handler resumes the check after login.
        if (LoginGate.hasPhoneNumber()) {
            checkFamilyAndOpen();
        } else {
            justFamilyHere = true;
            Router.getInstance().navigate((Activity) getContext(), "mmnews://validateviewcontroller", null);
        }
    }

    public void openChannelEdit() {
        // Returns early with no tabs, which also keeps saveUserChannels from joining an empty
        // list.
        if(displayChannels == null || displayChannels.size() == 0) return;

        // Saves the visible order first, so the user_channels value read next matches the tabs on
        // screen.
        saveUserChannels();

        String userChannels = PreferenceHelper.getInstance().getString("user_channels", "");

        Gson gson = new Gson();

        String allChannel = gson.toJson(allChannels);

        // The edit screen gets the comma-separated user names, the selected index and the JSON of
        // every channel.
        Intent intent = ChannelEditActivity.getChannelEditIntent(getContext(), userChannels, currentIndex, allChannel);
        getContext().startActivity(intent);
    }

    public void postChannelChangeAt(int position) {
        // Only posts the name; currentIndex is not changed here.
        EventBusManager.getInstance().post(new ChannelNameEvent(displayChannels.get(position).getName()));
    }

    /**
     * Posts the new channel's type and logs it with pageon 1, then logs the previously current
     * channel with pageon 2. selectTab and leaveTab are only called for types other than -100.
     */
    public void selectChannel(int position) {
        // Selecting the tab that is already current posts nothing and logs nothing.
        if (currentIndex != position) {
            isMoveTab = true;
            EventBusManager.getInstance().post(new NumberEvent(displayChannels.get(position).getType()));
            if (displayChannels.get(position).getType() == -100){
                logColumnPageText(1, displayChannels.get(position).getName());
            } else {
                logColumnPage(1, displayChannels.get(position).getType());
                if (view != null) {
                    view.selectTab(displayChannels.get(position).getType());
                }
            }

            //之前的频道曝光
            if (currentIndex >= 0 && currentIndex < displayChannels.size() ) {
                if (displayChannels.get(currentIndex).getType() == -100){
                    logColumnPageText(2, displayChannels.get(currentIndex).getName());
                } else {
                    logColumnPage(2, displayChannels.get(currentIndex).getType());
                    if (view != null) {
                        view.leaveTab(displayChannels.get(currentIndex).getType());
                    }
                }
            }
        }

        // Assigned after the logs so they can still read the previous channel.
        currentIndex = position;
    }

    public NewsChannel getCurrentChannel() {
        // Returns null when the index is out of range, for example while displayChannels is still
        // empty.
        if (displayChannels != null && currentIndex >= 0 && currentIndex < displayChannels.size()) {
            return displayChannels.get(currentIndex);
        } else {
            return null;
        }
    }

    private void checkFamilyAndOpen() {
        // Calls made while a check is running are ignored; no second dialog or request starts.
        if (!isCheckingFamily) {
            isCheckingFamily = true;
            ProgressDialogUtil.show(getContext());
            // The stream never emits an item: success ends with onCompleted and failure with
            // onError, so onNext has nothing to do.
            Observable.create(new Observable.OnSubscribe<ResultModel>() {
                @Override
                public void call(Subscriber<? super ResultModel> subscriber) {
                    try {
                        CheckFamilyService service = new CheckFamilyService(getContext());
                        ApiResponseObj<ResultModel> apiResponseObj = service.checkFamily();
                        // A response that is not a success is turned into a SimpleException, so
                        // its status code reaches onError.
                        if (ApiUtils.isSuccess(apiResponseObj)) {
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(ErrorToaster.toSimpleException(apiResponseObj));
                        }
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }
            }).compose(RxTransformers.<ResultModel>errorTransformer())
                    .subscribe(new Observer<ResultModel>() {
                        @Override
                        public void onCompleted() {
                            isCheckingFamily = false;
                            ProgressDialogUtil.dismiss();
                            Intent familyIntent = new Intent();
                            familyIntent.putExtra("lastpagevar", "column");
                            Router.getInstance().navigate((Activity) getContext(), "mmnews://familynews", familyIntent);
                        }

                        @Override
                        public void onError(Throwable e) {
                            isCheckingFamily = false;
                            ProgressDialogUtil.dismiss();
                            // Status code 211 routes to the myfamily page with the same
                            // lastpagevar extra; any other error is shown through ErrorToaster.
                            if (e instanceof SimpleException && 211 == ((SimpleException) e).statusCode) {
                                Intent familyNumIntent = new Intent();
                                familyNumIntent.putExtra("lastpagevar", "column");
                                Router.getInstance().navigate((Activity) getContext(), "mmnews://myfamily", familyNumIntent);
                            } else {
                                ErrorToaster.showError(e);
                            }
                        }

                        @Override
                        public void onNext(ResultModel resultModel) {
                            //nothing to do
                        }
                    });
        }
    }

    private void loadChannels() {
        // The dialog is dismissed in both onCompleted and onError.
        ProgressDialogUtil.show(getContext());
        subscription = Observable.create(new Observable.OnSubscribe<List<NewsChannel>>() {
            @Override
            public void call(Subscriber<? super List<NewsChannel>> subscriber) {
                try {
                    ApiResponseObj<NewsChannelModel> apiResponseObj = channelService.getChannelList();
                    NewsChannelModel newsChannelModel =  apiResponseObj.data;
                    // The code must parse as an integer equal to 0; a non-numeric code throws
                    // NumberFormatException, which the catch sends to onError and so to the asset
                    // defaults.
                    if (apiResponseObj != null && Integer.valueOf(apiResponseObj.code) == 0 && newsChannelModel != null && newsChannelModel.getNewsChannelInfo() != null) {
                        // The recommended list is handled only when it is present and non-empty.
                        if (newsChannelModel.recomChannelInfo != null && newsChannelModel.recomChannelInfo.getNewsChannel() != null && newsChannelModel.recomChannelInfo.getNewsChannel().size() > 0) {
                            Gson gson = new Gson();
                            String recomChannelString = gson.toJson(newsChannelModel.recomChannelInfo.getNewsChannel());
                            // sys_reco_channels holds the last recommended list received, so each
                            // new recommended list is compared with the previous one.
                            String oldSysRecomString = PreferenceHelper.getInstance().getString("sys_reco_channels", "");
                            StringBuilder stringBuilder = new StringBuilder();
                            if (!TextUtils.isEmpty(oldSysRecomString)) {
                                // A stored recommended list is compared with the new one to find
                                // channels that were added.
                                List<NewsChannel> oldSysRecomChannels = (List<NewsChannel>) gson.fromJson(oldSysRecomString, new TypeToken<List<NewsChannel>>() { }.getType());
                                if ( oldSysRecomChannels != null && oldSysRecomChannels.size() > 0 ) {
                                    List<NewsChannel> newSysRecomChannels = newsChannelModel.recomChannelInfo.getNewsChannel();

                                    //增加新插入的默认频道
                                    for (int i = 0; i < newSysRecomChannels.size(); i++ ) {
                                        // A recommended channel counts as new only if no old entry
                                        // shares its type or its name.
                                        boolean hasChanged = true;
                                        for (NewsChannel channel : oldSysRecomChannels) {
                                            if (channel.getType() == newSysRecomChannels.get(i).getType() || channel.getName().equals(newSysRecomChannels.get(i).getName())) {
                                                hasChanged = false;
                                                break;
                                            }
                                        }

                                        if (hasChanged) {
                                            // The stored index is the channel's position in the
                                            // new recommended list, for example 1 for X in [A, X,
                                            // B].
                                            insertIndexes.put(newSysRecomChannels.get(i).getName(), i);
                                        }

                                        // Every recommended name is appended, new or not, so
                                        // recommendChannelNames lists the whole new list.
                                        stringBuilder.append(newSysRecomChannels.get(i).getName()).append(",");
                                    }
                                    // The new list replaces the stored one only after the
                                    // comparison, so the next load compares against this list.
                                    PreferenceHelper.getInstance().putString("sys_reco_channels", recomChannelString);
                                }
                            } else {
                                // On the first load there is nothing to compare, so no insert
                                // indexes are recorded and all names are joined.
                                PreferenceHelper.getInstance().putString("sys_reco_channels", recomChannelString);
                                for (NewsChannel newsChannel : newsChannelModel.recomChannelInfo.getNewsChannel()) {
                                    stringBuilder.append(newsChannel.getName()).append(",");
                                }
                            }

                            // Removes the trailing comma, for example "A,B," becomes "A,B".
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);

                            recommendChannelNames = stringBuilder.toString();
                        }

                        NewsChannelInfo channelsInfo = newsChannelModel.getNewsChannelInfo();
                        // The full channel list is preferred, then the recommended list; if both
                        // are empty, NetworkErrorException leads to the asset defaults.
                        if (channelsInfo.getNewsChannel() != null && channelsInfo.getNewsChannel().size() > 0) {
                            subscriber.onNext(channelsInfo.getNewsChannel());
                            subscriber.onCompleted();
                        } else if (newsChannelModel.recomChannelInfo != null && newsChannelModel.recomChannelInfo.getNewsChannel() != null && newsChannelModel.recomChannelInfo.getNewsChannel().size() > 0) {
                            subscriber.onNext(newsChannelModel.recomChannelInfo.getNewsChannel());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new NetworkErrorException());
                        }
                    } else {
                        subscriber.onError(new NetworkErrorException());
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
        .compose(RxTransformers.<List<NewsChannel>>errorTransformer())
        .doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // allChannels is cleared when the subscription starts, so a reload replaces the
                // old channels instead of appending to them.
                if (allChannels == null) {
                    allChannels = new ArrayList<>();
                } else if (allChannels.size() > 0) {
                    allChannels.clear();
                }
            }
        }).subscribe(new Observer<List<NewsChannel>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismiss();
                // Runs after onNext has added the channels, so the tabs are built from the new
                // allChannels.
                refreshDisplayChannels();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismiss();
                Logger.logException(ChannelPresenter.class, e);
                // On any error the channels come from default_channels.json; if that parses to
                // null or an empty list, nothing changes and no tabs are set.
                String allChannelJson = readAssetFile("default_channels.json");
                Gson gson = new Gson();
                List<NewsChannel> defaultChannels = (List<NewsChannel>) gson.fromJson(allChannelJson,
                        new TypeToken<List<NewsChannel>>() {
                        }.getType());
                if (defaultChannels != null && defaultChannels.size() > 0) {
                    allChannels.clear();
                    allChannels.addAll(defaultChannels);
                    defaultChannels.clear();
                    refreshDisplayChannels();
                }
            }

            @Override
            public void onNext(List<NewsChannel> newsChannels) {
                if (newsChannels != null && newsChannels.size() > 0) {
                    allChannels.addAll(newsChannels);
                }
            }
        });
    }

    public void refreshDisplayChannels() {
        // buildUserChannelNames may also write user_channels, so it runs before the names are
        // matched.
        final List<String> userChannels = buildUserChannelNames();
        final String customChannels = PreferenceHelper.getInstance().getString("custom_channels", "");
        // The pipeline has no scheduler and so runs synchronously on the calling thread, keeping
        // the order of the saved names.
        Observable.from(userChannels).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                // A name passes if it matches a channel in allChannels or is one of the
                // comma-separated custom_channels names; any other name is dropped.
                for (NewsChannel channel : allChannels) {
                    if (s.equals(channel.getName())) {
                        return true;
                    }
                }
                // Names are compared whole, so a name inside another custom entry does not pass.
                return Arrays.asList(customChannels.split(",")).contains(s);//判断是否是用户创建的频道
            }
        }).map(new Func1<String, NewsChannel>() {
            @Override
            public NewsChannel call(String s) {
                // allChannels is searched before the custom names, so a known channel wins over a
                // custom channel with the same name.
                for (NewsChannel channel : allChannels) {
                    if (s.equals(channel.getName())) {
                        return channel;
                    }
                }
                if (Arrays.asList(customChannels.split(",")).contains(s)) {//判断是否是用户创建的频道
                    // A custom name has no stored channel object, so one is created from the name.
                    NewsChannel newsChannel = CustomChannel.createChannel(s);
                    return newsChannel;
                }
                return null;
            }
        }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // displayChannels is cleared when the subscription starts, so each rebuild starts
                // from an empty list.
                if (displayChannels == null) {
                    displayChannels = new ArrayList<>();
                } else if (displayChannels.size() > 0) {
                    displayChannels.clear();
                }
            }
        }).subscribe(new Subscriber<NewsChannel>() {
            @Override
            public void onCompleted() {
                if (view != null) {
                    // The view gets the list only after every channel has been added.
                    view.setTabs(displayChannels);
                }
            }

            @Override
            public void onError(Throwable e) {
                //nothing to do
            }

            @Override
            public void onNext(NewsChannel newsChannel) {
                displayChannels.add(newsChannel);
            }
        });
    }

    private List<String> buildUserChannelNames() {
        String userChannelsJson = PreferenceHelper.getInstance().getString("user_channels", "");
        // When no list is saved, the recommended names are used, or else the user_channel.txt
        // asset, and the result is saved so later calls read it.
        if (TextUtils.isEmpty(userChannelsJson)) {
            if (!TextUtils.isEmpty(recommendChannelNames)) {
                userChannelsJson = recommendChannelNames;
            } else {
                userChannelsJson = readAssetFile("user_channel.txt");
            }
            PreferenceHelper.getInstance().putString("user_channels", userChannelsJson);
        }
        List<String> userChannels = null;
        if (!TextUtils.isEmpty(userChannelsJson)) {
            // Splits on commas without trimming, so "A,B" gives [A, B].
            String[] array = userChannelsJson.split(",");
            userChannels = new ArrayList<>(Arrays.asList(array));
        }

        // Channels that are new in the recommended list are inserted into the user's list at the
        // index they hold in that list. This is skipped when the user's list already holds the
        // name. For example, user "A,B" with new recommended list [A, X, B]
        // gives insertIndexes {X=1} and a result of [A, X, B].
        if (userChannels != null &&(insertIndexes != null && insertIndexes.size() > 0)) {
            try {
                Set<String> keySets = insertIndexes.keySet();
                if (keySets != null && keySets.size() > 0) {
                    Iterator<String> keyIter = keySets.iterator();
                    if(keyIter != null){
                        while(keyIter.hasNext()){
                            String tab = keyIter.next();
                            if (!userChannels.contains(tab)) {
                                // An index larger than the list size makes add throw; the catch
                                // logs it and the loop stops, leaving that entry and any unvisited
                                // ones in insertIndexes.
                                userChannels.add(insertIndexes.get(tab), tab);
                                // The saved list is rewritten after each insert so the preference
                                // follows the list.
                                PreferenceHelper.getInstance().putString("user_channels", TextUtils.join(",", userChannels));
                            }
                            // Removing each processed entry means a new channel is inserted at
                            // most once.
                            keyIter.remove();
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logException(ChannelPresenter.class, e);
            }
        }

        return userChannels;
    }

    private String readAssetFile(final String filename) {
        BufferedReader bf = null;
        StringBuilder sb = new StringBuilder();
        try {
            // Reads the named asset through the context's AssetManager.
            bf = new BufferedReader(new InputStreamReader(getContext().getResources().getAssets().open(filename)));

            String line;
            // Lines are joined without separators, so "A,\nB" reads as "A,B"; on an error the text
            // read so far is returned, or an empty string if the file could not be opened.
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
            bf.close();
        } catch (Exception e) {
            Logger.logException(ChannelPresenter.class, e);
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    Logger.logException(ChannelPresenter.class, e);
                }
            }
        }

        return sb.toString();
    }

    private void saveUserChannels() {
        final StringBuilder strbuf = new StringBuilder();
        // This pipeline runs synchronously, so user_channels is written before the method returns.
        Observable.from(displayChannels)
                .map(new Func1<NewsChannel, String>() {
                    @Override
                    public String call(NewsChannel channel) {
                        return channel.getName();
                    }
                }).subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        int commaPos = strbuf.length();
                        // Drops the trailing comma, for example tabs [A, B] give "A,B"; callers
                        // ensure there is at least one tab.
                        strbuf.deleteCharAt(commaPos - 1);
                        String userChannels = strbuf.toString();
                        PreferenceHelper.getInstance().putString("user_channels", userChannels);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        strbuf.append(s).append(",");
                    }
                });
    }

    /**
     * 曝光
     */
    public void logColumnPage(int pageOn, int pageId) {
        // Sends event type 1 with pagevar column and the channel type as pageid; pageon is 1 when
        // a channel is shown and 2 when it is left, and dateline is in whole seconds.
        LogBuilder.create(1)
                .addParam("pagevar", "column")
                .addParam("pageid", pageId)
                .addParam("pageon", pageOn)
                .addParam("loadtype",0)
                .addParam("pagetxt","")
                .addParam("notes","")
                .addParam("dateline", System.currentTimeMillis()/1000)
                .send(getContext());

    }

    /**
     * 曝光（按频道名称）
     */
    private void logColumnPageText(int pageOn, String pageTxt) {
        // Used for type -100 channels: pageid is fixed at 0 and the channel name goes in pagetxt.
        LogBuilder.create(1)
                .addParam("pagevar", "column")
                .addParam("pageid", 0)
                .addParam("pageon", pageOn)
                .addParam("loadtype",0)
                .addParam("pagetxt", pageTxt)
                .addParam("notes","")
                .addParam("dateline", System.currentTimeMillis()/1000)
                .send(getContext());

    }
}
