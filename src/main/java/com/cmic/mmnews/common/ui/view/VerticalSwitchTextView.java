/*
 * Shows one string of a list at a time, scrolls it vertically out of the view while the next one
 * scrolls in, then pauses and repeats. setTextContent stores the list and starts a ValueAnimator,
 * and onDraw turns the animator's 0-to-1 progress into text positions. Each time the animator
 * ends, its listener moves currentIndex on, reports the new index through SwitchListener and
 * restarts the animator after idleDuration. onMeasure sets the height to one line of text and
 * works out the baseline. When an ellipsize mode is set, onMeasure also replaces the list with
 * copies cut to the width. A click reports the index currently shown.
 */
package com.cmic.mmnews.common.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cmic.mmnews.common.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动轮播播放
 */

public class VerticalSwitchTextView extends AppCompatTextView implements View.OnClickListener {

    private Context context;
    private List<String> texts ;
    private List<String> truncatedTexts ;
    /**
     * Number of entries in texts. At 0 nothing is drawn and onMeasure leaves super's size.
     */
    private int textCount;
    public SwitchListener listener;

    private int paddingLeftPx = 0;
    private int paddingBottomPx = 0;
    private int paddingTopPx = 0;
    private int paddingRightPx = 0;
    private int currentIndex = 0;
    private String currentText;
    private String nextText;
    private int switchDuration = 500;
    private int idleDuration = 2000;

    private ValueAnimator animator;
    /**
     * Set when the animator is cancelled, so the end call that follows does not start the next cycle.
     */
    private boolean switchCancelled;
    /**
     * The animator's value from 0 to 1, which onDraw maps to the scroll position.
     */
    private float animationProgress = 0;
    /**
     * Baseline y that centres one line in the view height, set in onMeasure.
     */
    private float baselineY;
    private int switchOrientation = 0;// 轮播方向:1为向下，0为向上
    private int alignment = 0; //0:居中显示 1:左对齐显示 2:右对齐显示
    /**
     * Read once in init from getEllipsize(). Null means the texts are never cut.
     */
    private TextUtils.TruncateAt ellipsizeMode;
    private String ellipsisText;
    private float ellipsisWidth = 0;
    private Paint paint;

    private float nextTextX ;
    private float currentTextX ;
    private int scrollOffset = 0;
    private int viewWidth;
    private int viewHeight;

    public VerticalSwitchTextView(Context context) {
        this(context, null);
    }

