/*
 * Vertical index bar that draws "#" and A to Z in equal slots and turns finger position into a
 * letter. dispatchTouchEvent maps each touch to a slot and stores it in selectedIndex. It then
 * notifies the listener and the optional hint view and invalidates, and onDraw circles the
 * selected letter. Lifting or cancelling the gesture clears the selection and hides the hint.
 */
package com.cmic.mmnews.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.utils.LogUtils;
import com.cmic.mmnews.logic.R;

public class SlideBar extends View {

    public static String[] indexLetters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * -1 means nothing is selected; otherwise it is an index into indexLetters, set only by a
     * touch that lands in range.
     */
    private int selectedIndex = -1;
    private Paint textPaint = new Paint();
    private Paint circlePaint = new Paint();

    /**
     * The radius comes from a dimension resource; the centre offset is half of it and shifts the
     * circle down.
     */
    private float circleRadius, circleCenterOffset;

    private OnTouchChangedListener touchListener;
    private TextView hintView;

    public SlideBar(Context context) {
        super(context);
        initPaints();
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SlideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public SlideBar setHintView(TextView hintView) {
        this.hintView = hintView;
        return this;
    }

    private void initPaints() {
        circleRadius = getResources().getDimensionPixelSize(R.dimen.px_3);
        circleCenterOffset = circleRadius / 2;
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        circlePaint.setColor(getResources().getColor(R.color.orange_ff3912));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Slots share the height left after padding. For example, 540 px with no padding gives 27
        // slots of 20 px, and drawOffsetY is 5.
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float widthCenter = getWidth() / 2.0F;
        float singleHeight = height / indexLetters.length;
        float drawOffsetY = singleHeight / 4;
        for (int i = 0; i < indexLetters.length; i++) {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.orange_ff3912));
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_12));
            float xPos = widthCenter - textPaint.measureText(indexLetters[i]) / 2;
            // The baseline sits at the bottom of each slot: with 20 px slots, "A" (i = 1) is drawn
            // at y = 40.
            float yPos = singleHeight * i + singleHeight;
            if (i == selectedIndex) {
                textPaint.setColor(Color.WHITE);
                // The circle is centred a quarter slot above the baseline plus circleCenterOffset
                // and grows by that quarter slot, so it scales with the bar height.
                canvas.drawCircle(widthCenter, yPos - drawOffsetY + circleCenterOffset, circleRadius + drawOffsetY, circlePaint);
            }
            canvas.drawText(indexLetters[i], xPos, yPos, textPaint);
            // reset clears color, size and typeface, which is why they are set again at the top of
            // each pass. It also keeps the white of the selected letter from carrying over to the
            // next letter.
            textPaint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        LogUtils.debug(SlideBar.class, "DebugTagError --> dispatchTouchEvent: action" + action);
        float touchPositionY = event.getY();
        int oldIndex = selectedIndex;
        OnTouchChangedListener listener = touchListener;
        // Map the touch position onto the letter slot it falls in
        int index = (int) (touchPositionY / (getHeight() - getPaddingTop() - getPaddingBottom()) * indexLetters.length);
        LogUtils.debug(SlideBar.class, "DebugTagError --> dispatchTouchEvent: 点击字母" + index);
        switch (action) {
            // Lifting the finger or a cancelled gesture clears the highlight and hides the hint.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                invalidate();
                if (hintView != null) {
                    hintView.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                // Fires only when the slot changes, so holding or sliding within one letter does
                // not repeat the callback. Since UP resets selectedIndex to -1, the next DOWN
                // always fires.
                if (oldIndex != index && index >= 0 && index < indexLetters.length) {
                    if (listener != null) {
                        listener.onTouchChanged(indexLetters[index]);
                    }
                    selectedIndex = index;
                    LogUtils.debug(SlideBar.class, "DebugTagError --> " + (action == MotionEvent.ACTION_MOVE ? "ACTION_SCROLL: " : "ACTION_DOWN: ")
                            + indexLetters[index]);
                    invalidate();
                    if (hintView != null) {
                        hintView.setText(indexLetters[index]);
                        hintView.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        // Returning true for every action claims the whole gesture, so MOVE and UP keep arriving
        // here.
        return true;
    }

    public SlideBar setOnTouchChangedListener(OnTouchChangedListener touchChangedListener) {
        this.touchListener = touchChangedListener;
        return this;
    }

    public interface OnTouchChangedListener {

        void onTouchChanged(String word);
    }
}
