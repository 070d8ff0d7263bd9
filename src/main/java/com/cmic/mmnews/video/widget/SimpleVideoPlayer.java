package com.cmic.mmnews.video.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayerManager;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.video.R;
import com.cmic.mmnews.video.model.VideoUrlModel;
import com.cmic.mmnews.video.service.VideoUrlService;
import com.cmic.mmnews.video.state.VideoState;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedHashMap;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;

/**
 * Plays a video by its videoId. When no usable data source is cached, it first fetches the play
 * URLs, one per clarity, into urlMap. Before streaming a remote URL it shows netTipLayout unless
 * continueAllowed is set.
 */
public class SimpleVideoPlayer extends JZVideoPlayerStandard {
    public int videoId = -1;
    public LinearLayout netTipLayout;
    public TextView continueBtn;
    public SimpleDraweeView thumbView;
    public TextView playNumView;
    public TextView totalTimeView;
    public ImageView overlayView;

    private boolean isSameVideo;
    private int screenMode = 0;
    private String title;
    private int playCount;
    private String totalTimeText;
    /**
     * Static, so one tap on continue_btn stops every player instance in the process from showing
     * the tip again.
     */
    private static boolean continueAllowed = false;

    /**
     * Insertion order sets the clarity indexes. The first non-empty URL is index 0, which is the
     * index playback starts on and the one currentUrlMapIndex is compared with in
     * showClarityMenu.
     */
    private LinkedHashMap urlMap = new LinkedHashMap();
    private Subscription subscription;

    /**
     * isLoading stops a second fetch while one is pending. lastProgress and stuckCount drive the
     * stall indicator in setProgressAndText.
     */
    private boolean isLoading = false;
    private int lastProgress = 0;
    private int stuckCount = 0;
    private long currentPosition = 0;

    public SimpleVideoPlayer(Context context) {
        super(context);
    }

