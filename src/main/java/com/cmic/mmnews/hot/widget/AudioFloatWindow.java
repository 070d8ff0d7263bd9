/*
 * Floating overlay bar for audio playback, driven by AudioPlayerEvent messages on the event bus
 * once register() has been called. Two layouts share one window slot: an expanded bar with play,
 * close and title controls, and a collapsed bubble. The isClosed flag picks which of them
 * attachView adds to the WindowManager. Views are inflated on the first show(), and each play,
 * stop or expand restarts a five-second timer that swaps the expanded bar for the bubble.
 */
package com.cmic.mmnews.hot.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.utils.DeviceUtils;
import com.cmic.mmnews.common.utils.DisplayUtils;
import com.cmic.mmnews.common.utils.NetworkUtils;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.hot.HotModule;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.events.AudioPlayerEvent;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AudioFloatWindow implements View.OnClickListener {
    /**
     * Message code for the delayed collapse; detachView and scheduleHide also use it to cancel a
     * pending collapse.
     */
    private final int hideMessageWhat = 1;
    private static AudioFloatWindow instance;
    private SimpleDraweeView playButton;
    private ImageView closeButton, showButton;
    private SimpleDraweeView showGifView, closeGifView;
    private TextView titleText;

    private boolean isPlaying;
    /**
     * True from show() until close(); detachView removes a view only while this is set, and
     * resume() reattaches only while it is set.
     */
    private boolean isActive;
    private boolean isClosed;
    private WindowManager windowManager;
    private View showView, closeView;
    /**
     * Pixel offsets computed once in initViews; attachView uses the negated X of whichever view is
     * current.
     */
    private int openX, closedX, floatY;
    private boolean isInflated, isAttached;
    /**
     * Id of the paper whose title is shown; 0 makes a title tap do nothing.
     */
    private int paperId;

    private Handler handler;

    protected AudioFloatWindow() {
        // The handler uses the looper of the thread that first calls getInstance(), so the
        // collapse runs on that thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case hideMessageWhat:
                        // The expanded view must be removed while isClosed is still false, because
                        // detachView reads currentView(); only then does the flag flip so
                        // attachView adds the bubble.
                        detachView();
                        isClosed = true;
                        attachView();
                        break;
                }
                return false;
            }
        });
    }

    public static AudioFloatWindow getInstance() {
        if (instance == null) {
            instance = new AudioFloatWindow();
        }
        return instance;
    }

    /**
     * Inflates both layouts without a parent and points every control at the same click listener.
     * For example, at density 3 on a 1080 by 1920 screen: openX = 540 - 864/2 = 108, closedX = 540
     * - 288/2 = 396, floatY = 960 - 270 = 690.
     */
    private void initViews(Context context) {
        showView = LayoutInflater.from(context).inflate(R.layout.dialog_audio_play_show, null);
        closeView = LayoutInflater.from(context).inflate(R.layout.dialog_audio_play_close, null);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        playButton = (SimpleDraweeView) showView.findViewById(R.id.audio_play_iv_play);
        closeButton = (ImageView) showView.findViewById(R.id.audio_play_iv_close);
        titleText = (TextView) showView.findViewById(R.id.audio_play_tv_title);
        showGifView = (SimpleDraweeView) showView.findViewById(R.id.audio_play_iv_gif);
        closeGifView = (SimpleDraweeView) closeView.findViewById(R.id.audio_play_iv_gif);
        showButton = (ImageView) closeView.findViewById(R.id.audio_play_iv_show);

        showButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        showView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        showView.setOnTouchListener(touchListener);
        closeView.setOnTouchListener(touchListener);

        int screenHeight = DeviceUtils.getScreenHeight(context);
        int screenWidth = DeviceUtils.getScreenWidth(context);
        openX = (int) (screenWidth / 2 - DisplayUtils.dpToPx(context, 288.0F) / 2.0F);
        closedX = (int) (screenWidth / 2 - DisplayUtils.dpToPx(context, 96.0F) / 2.0F);
        floatY = (int)(screenHeight / 2 - DisplayUtils.dpToPx(context, 90.0F));
        isInflated = true;
    }

    /**
     * isAttached is set before addView, so a repeated call cannot add the view twice. From API 26
     * the type switches to TYPE_APPLICATION_OVERLAY, the overlay type Android requires for apps
     * from that level on.
     */
    private void attachView() {
        if (!isAttached) {
            isAttached = true;

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            if (Build.VERSION.SDK_INT >= 26) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
            params.format = 1;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Not touch-modal and not focusable, so touches outside the bar and key input reach
            // the app underneath.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.x = isClosed ? -closedX : -openX;
            params.y = floatY;
            windowManager.addView(currentView(), params);
        }
    }

    /**
     * Cancelling the pending collapse here keeps it from firing after the view has been removed.
     */
    private void detachView() {
        if (isInflated && isActive && isAttached) {
            isAttached = false;
            windowManager.removeView(currentView());
            handler.removeMessages(hideMessageWhat);
        }
    }

    private View currentView() {
        return isClosed ? closeView : showView;
    }

    /**
     * Close and play taps only broadcast a state, and the matching event comes back through
     * onEventMainThread. The play tap picks Stop or Play from isPlaying, which showLoading also
     * sets.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.audio_play_iv_close) {
            AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Close);
        } else if (v.getId() == R.id.audio_play_iv_show) {
            expand();
        } else if (v.getId() == R.id.audio_play_iv_play) {
            AudioPlayerEvent.sendState(isPlaying ? AudioPlayerEvent.EventState.Stop : AudioPlayerEvent.EventState.Play);
        } else if (v.getId() == R.id.audio_play_tv_title) {
            openPaper(v.getContext());
        }
    }

    /**
     * Returning false leaves touches unconsumed, so the click listeners still fire.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    /**
     * While playButton is null (not yet inflated), every event except Play and PaperDetail is
     * dropped, including PaperId and Title. PaperDetail has no case and falls to default.
     */
    public void onEventMainThread(AudioPlayerEvent event) {
        if (event.state != AudioPlayerEvent.EventState.Play && event.state != AudioPlayerEvent.EventState.PaperDetail && playButton == null) {
            return;
        }
        switch (event.state) {
            case Loading:
                showLoading();
                break;
            case Play:
                // Play shows the bar first, which inflates the views when there is network, before
                // the icons change.
                if (!isAttached) {
                    show();
                }
                if (isInflated) {
                    handlePlay();
                }
                break;
            case Stop:
                onStopped();
                break;
            case Close:
                close();
                break;
            case Show:
                show();
                break;
            case Hide:
                // Hide only detaches; isActive stays true, so a later Resume can reattach.
                detachView();
                break;
            case PaperId:
                paperId = event.paperId;
                break;
            case Title:
                setTitle(event.title);
                break;
            case Resume:
                resume();
                break;
            default:
                break;
        }
    }

    /**
     * getRunningTasks(1) asks only for the top task. Navigation is skipped when that task's top
     * activity class name already contains NewsPaperActivity.
     */
    private void openPaper(Context context) {
        if (paperId == 0) {
            return;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = manager.getRunningTasks(1);
        if (runningTaskInfoList == null || runningTaskInfoList.isEmpty()) {
            return;
        }
        ComponentName cn = runningTaskInfoList.get(0).topActivity;
        String className = cn.getClassName();
        if (className.contains("NewsPaperActivity")) {
            return;
        }
        Intent pIntent = new Intent();
        pIntent.putExtra("paperid", paperId);
        Activity activity = HotModule.getInstance().getCurrentActivity();
        Router.getInstance().navigate(activity, "mmnews://newspaper", pIntent);
        AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.PaperDetail);
    }

    /**
     * Works only while the bar is expanded and attached. Removing the pending message first
     * restarts the five-second countdown instead of queueing a second collapse.
     */
    private void scheduleHide() {
        if (!isClosed && isAttached) {
            handler.removeMessages(hideMessageWhat);
            handler.sendEmptyMessageDelayed(hideMessageWhat, 5000);
        }
    }

    public void register() {
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }
    }

    /**
     * Detaches while isClosed is still true, so the bubble is removed before the expanded bar is
     * added.
     */
    private void expand() {
        detachView();
        isClosed = false;
        attachView();
        scheduleHide();
    }

    /**
     * The wave GIF animates on both views only here; showStopIcon loads the same asset without
     * autoplay.
     */
    private void showPlayIcon() {
        playButton.setImageResource(R.drawable.voice_play);
        showGifView.setController(createGifController(true, "asset:///audio_play_black.gif"));
        closeGifView.setController(createGifController(true, "asset:///audio_play_black.gif"));
    }

    private void showStopIcon() {
        playButton.setImageResource(R.drawable.voice_stop);
        showGifView.setController(createGifController(false, "asset:///audio_play_black.gif"));
        closeGifView.setController(createGifController(false, "asset:///audio_play_black.gif"));
    }

    /**
     * Loading counts as playing, so a play-button tap during loading sends Stop.
     */
    private void showLoading() {
        isPlaying = true;
        playButton.setController(createGifController(true, "asset:///audio_play_loading_float.gif"));
        showGifView.setController(createGifController(false, "asset:///audio_play_black.gif"));
        closeGifView.setController(createGifController(false, "asset:///audio_play_black.gif"));
    }

    private DraweeController createGifController(boolean isAnimated, String url) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(isAnimated)
                .build();
        return controller;
    }

    /**
     * Without network it returns before inflating or attaching, and isActive stays unchanged.
     */
    private void show() {
        Context context = HotModule.getInstance().getContext();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        if (!isInflated) {
            initViews(context);
        }
        attachView();
        scheduleHide();
        isActive = true;
    }

    private void handlePlay() {
        showPlayIcon();
        isPlaying = true;
        scheduleHide();
    }

    public void onStopped() {
        showStopIcon();
        isPlaying = false;
        scheduleHide();
    }

    /**
     * isActive is cleared only after detachView, because detachView removes nothing once it is
     * false.
     */
    private void close() {
        showStopIcon();
        detachView();
        isPlaying = false;
        isActive = false;
    }

    private void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Without network it broadcasts Close, which reaches close() through onEventMainThread once
     * registered. Otherwise show() reattaches whichever view isClosed selects.
     */
    private void resume() {
        if (!isActive) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(HotModule.getInstance().getContext())) {
            AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Close);
        } else {
            show();
        }
    }
}
