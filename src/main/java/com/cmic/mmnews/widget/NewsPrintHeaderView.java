/*
 * Top bar for a newsprint screen. It shows a type label and a time, back and close-all buttons, a
 * share button, and either a start-audio button or an animated playing image. initViews finds the
 * views and routes the five clickable ones to onClick, which forwards each to the matching
 * OnHeaderClickListener method. The public setters only change text, background and visibility,
 * leaving the choice of state to the caller.
 */
package com.cmic.mmnews.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.BaseRelativeLayout;
import com.cmic.mmnews.common.utils.AppConfig;
import com.cmic.mmnews.common.utils.AppContextHolder;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.logic.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class NewsPrintHeaderView extends BaseRelativeLayout implements View.OnClickListener {

    private ConstraintLayout topBarContainer;
    private LinearLayout topBarInfoContainer;
    private TextView newsPrintTypeView;
    private TextView newsPrintTimeView;
    private ImageView backImage;
    private FrameLayout audioOperateContainer;
    private ImageView startAudioPlayImage;
    private SimpleDraweeView audioPlayingView;
    private ImageView shareImage;
    private ImageView closeAllImage;
    /**
     * May stay null; onClick then ignores every button.
     */
    private OnHeaderClickListener listener;

    public interface OnHeaderClickListener {
        void doClickTopBarBack(View view);

        void doClickTopBarStartPlay(View view);

        void doClickTopBarPlaying(View v);

        void doClickTopBarShare(View v);

        void doClickCloseAll(View v);
    }

    public NewsPrintHeaderView(Context context) {
        super(context);
    }

    public NewsPrintHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsPrintHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getStyleables() {
        // Returns the MyCenterHeaderView styleable, though applyAttributes reads nothing from it.
        return R.styleable.MyCenterHeaderView;
    }

    @Override
    protected void applyAttributes(TypedArray typedArray) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.merge_newsprint_layout;
    }

    @Override
    protected void initViews() {
        topBarContainer = (ConstraintLayout) findViewById(R.id.cl_top_bar_container);
        topBarInfoContainer = (LinearLayout) findViewById(R.id.ll_top_bar_info_container);
        newsPrintTypeView = (TextView) findViewById(R.id.tv_newsprint_type);
        newsPrintTimeView = (TextView) findViewById(R.id.tv_newsprint_time);
        backImage = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.iv_back, this);
        closeAllImage = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.iv_close_all, this);
        audioOperateContainer = (FrameLayout) findViewById(R.id.fl_audio_operate_container);
        startAudioPlayImage = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.iv_start_audio_play, this);
        // The playing image is clickable as well and reports doClickTopBarPlaying, separately from
        // the start button.
        audioPlayingView = (SimpleDraweeView) ViewUtils.findViewAndSetClick(this, R.id.sdv_audio_playing, this);
        shareImage = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.iv_news_share, this);

        // older systems need room for the status bar above the header
        if (AppConfig.getInstance().isImmersive() && Build.VERSION.SDK_INT <= 19) {
            // Only the top gets padding here; the other three sides are set to 0, replacing any
            // padding given in XML.
            setPadding(0, getResources().getDimensionPixelSize(R.dimen.px_50), 0, 0);
        }
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Transparent when the flag is true, white_s otherwise; colors are resolved through the
     * context from AppContextHolder, not this view's own context.
     */
    public void setHeaderBackground(boolean isGuangPanMode) {
        if (isGuangPanMode) {
            setBackgroundColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.transparent));
        } else {
            setBackgroundColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.white_s));
        }
    }


    /**
     * Sets both labels at once; setTopBarInfoVisibility shows or hides their container as a whole.
     */
    public void setNewsPrintInfo(String title, String datetime) {
        newsPrintTypeView.setText(title);
        newsPrintTimeView.setText(datetime);
    }

    public void setTopBarInfoVisibility(int visibility) {
        topBarInfoContainer.setVisibility(visibility);
    }

    /**
     * The two visibilities are independent, e.g. (GONE, VISIBLE) hides the audio controls but
     * keeps the share button.
     */
    public void setAudioOperateVisibility(int audioOperateVisibility, int shareImageVisibility) {
        audioOperateContainer.setVisibility(audioOperateVisibility);
        shareImage.setVisibility(shareImageVisibility);
    }

    /**
     * The visibilities of the start button and the playing image are set independently. The url is
     * loaded only when the playing image is VISIBLE, so with INVISIBLE or GONE it is ignored and
     * the last loaded image stays.
     */
    public void setAudioPlayState(int showStartPlayIvVisibility, int showPlayingIvVisibility, String url) {
        startAudioPlayImage.setVisibility(showStartPlayIvVisibility);
        audioPlayingView.setVisibility(showPlayingIvVisibility);
        if (showPlayingIvVisibility == View.VISIBLE) {
            ImageLoader.loadImage(audioPlayingView, url);
        }
    }

    @Override
    public void onClick(View v) {
        // Trace enter and exit wrap every click, and ids other than these five pass through
        // without effect.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int i = v.getId();
        if (i == R.id.iv_back) {
            if (listener != null) {
                listener.doClickTopBarBack(v);
            }
        } else if (i == R.id.iv_start_audio_play) {
            if (listener != null) {
                listener.doClickTopBarStartPlay(v);
            }
        } else if (i == R.id.sdv_audio_playing) {
            if (listener != null) {
                listener.doClickTopBarPlaying(v);
            }
        } else if (i == R.id.iv_news_share) {
            if (listener != null) {
                listener.doClickTopBarShare(v);
            }
        } else if (i == R.id.iv_close_all) {
            if (listener != null) {
                listener.doClickCloseAll(v);
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Returns this for chaining.
     */
    public NewsPrintHeaderView setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.listener = listener;
        return this;
    }

}
