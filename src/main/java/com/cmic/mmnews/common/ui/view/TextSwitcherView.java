/*
 * Cycles through an array of words with slide animations, driven by delayed Handler message 0.
 * setSearchWords or setTextWords supplies the array. startAutoSwitch or setCurrentText schedules
 * the first tick, and each tick advances one word and re-posts itself. stopAutoSwitch cancels the
 * timer and drops the animations, and resume restores both. The view type picks the child TextView
 * style and whether shown text gets the "热榜：" prefix.
 */
package com.cmic.mmnews.common.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cmic.mmnews.common.ui.R;

public class TextSwitcherView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    /**
     * Position in words of the word currently displayed.
     */
    private int index = 0;
    private final int VIEW_TYPE_SEARCH = 1;
    /**
     * VIEW_TYPE_SEARCH gives the single-line search style with a prefix; any other value gives the
     * two-line plain style.
     */
    private int viewType = VIEW_TYPE_SEARCH;
    /**
     * Zero stops the handler from re-posting after a tick.
     */
    private long intervalMillis;
    private String[] words;
    /**
     * Lets the first setCurrentText call display its word even when the index is unchanged.
     */
    private boolean hasShown = false;
    private boolean paused;

    /**
     * Bound to the constructing thread's Looper, so the view must be built on a thread that has
     * one, normally the main thread. Each tick shows the next word and re-posts itself only while
     * intervalMillis is non-zero, unless there is only one word.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showNextWord();
            if (intervalMillis != 0 && !(words != null && words.length == 1)) {
                sendEmptyMessageDelayed(0, intervalMillis);
            }
        }
    };

    public TextSwitcherView(Context context) {
        super(context);
        initSwitcher();
    }

    public TextSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSwitcher();
    }

    @Override
    public View makeView() {
        // Called by the factory mechanism for each child the switcher builds, so both children
        // share the current type's style.
        return viewType == VIEW_TYPE_SEARCH ? getTextViewBySearch() : getTextViewByPaper();
    }

    private TextView getTextViewByPaper() {
        TextView textView = new TextView(getContext());
        textView.setMaxLines(2);
        textView.setLines(2);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(getResources().getColor(R.color.font_color));
        textView.setTextSize(14.0F);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    private TextView getTextViewBySearch() {
        TextView textView = new TextView(getContext());
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(getResources().getColor(R.color.font_color_grey));
        textView.setTextSize(12.0F);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.search);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(8);
        textView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    private void initSwitcher() {
        setFactory(this);
        setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top));
    }

    private void showNextWord() {
        // A null or empty array is a no-op; a single word is shown and any pending tick is
        // cancelled, so it never animates.
        if (words == null || words.length <= 0) return;
        if (words.length == 1) {
            setText(words[0]);
            handler.removeMessages(0);
            return;
        }
        // Wraps around: with 3 words, index 2 becomes 3 and is reset to 0.
        index++;
        if (index >= words.length) {
            index = 0;
        }
        setText(words[index]);
    }

    public void startAutoSwitch(long delayMillis, long intervalMillis) {
        this.intervalMillis = intervalMillis;
        // Cancelling first keeps two timer chains from running at once.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delayMillis);
    }

    public void setTextWords(String[] texts) {
        // Unlike setSearchWords, this shows nothing until a tick or a setCurrentText call.
        words = texts;
        index = 0;
    }

    public void setSearchWords(String[] words) {
        this.words = words;
        index = 0;
        if (words.length > 0) setText(words[0]);
    }

    @Override
    public void setText(CharSequence text) {
        // The prefix is added on display only; getCurrentText returns the bare word from the
        // array.
        super.setText(viewType == VIEW_TYPE_SEARCH ? "热榜：" + text : text);
    }

    public void stopAutoSwitch() {
        handler.removeMessages(0);
        paused = true;
        // Clearing the animations makes any text set while paused change instantly.
        setInAnimation(null);
        setOutAnimation(null);
    }

    public void resume() {
        // Runs before the animations are restored. Since index and hasShown are unchanged, this
        // normally just restarts the timer.
        setCurrentText(index);
        if (paused) {
            paused = false;
            setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom));
            setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top));
        }
    }

    public String getCurrentText() {
        String currentText = "";
        if (words != null && words.length > 0) {
            currentText = words[index];
        }
        return currentText;
    }

    public void setCurrentText(int index) {
        // An out-of-range index or an empty array is ignored and leaves any pending tick in place.
        if (index < 0 || words == null || words.length <= 0 || index >= words.length)
            return;

        handler.removeMessages(0);
        if (this.index != index || !hasShown) {

            hasShown = true;
            this.index = index;
            setText(words[this.index]);

        }

        // A zero interval is replaced permanently by 3000 ms, so later ticks keep re-posting.
        if (intervalMillis == 0)
            intervalMillis = 3000;
        handler.sendEmptyMessageDelayed(0, intervalMillis);
    }

    public void setTextViewType(int viewType) {
        if (this.viewType != viewType) {
            this.viewType = viewType;
            // Discards the old children and rebuilds them in the new style; the current word is
            // not set again.
            removeAllViews();
            setFactory(this);
        }
    }
}
