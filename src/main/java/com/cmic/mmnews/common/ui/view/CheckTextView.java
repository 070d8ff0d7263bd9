/*
 * A text view that switches between a checked and an unchecked look on each click, swapping both
 * its text color and its background. The starting state, the two backgrounds and the two colors
 * come from the check_text_style attributes. The click listener installed during construction
 * flips the flag, applies the matching pair and then tells an optional OnCheckListener.
 */
package com.cmic.mmnews.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.cmic.mmnews.common.ui.R;

/**
 * Desc: 选中、不选中状态切换的textView
 */
public class CheckTextView extends AppCompatTextView {
    /**
     * 是否是选中的
     */
    private boolean checked = false;

    /**
     * 选中状态的背景
     */
    private Drawable checkBackground;

    /**
     * 没有选中的背景
     */
    private Drawable uncheckBackground;

    /**
     * 选中的时候字体颜色
     */
    private int checkTextColor;

    /**
     * 没有选中的字体颜色
     */
    private int uncheckTextColor;


    private OnCheckListener onCheckListener;

    public CheckTextView(Context context) {
        this(context, null);
    }

    public CheckTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here with null attrs and a zero default style, so on every
     * construction path the attributes are read and the click handler is installed.
     */
    public CheckTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.check_text_style);
        if (typedArray != null) {
            checked = typedArray.getBoolean(R.styleable.check_text_style_is_check, false);
            checkBackground = typedArray.getDrawable(R.styleable.check_text_style_check_background);
            uncheckBackground = typedArray.getDrawable(R.styleable.check_text_style_uncheck_background);
            // When an attribute is absent, the colors fall back to white and to the parsed string,
            // and the backgrounds are left null.
            checkTextColor = typedArray.getColor(R.styleable.check_text_style_check_text_color, Color.WHITE);
            uncheckTextColor = typedArray.getColor(R.styleable.check_text_style_uncheck_text_color, Color.parseColor("#bdbdbd"));
            typedArray.recycle();
        }
        // Applies the state read from XML without calling the listener, which is reached only from
        // clicks.
        updateAppearance();
        // A view keeps a single click listener, so calling setOnClickListener from outside
        // replaces this one and ends the toggling.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = !checked;
                if (checked) {
                    setTextColor(checkTextColor);
                    setBackground(checkBackground);
                } else {
                    setTextColor(uncheckTextColor);
                    setBackground(uncheckBackground);
                }
                // The listener runs after the new look has been applied and receives the new
                // state.
                if (onCheckListener != null) {
                    onCheckListener.onCheckChanged(checked);
                }
            }
        });
    }

    private void updateAppearance() {
        if (checked) {
            setTextColor(checkTextColor);
            setBackground(checkBackground);
        } else {
            setTextColor(uncheckTextColor);
            setBackground(uncheckBackground);
        }
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.onCheckListener = listener;
    }

    public Drawable getCheckBackground() {
        return checkBackground;
    }

    /**
     * The setters below only store values; the view shows them the next time a click applies the
     * state.
     */
    public void setCheckBackground(Drawable checkBackground) {
        this.checkBackground = checkBackground;
    }

    public Drawable getUncheckBackground() {
        return uncheckBackground;
    }

    public void setUncheckBackground(Drawable uncheckBackground) {
        this.uncheckBackground = uncheckBackground;
    }

    public int getCheckTextColor() {
        return checkTextColor;
    }

    public void setCheckTextColor(int checkTextColor) {
        this.checkTextColor = checkTextColor;
    }

    public int getUncheckTextColor() {
        return uncheckTextColor;
    }

    public void setUncheckTextColor(int uncheckTextColor) {
        this.uncheckTextColor = uncheckTextColor;
    }

    /**
     * The state has no setter; it changes only through clicks.
     */
    public boolean isChecked() {
        return checked;
    }

    public interface OnCheckListener {
        void onCheckChanged(boolean checked);
    }
}