    public VerticalSwitchTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSwitchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // 获取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerticalSwitchTextView);
        try {
            //滚动时长
            switchDuration = ta.getInt(R.styleable.VerticalSwitchTextView_switchDuaration, 500);
            //静置时长
            idleDuration = ta.getInt(R.styleable.VerticalSwitchTextView_idleDuaration, 2000);
            //滚动方向:0向上，1向下
            switchOrientation = ta.getInt(R.styleable.VerticalSwitchTextView_switchOrientation, 0);
            //对齐方式：0: 居中显示 1:左对齐显示 2:右对齐显示
            alignment = ta.getInt(R.styleable.VerticalSwitchTextView_alignment, 0);
        } finally {
            ta.recycle();
        }
        init();
    }

    private void init() {
        setOnClickListener(this);
        paint = getPaint();

        // Centre alignment makes every drawText x in onDraw the middle of the text.
        paint.setTextAlign(Paint.Align.CENTER);
        ellipsisText = getContext().getString(R.string.ellipsis);
        // Width of the ellipsis string, taken off the room for text when a cut is needed.
        ellipsisWidth = paint.measureText(ellipsisText);
        ellipsizeMode = this.getEllipsize();


        // One animator serves every cycle: it waits idleDuration, then runs from 0 to 1 over
        // switchDuration.
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(switchDuration);
        animator.setStartDelay(idleDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationProgress = (float) animation.getAnimatedValue();
                // The final value 1 is stored but asks for no redraw.
                if (animationProgress < 1) {
                    invalidate();
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancel (detach, or an empty list) ends the cycles. Otherwise textCount is above
                // 0 here, because the animator is only started by setTextContent with a non-empty
                // list.
                if (switchCancelled) {
                    switchCancelled = false;
                    return;
                }
                // Wraps to 0 after the last entry. For example, with 3 texts, index 2 becomes 0.
                currentIndex = ++currentIndex % textCount;
                if(listener != null){
                    // The listener sees the new index before currentText and nextText are updated.
                    listener.onIndexChanged(currentIndex);
                }
                currentText = texts.get(currentIndex);
                nextText = texts.get((currentIndex + 1) % textCount);

                // Each restart waits idleDuration again before the next scroll.
                animator.setStartDelay(idleDuration);
                animator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                switchCancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


    }

    /**
     * A null or empty list stops the switching and shows nothing. A new list starts at its first
     * text and is measured again.
     */
    public void setTextContent(List<String> defaultTexts) {
        this.texts = defaultTexts;
        if(texts == null || texts.size() == 0){
            textCount = 0;
            animator.cancel();
            return;
        }
        textCount = texts.size();
        // Restarts at the first entry. requestLayout makes onMeasure refresh currentText, nextText
        // and the height.
        currentIndex = 0;
        requestLayout();
        if(textCount > 0){
            animator.start();
        }
    }

    /**
     * Builds the cut copies only on its first call. Every later call returns at once and leaves
     * texts unchanged, so a list set afterwards keeps its full strings.
     */
    private void buildTruncatedTexts() {
        if(truncatedTexts == null){
            truncatedTexts = new ArrayList<>();
        }else {
            return;
        }
        if(texts == null  || texts.size() ==0){
            texts = truncatedTexts;
            return;
        }

        for (String text : texts) {
            //effectiveTextWidth是减去padding的宽度
            int effectiveTextWidth = viewWidth - paddingLeftPx - paddingRightPx;
            float effectiveTextWidthWithoutLength = effectiveTextWidth - ellipsisWidth;
            if (effectiveTextWidth <= 0){
                truncatedTexts.add("");
                continue;
            }
            //原文长度小于规定行宽, 则不裁剪
            if (paint.measureText(text, 0, text.length()) < effectiveTextWidth){
                truncatedTexts.add( text);
                continue;
            }
            if (effectiveTextWidthWithoutLength <= 0){
                truncatedTexts.add( ellipsisText);
                continue;
            }

            // This local is the character count and hides the textCount field.
            int textCount = text.length();
            float[] textCharsWidthArray = new float[textCount];
            paint.getTextWidths(text, 0, text.length(), textCharsWidthArray);

            // END keeps the longest prefix that fits with the ellipsis. With 50px of room and 20px
            // characters, the sum passes 50 at i = 2, which keeps the first two characters plus
            // the ellipsis.
            if (ellipsizeMode == TextUtils.TruncateAt.END) {
                float sum = 0;
                for (int i = 0; i < textCount; i++){
                    sum += textCharsWidthArray[i];
                    if (sum > effectiveTextWidthWithoutLength){
                        truncatedTexts.add( text.substring(0, i) + ellipsisText);
                        break;
                    }
                }
            } else if (ellipsizeMode == TextUtils.TruncateAt.START) {
                float sum = 0;
                for (int i = textCount - 1; i >= 0; i--){
                    sum += textCharsWidthArray[i];

                    if (sum > effectiveTextWidthWithoutLength){
                        truncatedTexts.add( ellipsisText + text.substring(i + 1, textCount) );
                        break;
                    }
                }
            } else if (ellipsizeMode == TextUtils.TruncateAt.MIDDLE) {
                // MIDDLE adds one character from each end per step. When the sum overflows, the
                // left character i is kept only if the total without character j is still under
                // the room.
                float sum = 0;
                for (int i = 0, j = textCount - 1; i <= j; i++, j--){
                    sum += textCharsWidthArray[i] + textCharsWidthArray[j];
                    if (sum > effectiveTextWidthWithoutLength){
                        if (sum - textCharsWidthArray[j] < effectiveTextWidthWithoutLength)
                            truncatedTexts.add( text.substring(0, i+1) + ellipsisText + text.substring(j + 1, textCount));
                        else
                            truncatedTexts.add( text.substring(0, i) + ellipsisText + text.substring(j + 1, textCount));

                        break;
                    }
                }
            } else {
                // MARQUEE: no scrolling here, so the text is drawn uncut.
                truncatedTexts.add(text);
            }
        }
        // From here on, texts holds the cut copies, which onMeasure and the animator then read.
        texts = truncatedTexts;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width is the spec size in every mode, since cutting and alignment both use it.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewHeightNeeded;
        Rect bounds = new Rect();
        if(textCount > 0){
            // The first text sets the line height for all entries.
            String measureText = texts.get(0);
            paint.getTextBounds(measureText, 0, measureText.length(), bounds);
            int textHeight = bounds.height();
            paddingLeftPx = getPaddingLeft();
            paddingRightPx = getPaddingRight();
            paddingBottomPx = getPaddingBottom();
            paddingTopPx = getPaddingTop();

            if (ellipsizeMode != null){ //裁剪文本
                buildTruncatedTexts();
            }

            // Every measure pass sets the pair to the current entry and the one after it, or to the
            // single entry twice.
            currentText = texts.get(currentIndex);
            if(textCount > 1){
                nextText = texts.get((currentIndex + 1) % textCount);
            }else{
                nextText = texts.get(0);
            }

            viewHeightNeeded = paddingBottomPx + textHeight + paddingTopPx;

            Paint.FontMetrics fm = paint.getFontMetrics();
            float base = fm.bottom - fm.top;

            // Centres the font's top-to-bottom box in the height. For example, height 40, top -28
            // and bottom 7 give base 35 and baselineY 40 - 2.5 - 7 = 30.5.
            baselineY = viewHeightNeeded - (viewHeightNeeded - base) / 2 - fm.bottom;
            viewHeight = viewHeightNeeded;
            // The height is one line, and the spec width replaces the width from super.
            setMeasuredDimension(viewWidth, viewHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(textCount > 0){
            switch (alignment){
                case 0://居中显示
                    // Centre of the padded area. Both texts use it, since each is drawn around its
                    // middle.
                    nextTextX = (viewWidth - paddingLeftPx - paddingRightPx) / 2 + paddingLeftPx;
                    currentTextX = nextTextX;
                    break;
                case 1://左对齐显示
                    nextTextX = paddingLeftPx + paint.measureText(nextText) / 2;
                    currentTextX = paddingLeftPx + paint.measureText(currentText) / 2;;
                    break;
                case 2://右对齐显示
                    nextTextX = viewWidth - paddingRightPx - paint.measureText(nextText) / 2;
                    currentTextX = viewWidth - paddingRightPx - paint.measureText(currentText) / 2;;
                    break;
            }
            // The offset goes from baselineY at progress 0, through 0 at 0.5, to -baselineY at 1.
            // For example, baselineY 30 and progress 0.25 give round(60 * 0.25) = 15.
            scrollOffset = Math.round(2 * baselineY * (0.5f - animationProgress));
            // Upward: in the first half the current text rises from its baseline to y 0, and in
            // the second half the next text rises from 2 * baselineY to baselineY. Downward
            // mirrors this.
            if(switchOrientation == 0){
                if(scrollOffset > 0){
                    canvas.drawText(currentText, currentTextX, scrollOffset, paint);
                }else{
                    canvas.drawText(nextText, nextTextX, 2 * baselineY + scrollOffset, paint);
                }
            }else{
                if(scrollOffset > 0){
                    canvas.drawText(currentText, currentTextX, 2 * baselineY - scrollOffset, paint);
                }else{
                    canvas.drawText(nextText, nextTextX, -scrollOffset, paint);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Reports the shown index only while it lies inside the list.
        if(textCount > currentIndex){
            if(listener != null){
                listener.onItemClicked(currentIndex);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        context = null;
        // Cancelling here ends the cycles. Nothing restarts them on reattach; only a later
        // setTextContent does.
        if(animator != null)
            animator.cancel();
    }

    public interface  SwitchListener{
        void onIndexChanged(int currentIndex);
        void onItemClicked(int currentIndex);
    }

    /**
     * Sets the listener for index changes and clicks. The public listener field can also be set
     * directly.
     */
    public void setCbInterface(SwitchListener listener){
        this.listener = listener;
    }
}
