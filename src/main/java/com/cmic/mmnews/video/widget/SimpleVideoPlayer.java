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

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.b;
import cn.jzvd.f;
import cn.jzvd.g;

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
     * index playback starts on and the one B is compared with in showClarityMenu.
     */
    private LinkedHashMap urlMap = new LinkedHashMap();
    private Subscription subscription;

    /**
     * isLoading stops a second fetch while one is pending. lastProgress and stuckCount drive the
     * stall indicator in a(int, long, long).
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
    public void c(Context context) {
        super.c(context);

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
    public void a(Object[] dataSourceObjects, int defaultUrlMapIndex, int screen, Object... objects) {
        super.a(dataSourceObjects, defaultUrlMapIndex, screen, objects);
        JZVideoPlayer.c = 0;

        //更换控制器
        if (n == 2) {
            //切换到全屏窗口
            r.setMinimumHeight(f.a(getContext(), 2.0F));
            u.setTextSize(12);
            s.setImageResource(R.drawable.full_2);
        } else {
            //切换到小窗口
            r.setMinimumHeight(f.a(getContext(), 1.0F));
            u.setTextSize(10);
            s.setImageResource(R.drawable.full);

        }
    }

    @Override
    public void O() {
        super.O();
        if (totalTimeView.getVisibility() == VISIBLE) {
            totalTimeView.setVisibility(GONE);
        }

        if (netTipLayout.getVisibility() == VISIBLE) {
            netTipLayout.setVisibility(GONE);
        }

        overlayView.setVisibility(GONE);
    }

    @Override
    public void N() {
        super.N();
        overlayView.setVisibility(GONE);
        if (totalTimeView.getVisibility() == GONE && n == 1) {
            totalTimeView.setVisibility(VISIBLE);
        }

        if (netTipLayout.getVisibility() == VISIBLE) {
            netTipLayout.setVisibility(GONE);
        }
    }

    @Override
    public void U() {
        switch (n) {
            case 0:
            case 1:
                a(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                overlayView.setVisibility(VISIBLE);
                V();
                break;
            case 2:
                a(VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                overlayView.setVisibility(VISIBLE);
                V();
                break;
            default:
                break;
        }
    }

    /**
     * Runs after a failed or empty URL fetch. m must be 0 before U() so that V() picks the play
     * icon.
     */
    public void resetState() {
        m = 0;
        U();
    }

    @Override
    public void k() {
        super.k();
        if (totalTimeView.getVisibility() == VISIBLE) {
            totalTimeView.setVisibility(GONE);
        }
    }

    @Override
    public void V() {
        if (m == 3) {
            q.setVisibility(VISIBLE);
            q.setImageResource(cn.jzvd.R.drawable.jz_click_pause_selector);
            ag.setVisibility(GONE);
        } else if (m == 7) {
            q.setVisibility(GONE);
            ag.setVisibility(GONE);
        } else if (m == 6) {
            q.setVisibility(VISIBLE);
            q.setImageResource(R.drawable.replay);
            ag.setVisibility(VISIBLE);
        } else {
            q.setImageResource(cn.jzvd.R.drawable.jz_click_play_selector);
            ag.setVisibility(GONE);
        }
    }

    @Override
    public void a(int topVisibility, int bottomVisibility, int startVisibility, int loadingVisibility, int bottomadwhite, int mute, int progressVisibility) {
        if (n == 0) {
            w.setVisibility(GONE);
        } else {
            w.setVisibility(topVisibility);
        }
        x.setVisibility(bottomVisibility);
        q.setVisibility(startVisibility);
        W.setVisibility(loadingVisibility);
        thumbView.setVisibility(bottomadwhite);
        V.setVisibility(mute);
        ak.setVisibility(progressVisibility);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_overflow;
    }

    @Override
    public void F() {
        netTipLayout.setVisibility(VISIBLE);
        totalTimeView.setVisibility(GONE);
        a(GONE, GONE, GONE, GONE, VISIBLE, GONE, GONE);
        overlayView.setVisibility(VISIBLE);
    }

    @Override
    public void p() {
        super.p();
        N();
        // Clearing isLoading here lets a later thumbnail tap start a new fetch.
        if (isLoading && subscription != null && !subscription.c()) {
            isLoading = false;
            subscription.b();//cancel task.
        }
    }

    @Override
    public void b(int what, int extra) {
        super.b(what, extra);
        // Stores videoId with the last position from the progress callback, so g() can seek back
        // when the same video is prepared again.
        VideoState.getInstance().setLastPlayed(new Pair<Integer, Long>(videoId, currentPosition));
    }

    @Override
    public void g() {
        super.g();
        //seek;
        Pair lastPlayedPair = VideoState.getInstance().getLastPlayed();
        // The saved pair is used once and then cleared. A position of 0 is ignored. The casts rely
        // on the Integer and Long types stored in b(int, int).
        if (lastPlayedPair != null && lastPlayedPair.first != null && (Integer) lastPlayedPair.first == videoId
                && (Long) lastPlayedPair.second != 0) {
            b.a((Long) lastPlayedPair.second);
            VideoState.getInstance().setLastPlayed((Pair) null);
        }
    }

    @Override
    public void a(int progress, long position, long duration) {
        super.a(progress, position, duration);
        currentPosition = position;

        // Progress 0 and 100 and m of 5 never touch the stall counter.
        if (progress == 0 || progress == 100 || m == 5) {
            return;
        }

        //进度长时间不变时显示加载
        if (lastProgress == progress) {
            // W appears after more than 8 callbacks in a row with unchanged progress, so on the
            // ninth repeat. Any change in progress hides W and restarts the count.
            stuckCount++;
            if (stuckCount > 8 && (W.getVisibility() == GONE || W.getVisibility() == INVISIBLE)) {
                stuckCount = 0;
                W.setVisibility(VISIBLE);
            }
        } else {
            lastProgress = progress;
            stuckCount = 0;
            if (W.getVisibility() == VISIBLE) {
                W.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void a(int state) {
        // Every event goes out with a null extra, n as the screen mode and o_2 as the extras.
        if (k != null) {
            k.a(state, null, n, o_2);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == cn.jzvd.R.id.start) {
            Logger.infoWithTag("SimpleVideoPlayer", "onClick start [" + this.hashCode() + "] ");
            //点击播放键
            if (m == 0) {
                a(0);
                playVideo();
            } else if (m == 3) {
                a(3);
                Log.d("SimpleVideoPlayer", "pauseVideo [" + this.hashCode() + "] ");
                b.f();
                l();
            } else if (m == 5) {
                a(4);
                b.g();
                k();
            } else if (m == 6) {
                a(2);
                f();
            }
        } else if (i == cn.jzvd.R.id.thumb) {
            // A tap while a fetch is pending is swallowed, so it neither starts a second fetch nor
            // reaches the base handler.
            if (m == 0 && !isLoading) {
                a(101);
                playVideo();
                return;
            } else if (isLoading){
                //do nothing.
                return;
            }
            super.onClick(v);
        } else if (i == R.id.retry_btn) {
            //点击重试
            a(1);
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
        // n mirrors screenMode before h(), so the overridden layout methods read the new mode.
        this.n = screenMode;
        h();

        if (this.screenMode == 2) {
            s.setImageResource(R.drawable.full_2);
            U.setVisibility(VISIBLE);
            ac.setVisibility(INVISIBLE);
            ad.setVisibility(VISIBLE);
            c((int) getResources().getDimension(cn.jzvd.R.dimen.jz_start_button_w_h_fullscreen));
        } else if (this.screenMode == 0 || this.screenMode == 1) {
            s.setImageResource(R.drawable.full);
            U.setVisibility(GONE);
            ac.setVisibility(INVISIBLE);
            c((int) getResources().getDimension(cn.jzvd.R.dimen.jz_start_button_w_h_normal));
            ad.setVisibility(GONE);
            ah.setVisibility(GONE);//点击清晰度和文字设置为不可见
            if (this.playCount > 0) {//大于0才显示
                playNumView.setVisibility(VISIBLE);
                // Whole units of 万 plus one: 25000 gives 2 + 1 = 3, shown as 3万次播放.
                if (this.playCount >= 10000) {//一万以上按万显示
                    int tenThousands = this.playCount / 10000 + 1;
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
            // Mode 3 also hides thumbView, because every slot passed to a(...) is INVISIBLE.
            ac.setVisibility(VISIBLE);
            a(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
            ad.setVisibility(GONE);
            ah.setVisibility(GONE);
        }
        aa.setText(this.title);
    }

    public void onParentVisibilityChanged(View view) {
        // view must be a ViewGroup. Only a direct child reacts. m of 8 is the value loadVideoUrl
        // sets while fetching.
        ViewGroup viewGroup = (ViewGroup) view;
        if (viewGroup.indexOfChild(this) != -1) {
            if (m == 0) {
                N();
            } else if (m == 8) {
                //正在加载,需取消
                cancelLoading();
            }
        }
        // This check runs whether or not this player is a child. It skips JZVideoPlayer.a() while
        // g.c() has n of 2.
        if (A != null && f.a(A, b.c()) && g.c() != null
                && g.c().n != 2) {//全屏的时候不释放
            JZVideoPlayer.a();
        }
    }

    public void startPlayback() {
        a(0);
        playVideo();
    }

    private void playVideo() {
        // Acts only from m of 0. It resumes the player that VideoState points at, rebuilds from
        // VideoState items, replays an already set source, or fetches URLs.
        if (m == 0) {
            if (VideoState.getInstance().getIndex() == videoId) {
                // Resuming needs the player from g.c() to have a data source with m of 3, or to
                // have m of 5.
                if (g.c() != null &&
                        ((g.c().A != null && g.c().A.length > 0 && g.c().m == 3)
                                || g.c().m == 5)) {
                    resumeFromCache();
                    b.g();
                } else {
                    a();
                    a(VideoState.getInstance().getItems(), 0, screenMode, title);
                    tryPlayVideo();
                }
            } else if (isSameVideo && A != null && A.length > 0) {
                tryPlayVideo();
            } else {
                a();
                loadVideoUrl();
            }
        }
    }

    private void resumeFromCache() {
        // Casts g.c() to SimpleVideoPlayer. It copies A, B, o_2 and the secondary progress,
        // registers this player with g.a, and resets the old player last so nothing is read after
        // the reset.
        SimpleVideoPlayer player = (SimpleVideoPlayer) g.c();
        if (player.v != null) {
            player.v.removeView(b.a);
        }
        AudioManager audioManager = (AudioManager) getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(j, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        f.b(getContext())
                .getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        a(player.A, player.B, screenMode, player.o_2);
        setState(3);
        r();
        r.setSecondaryProgress(player.r.getSecondaryProgress());
        g.a(this);
        //reset player state.
        player.resetPlayer();
    }

    private void loadVideoUrl() {
        // With no network only a toast is shown, and m and isLoading stay unchanged.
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
        m = 8;
        g.d();
        g.a(this);
        O();

        subscription = Observable.a(new Observable.OnSubscribe<VideoUrlModel>() {
            @Override
            public void a(Subscriber<? super VideoUrlModel> subscriber) {
                try {
                    VideoUrlService service = new VideoUrlService(getContext());
                    ApiResponseObj<VideoUrlModel> apiResult = service.getVideoUrl(videoId);
                    // A failed response or null data goes to onError. Completion is signalled only
                    // after data was delivered.
                    if (ApiUtils.isSuccess(apiResult) && apiResult.data != null) {
                        subscriber.a(apiResult.data);
                        subscriber.a();
                    } else {
                        subscriber.a(ErrorToaster.toSimpleException(apiResult));
                    }
                } catch (Exception e) {
                    subscriber.a(e);
                }
            }
        })
                .a(RxTransformers.<VideoUrlModel>errorTransformer())
                .a(new Observer<VideoUrlModel>() {
                    @Override
                    public void a(VideoUrlModel videoUrlModel) {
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
                    public void a(Throwable e) {
                        isLoading = false;
                        Logger.logException(SimpleVideoPlayer.class, e);
                        resetState();
                    }

                    @Override
                    public void a() {
                        isLoading = false;
                        // An empty map is treated like an error. m is reset to 0 first because
                        // tryPlayVideo only acts when m is 0.
                        if (urlMap.size() > 0) {
                            m = 0;
                            SimpleVideoPlayer.this.a(new Object[]{urlMap}, 0, screenMode, title);
                            tryPlayVideo();
                        } else {
                            resetState();
                        }
                    }
                });
    }

    private void tryPlayVideo() {
        if (m == 0) {
            if (A != null && f.a(A, B) != null) {
                // URLs starting with file or / never show the tip. Neither does having no network,
                // or a tip that is already visible.
                if (!f.a(A, B).toString().startsWith("file")
                        && !f.a(A, B).toString().startsWith("/")
                        && ApiUtils.isNetworkConnected(getContext())
                        && !f.a(getContext())
                        && netTipLayout.getVisibility() == GONE) {
                    if (!continueAllowed) {
                        F();
                        return;
                    } else {
                        Toast.makeText(
                                getContext().getApplicationContext(),
                                getResources().getString(R.string.use_4G),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                f();
                // Recording the id and items lets another instance with the same videoId reuse
                // them in playVideo.
                VideoState.getInstance().setIndex(videoId);
                VideoState.getInstance().setItems(b.b());
            } else {
                Toast.makeText(
                        getContext().getApplicationContext(),
                        getResources().getString(cn.jzvd.R.string.no_url),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void cancelLoading() {
        // Does nothing unless a subscription is still active. m goes back to 0 and the idle UI
        // returns.
        if (subscription == null || subscription.c()) {
            return;
        }
        isLoading = false;
        subscription.b();//cancel loading task.
        m = 0;//reset
        N();//reset UI
    }

    private void confirmPlayOnMobile() {
        if (netTipLayout.getVisibility() == VISIBLE) {
            netTipLayout.setVisibility(GONE);
        }
        a(103);
        f();
    }

    private void showClarityMenu() {
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(
                getContext()).inflate(R.layout.video_clarity, null);
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the clarity index given to the item when it was built. B then points
                // at the new choice, and the rows are recoloured to match.
                int i = (int) v.getTag();
                a(i, getCurrentPositionWhenPlaying());
                ah.setText(f.b(A, B));
                for (int j = 0; j < layout.getChildCount(); j++) {
                    if (j == B) {
                        ((TextView) ((ViewGroup) layout.getChildAt(j))
                                .getChildAt(0)).setTextColor(Color
                                .parseColor("#f65913"));
                    } else {
                        ((TextView) ((ViewGroup) layout.getChildAt(j))
                                .getChildAt(0)).setTextColor(Color
                                .parseColor("#ffffff"));
                    }
                }
                if (ai != null) {
                    ai.dismiss();
                }
            }
        };

        // A[0] must be the LinkedHashMap of clarities. Adding at index i keeps child order equal
        // to the tags the listener compares with B. The last item hides its divider.
        for (int i = 0; i < ((LinkedHashMap) A[0]).size(); i++) {
            String key = f.b(A, i);
            View itemVideo = View.inflate(getContext(),
                    R.layout.video_clarity_item, null);
            TextView itemVideoText = (TextView) itemVideo
                    .findViewById(R.id.video_item);
            if (i == ((LinkedHashMap) A[0]).size() - 1) {
                itemVideo.findViewById(R.id.divider).setVisibility(View.GONE);
            }
            itemVideoText.setText(key);
            itemVideoText.setTag(i);
            layout.addView(itemVideo, i);
            itemVideoText.setOnClickListener(listener);
            if (i == B) {
                itemVideoText.setTextColor(Color.parseColor("#f65913"));
            }
        }
        ai = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ai.setContentView(layout);
        ai.showAsDropDown(ah);
        // Measured with unspecified specs, then resized so the popup sits 12 pixels up from its
        // drop-down position under ah.
        layout.measure(0, 0);
        ai.update(ah, 0, -12, layout.getMeasuredWidth(),
                layout.getMeasuredHeight());
    }

    /**
     * resumeFromCache calls this on the previous player after copying its state. It gives up audio
     * focus through j and clears keep-screen-on on the window.
     */
    public void resetPlayer() {
        x();
        h();
        v.removeView(b.a);
        b.a().g_3 = 0;
        b.a().h = 0;
        AudioManager audioManager = (AudioManager) getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(j);
        f.b(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        t();
    }
}