    public SimpleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);

        netTipLayout = (LinearLayout) findViewById(R.id.net_tip_layout);
        thumbView = (SimpleDraweeView) findViewById(R.id.thumb);
        overlayView = (ImageView) findViewById(R.id.overlay);
        continueBtn = (TextView) findViewById(R.id.continue_btn);
        playNumView = (TextView) findViewById(R.id.play_num);
        totalTimeView = (TextView) findViewById(R.id.total_time);

        thumbView.setOnClickListener(this);
        continueBtn.setOnClickListener(this);
    }

    @Override
    public void setUp(Object[] dataSourceObjects, int defaultUrlMapIndex, int screen, Object... objects) {
        super.setUp(dataSourceObjects, defaultUrlMapIndex, screen, objects);
        JZVideoPlayer.FULLSCREEN_ORIENTATION = 0;

        //更换控制器
        if (currentScreen == 2) {
            //切换到全屏窗口
            progressBar.setMinimumHeight(JZUtils.dip2px(getContext(), 2.0F));
            totalTimeTextView.setTextSize(12);
            fullscreenButton.setImageResource(R.drawable.full_2);
        } else {
            //切换到小窗口
            progressBar.setMinimumHeight(JZUtils.dip2px(getContext(), 1.0F));
            totalTimeTextView.setTextSize(10);
            fullscreenButton.setImageResource(R.drawable.full);

        }
    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
        if (totalTimeView.getVisibility() == VISIBLE) {
            totalTimeView.setVisibility(GONE);
        }

        if (netTipLayout.getVisibility() == VISIBLE) {
            netTipLayout.setVisibility(GONE);
        }

        overlayView.setVisibility(GONE);
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        overlayView.setVisibility(GONE);
        if (totalTimeView.getVisibility() == GONE && currentScreen == 1) {
            totalTimeView.setVisibility(VISIBLE);
        }

        if (netTipLayout.getVisibility() == VISIBLE) {
            netTipLayout.setVisibility(GONE);
        }
    }

    @Override
    public void changeUiToError() {
        switch (currentScreen) {
            case 0:
            case 1:
                setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                overlayView.setVisibility(VISIBLE);
                updateStartImage();
                break;
            case 2:
                setAllControlsVisiblity(VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                overlayView.setVisibility(VISIBLE);
                updateStartImage();
                break;
            default:
                break;
        }
    }

    /**
     * Runs after a failed or empty URL fetch. currentState must be 0 before changeUiToError() so
     * that updateStartImage() picks the play icon.
     */
    public void resetState() {
        currentState = 0;
        changeUiToError();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (totalTimeView.getVisibility() == VISIBLE) {
            totalTimeView.setVisibility(GONE);
        }
    }

    @Override
    public void updateStartImage() {
        if (currentState == 3) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(cn.jzvd.R.drawable.jz_click_pause_selector);
            replayTextView.setVisibility(GONE);
        } else if (currentState == 7) {
            startButton.setVisibility(GONE);
            replayTextView.setVisibility(GONE);
        } else if (currentState == 6) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.replay);
            replayTextView.setVisibility(VISIBLE);
        } else {
            startButton.setImageResource(cn.jzvd.R.drawable.jz_click_play_selector);
            replayTextView.setVisibility(GONE);
        }
    }

    @Override
    public void setAllControlsVisiblity(int topVisibility, int bottomVisibility, int startVisibility, int loadingVisibility, int bottomadwhite, int mute, int progressVisibility) {
        if (currentScreen == 0) {
            topContainer.setVisibility(GONE);
        } else {
            topContainer.setVisibility(topVisibility);
        }
        bottomContainer.setVisibility(bottomVisibility);
        startButton.setVisibility(startVisibility);
        loadingProgressBar.setVisibility(loadingVisibility);
        thumbView.setVisibility(bottomadwhite);
        bottomProgressBar.setVisibility(mute);
        mRetryLayout.setVisibility(progressVisibility);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_overflow;
    }

    @Override
    public void showWifiDialog() {
        netTipLayout.setVisibility(VISIBLE);
        totalTimeView.setVisibility(GONE);
        setAllControlsVisiblity(GONE, GONE, GONE, GONE, VISIBLE, GONE, GONE);
        overlayView.setVisibility(VISIBLE);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        changeUiToNormal();
        // Clearing isLoading here lets a later thumbnail tap start a new fetch.
        if (isLoading && subscription != null && !subscription.isUnsubscribed()) {
            isLoading = false;
            subscription.unsubscribe();//cancel task.
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        // Stores videoId with the last position from the progress callback, so onPrepared() can seek
        // back when the same video is prepared again.
        VideoState.getInstance().setLastPlayed(new Pair<Integer, Long>(videoId, currentPosition));
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        //seek;
        Pair lastPlayedPair = VideoState.getInstance().getLastPlayed();
        // The saved pair is used once and then cleared. A position of 0 is ignored. The casts rely
        // on the Integer and Long types stored in onError(int, int).
        if (lastPlayedPair != null && lastPlayedPair.first != null && (Integer) lastPlayedPair.first == videoId
                && (Long) lastPlayedPair.second != 0) {
            JZMediaManager.seekTo((Long) lastPlayedPair.second);
            VideoState.getInstance().setLastPlayed((Pair) null);
        }
    }

    @Override
    public void setProgressAndText(int progress, long position, long duration) {
        super.setProgressAndText(progress, position, duration);
        currentPosition = position;

        // Progress 0 and 100 and currentState 5 never touch the stall counter.
        if (progress == 0 || progress == 100 || currentState == 5) {
            return;
        }

        //进度长时间不变时显示加载
        if (lastProgress == progress) {
            // The loading spinner appears after more than 8 callbacks in a row with unchanged
            // progress, so on the ninth repeat. Any change in progress hides it and restarts the count.
            stuckCount++;
            if (stuckCount > 8 && (loadingProgressBar.getVisibility() == GONE || loadingProgressBar.getVisibility() == INVISIBLE)) {
                stuckCount = 0;
                loadingProgressBar.setVisibility(VISIBLE);
            }
        } else {
            lastProgress = progress;
            stuckCount = 0;
            if (loadingProgressBar.getVisibility() == VISIBLE) {
                loadingProgressBar.setVisibility(INVISIBLE);
            }
        }
    }

    /** Clears the players' shared event listener when it is still the given one. */
    public static void releaseUserAction(JZUserAction action) {
        if (JZ_USER_EVENT == action) {
            setJzUserAction(null);
        }
    }

    @Override
    public void onEvent(int state) {
        // Every event goes out with a null extra, currentScreen as the screen mode and objects as
        // the extras.
        if (JZ_USER_EVENT != null) {
            JZ_USER_EVENT.onEvent(state, null, currentScreen, objects);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == cn.jzvd.R.id.start) {
            Logger.infoWithTag("SimpleVideoPlayer", "onClick start [" + this.hashCode() + "] ");
            //点击播放键
            if (currentState == 0) {
                onEvent(0);
                playVideo();
            } else if (currentState == 3) {
                onEvent(3);
                Log.d("SimpleVideoPlayer", "pauseVideo [" + this.hashCode() + "] ");
                JZMediaManager.pause();
                onStatePause();
            } else if (currentState == 5) {
                onEvent(4);
                JZMediaManager.start();
                onStatePlaying();
            } else if (currentState == 6) {
                onEvent(2);
                startVideo();
            }
        } else if (i == cn.jzvd.R.id.thumb) {
            // A tap while a fetch is pending is swallowed, so it neither starts a second fetch nor
            // reaches the base handler.
            if (currentState == 0 && !isLoading) {
                onEvent(101);
                playVideo();
                return;
            } else if (isLoading){
                //do nothing.
                return;
            }
            super.onClick(v);
        } else if (i == R.id.retry_btn) {
            //点击重试
            onEvent(1);
            loadVideoUrl();
        } else if (i == R.id.clarity) {
            //点击清晰度
            showClarityMenu();
        } else if (i == R.id.continue_btn) {
            //允许使用移动网络播放
            continueAllowed = true;
            confirmPlayOnMobile();
        } else {
            super.onClick(v);
        }
    }

    public void setUpVideo(int videoId, String title, int playCount, String totalTimeText, int screenMode) {
        // True on the first setup (videoId -1) or when the tag still matches. From the second call
        // on, getTag() holds the Integer set below.
        if (this.videoId != -1 && (int) getTag() != videoId) {
            isSameVideo = false;
        } else {
            isSameVideo = true;
        }

        setTag(videoId);
        this.videoId = videoId;
        this.title = title;
        this.playCount = playCount;
        this.totalTimeText = totalTimeText;
        this.screenMode = screenMode;
        // currentScreen mirrors screenMode before onStateNormal(), so the overridden layout methods
        // read the new mode.
        this.currentScreen = screenMode;
        onStateNormal();

        if (this.screenMode == 2) {
            fullscreenButton.setImageResource(R.drawable.full_2);
            backButton.setVisibility(VISIBLE);
            tinyBackImageView.setVisibility(INVISIBLE);
            batteryTimeLayout.setVisibility(VISIBLE);
            changeStartButtonSize((int) getResources().getDimension(cn.jzvd.R.dimen.jz_start_button_w_h_fullscreen));
        } else if (this.screenMode == 0 || this.screenMode == 1) {
            fullscreenButton.setImageResource(R.drawable.full);
            backButton.setVisibility(GONE);
            tinyBackImageView.setVisibility(INVISIBLE);
            changeStartButtonSize((int) getResources().getDimension(cn.jzvd.R.dimen.jz_start_button_w_h_normal));
            batteryTimeLayout.setVisibility(GONE);
            clarity.setVisibility(GONE);//点击清晰度和文字设置为不可见
            if (this.playCount > 0) {//大于0才显示
                playNumView.setVisibility(VISIBLE);
                // Whole units of 万: 25000 gives 2, shown as 2万次播放.
                if (this.playCount >= 10000) {//一万以上按万显示
                    int tenThousands = this.playCount / 10000;
                    playNumView.setText(tenThousands + "万次播放");
                } else {
                    playNumView.setText(this.playCount + "次播放");
                }
            } else {//不大于0的,隐藏
                playNumView.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(this.totalTimeText)) {//如果不为空,显示
                totalTimeView.setVisibility(VISIBLE);
                totalTimeView.setText(this.totalTimeText);//显示总时长
            } else {
                totalTimeView.setVisibility(GONE);
            }
        } else if (this.screenMode == 3) {
            // Mode 3 also hides thumbView, because every slot passed to setAllControlsVisiblity(...)
            // is INVISIBLE.
            tinyBackImageView.setVisibility(VISIBLE);
            setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
            batteryTimeLayout.setVisibility(GONE);
            clarity.setVisibility(GONE);
        }
        titleTextView.setText(this.title);
    }

    public void onParentVisibilityChanged(View view) {
        // view must be a ViewGroup. Only a direct child reacts. currentState 8 is the value
        // loadVideoUrl sets while fetching.
        ViewGroup viewGroup = (ViewGroup) view;
        if (viewGroup.indexOfChild(this) != -1) {
            if (currentState == 0) {
                changeUiToNormal();
            } else if (currentState == 8) {
                //正在加载,需取消
                cancelLoading();
            }
        }
        // This check runs whether or not this player is a child. It skips releaseAllVideos() while
        // the current player's currentScreen is 2.
        if (dataSourceObjects != null && JZUtils.dataSourceObjectsContainsUri(dataSourceObjects, JZMediaManager.getCurrentDataSource()) && JZVideoPlayerManager.getCurrentJzvd() != null
                && JZVideoPlayerManager.getCurrentJzvd().currentScreen != 2) {//全屏的时候不释放
            JZVideoPlayer.releaseAllVideos();
        }
    }

    public void startPlayback() {
        onEvent(0);
        playVideo();
    }

    private void playVideo() {
        // Acts only from currentState 0. It resumes the player that VideoState points at, rebuilds
        // from VideoState items, replays an already set source, or fetches URLs.
        if (currentState == 0) {
            if (VideoState.getInstance().getIndex() == videoId) {
                // Resuming needs the current player to have a data source with currentState 3, or
                // to have currentState 5.
                if (JZVideoPlayerManager.getCurrentJzvd() != null &&
                        ((JZVideoPlayerManager.getCurrentJzvd().dataSourceObjects != null && JZVideoPlayerManager.getCurrentJzvd().dataSourceObjects.length > 0 && JZVideoPlayerManager.getCurrentJzvd().currentState == 3)
                                || JZVideoPlayerManager.getCurrentJzvd().currentState == 5)) {
                    resumeFromCache();
                    JZMediaManager.start();
                } else {
                    releaseAllVideos();
                    setUp(VideoState.getInstance().getItems(), 0, screenMode, title);
                    tryPlayVideo();
                }
            } else if (isSameVideo && dataSourceObjects != null && dataSourceObjects.length > 0) {
                tryPlayVideo();
            } else {
                releaseAllVideos();
                loadVideoUrl();
            }
        }
    }

    private void resumeFromCache() {
        // Casts the current player to SimpleVideoPlayer. It copies dataSourceObjects,
        // currentUrlMapIndex, objects and the secondary progress, makes this player the first floor,
        // and resets the old player after that, so nothing is read after the reset. Audio focus and
        // keep-screen-on are taken last, because the old player's reset gives up both.
        SimpleVideoPlayer player = (SimpleVideoPlayer) JZVideoPlayerManager.getCurrentJzvd();
        if (player.textureViewContainer != null) {
            player.textureViewContainer.removeView(JZMediaManager.textureView);
        }

        setUp(player.dataSourceObjects, player.currentUrlMapIndex, screenMode, player.objects);
        setState(3);
        startProgressTimer();
        progressBar.setSecondaryProgress(player.progressBar.getSecondaryProgress());
        JZVideoPlayerManager.setFirstFloor(this);
        //reset player state.
        player.resetPlayer();
        AudioManager audioManager = (AudioManager) getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        JZUtils.scanForActivity(getContext())
                .getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void loadVideoUrl() {
        // With no network only a toast is shown, and currentState and isLoading stay unchanged.
        if (isLoading) {
            return;
        }
        if (!ApiUtils.isNetworkConnected(getContext())) {
            Toast.makeText(getContext().getApplicationContext(),
                    getContext().getString(com.cmic.mmnews.logic.R.string.weak_network),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Set before the request so onClick and onParentVisibilityChanged can see the pending
        // fetch.
        isLoading = true;
        currentState = 8;
        JZVideoPlayerManager.completeAll();
        JZVideoPlayerManager.setFirstFloor(this);
        changeUiToPreparing();

        subscription = Observable.create(new Observable.OnSubscribe<VideoUrlModel>() {
            @Override
            public void call(Subscriber<? super VideoUrlModel> subscriber) {
                try {
                    VideoUrlService service = new VideoUrlService(getContext());
                    ApiResponseObj<VideoUrlModel> apiResult = service.getVideoUrl(videoId);
                    // A failed response or null data goes to onError. Completion is signalled only
                    // after data was delivered.
                    if (ApiUtils.isSuccess(apiResult) && apiResult.data != null) {
                        subscriber.onNext(apiResult.data);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(ErrorToaster.toSimpleException(apiResult));
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .compose(RxTransformers.<VideoUrlModel>errorTransformer())
                .subscribe(new Observer<VideoUrlModel>() {
                    @Override
                    public void onNext(VideoUrlModel videoUrlModel) {
                        if (videoUrlModel != null) {
                            // Empty or null URLs are skipped, so urlMap can end up empty.
                            urlMap.clear();
                            if (!TextUtils.isEmpty(videoUrlModel.playurlM)) {
                                urlMap.put("高清", videoUrlModel.playurlM);
                            }
                            if (!TextUtils.isEmpty(videoUrlModel.playurlH)) {
                                urlMap.put("原画", videoUrlModel.playurlH);
                            }
                            if (!TextUtils.isEmpty(videoUrlModel.playurlL)) {
                                urlMap.put("流畅", videoUrlModel.playurlL);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        Logger.logException(SimpleVideoPlayer.class, e);
                        resetState();
                    }

                    @Override
                    public void onCompleted() {
                        isLoading = false;
                        // An empty map is treated like an error. currentState is reset to 0 first
                        // because tryPlayVideo only acts when it is 0.
                        if (urlMap.size() > 0) {
                            currentState = 0;
                            SimpleVideoPlayer.this.setUp(new Object[]{urlMap}, 0, screenMode, title);
                            tryPlayVideo();
                        } else {
                            resetState();
                        }
                    }
                });
    }

    private void tryPlayVideo() {
        if (currentState == 0) {
            if (dataSourceObjects != null && JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex) != null) {
                // URLs starting with file or / never show the tip. Neither does having no network,
                // or a tip that is already visible.
                if (!JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("file")
                        && !JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("/")
                        && ApiUtils.isNetworkConnected(getContext())
                        && !JZUtils.isWifiConnected(getContext())
                        && netTipLayout.getVisibility() == GONE) {
                    if (!continueAllowed) {
                        showWifiDialog();
                        return;
                    } else {
                        Toast.makeText(
                                getContext().getApplicationContext(),
                                getResources().getString(R.string.use_4G),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                startVideo();
                // Recording the id and items lets another instance with the same videoId reuse
                // them in playVideo.
                VideoState.getInstance().setIndex(videoId);
                VideoState.getInstance().setItems(JZMediaManager.getDataSource());
            } else {
                Toast.makeText(
                        getContext().getApplicationContext(),
                        getResources().getString(cn.jzvd.R.string.no_url),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void cancelLoading() {
        // Does nothing unless a subscription is still active. currentState goes back to 0 and the
        // idle UI returns.
        if (subscription == null || subscription.isUnsubscribed()) {
            return;
        }
        isLoading = false;
        subscription.unsubscribe();//cancel loading task.
        currentState = 0;//reset
        changeUiToNormal();//reset UI
    }

    private void confirmPlayOnMobile() {
        if (netTipLayout.getVisibility() == VISIBLE) {
            netTipLayout.setVisibility(GONE);
        }
        onEvent(103);
        startVideo();
    }

    private void showClarityMenu() {
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(
                getContext()).inflate(R.layout.video_clarity, null);
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the clarity index given to the item when it was built.
                // currentUrlMapIndex then points at the new choice, and the rows are recoloured to
                // match.
                int i = (int) v.getTag();
                onStatePreparingChangingUrl(i, getCurrentPositionWhenPlaying());
                clarity.setText(JZUtils.getKeyFromDataSource(dataSourceObjects, currentUrlMapIndex));
                for (int j = 0; j < layout.getChildCount(); j++) {
                    if (j == currentUrlMapIndex) {
                        ((TextView) ((ViewGroup) layout.getChildAt(j))
                                .getChildAt(0)).setTextColor(Color
                                .parseColor("#f65913"));
                    } else {
                        ((TextView) ((ViewGroup) layout.getChildAt(j))
                                .getChildAt(0)).setTextColor(Color
                                .parseColor("#ffffff"));
                    }
                }
                if (clarityPopWindow != null) {
                    clarityPopWindow.dismiss();
                }
            }
        };

        // dataSourceObjects[0] must be the LinkedHashMap of clarities. Adding at index i keeps
        // child order equal to the tags the listener compares with currentUrlMapIndex. The last
        // item hides its divider.
        for (int i = 0; i < ((LinkedHashMap) dataSourceObjects[0]).size(); i++) {
            String key = JZUtils.getKeyFromDataSource(dataSourceObjects, i);
            View itemVideo = View.inflate(getContext(),
                    R.layout.video_clarity_item, null);
            TextView itemVideoText = (TextView) itemVideo
                    .findViewById(R.id.video_item);
            if (i == ((LinkedHashMap) dataSourceObjects[0]).size() - 1) {
                itemVideo.findViewById(R.id.divider).setVisibility(View.GONE);
            }
            itemVideoText.setText(key);
            itemVideoText.setTag(i);
            layout.addView(itemVideo, i);
            itemVideoText.setOnClickListener(listener);
            if (i == currentUrlMapIndex) {
                itemVideoText.setTextColor(Color.parseColor("#f65913"));
            }
        }
        clarityPopWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        clarityPopWindow.setContentView(layout);
        clarityPopWindow.showAsDropDown(clarity);
        // Measured with unspecified specs, then resized so the popup sits 12 pixels up from its
        // drop-down position under the clarity button.
        layout.measure(0, 0);
        clarityPopWindow.update(clarity, 0, -12, layout.getMeasuredWidth(),
                layout.getMeasuredHeight());
    }

    /**
     * resumeFromCache calls this on the previous player after copying its state. It gives up audio
     * focus and clears keep-screen-on on the window.
     */
    public void resetPlayer() {
        cancelProgressTimer();
        onStateNormal();
        textureViewContainer.removeView(JZMediaManager.textureView);
        JZMediaManager.instance().currentVideoWidth = 0;
        JZMediaManager.instance().currentVideoHeight = 0;
        AudioManager audioManager = (AudioManager) getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        JZUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        clearFullscreenLayout();
    }
}
