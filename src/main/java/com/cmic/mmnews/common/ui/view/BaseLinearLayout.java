/*
 * Provides an abstract LinearLayout base that inflates its own content and reads custom XML
 * attributes for subclasses. The two constructors that take an AttributeSet obtain the subclass's
 * styleable array, hand the TypedArray to applyAttributes and recycle it. They then inflate
 * getLayoutId() into this layout and call initViews and initListeners, in that order. The
 * one-argument constructor does none of this, so a layout built from code has no children unless
 * initLayout is called. The helper getters turn TypedArray entries into values with defaults.
 */
package com.cmic.mmnews.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AnyRes;
import android.support.annotation.Nullable;
import android.support.annotation.StyleableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class BaseLinearLayout extends LinearLayout {
    public BaseLinearLayout(Context context) {
        super(context);
    }

    public BaseLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // This runs inside the superclass constructor chain, before the subclass's own field
        // initializers, so overridden hooks must not rely on subclass fields having their declared
        // values.
        readAttributes(attrs);
    }

    public BaseLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    protected abstract int[] getStyleables();

    protected abstract void applyAttributes(TypedArray typedArray);

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initListeners();

    public enum Position {
        WIDTH, HEIGHT
    }

    public void readAttributes(AttributeSet attrs) {
        // The TypedArray is recycled right after applyAttributes returns, so applyAttributes must
        // copy out every value it needs and must not keep the array.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, getStyleables());
        applyAttributes(typedArray);
        typedArray.recycle();
        initLayout();
    }

    protected void initLayout() {
        // Inflation comes after attributes are applied, so applyAttributes can only store values;
        // the child views do not exist until initViews.
        inflate(getContext(), getLayoutId(), this);
        initViews();
        initListeners();
    }

    @Nullable
    public String getStringAttr(TypedArray typedArray, @StyleableRes int attr) {
        // An absent attribute yields an empty string rather than null, so callers can use the
        // result directly.
        String text = "";
        if (typedArray.hasValue(attr)) {
            text = typedArray.getString(attr);
        }
        return text;
    }

    /**
     * 获取资源 id
     */
    @AnyRes
    public int getResourceIdAttr(TypedArray typedArray, @StyleableRes int attr, int defaultResId) {
        return typedArray.getResourceId(attr, defaultResId);
    }


    public int getIntAttr(TypedArray typedArray, @StyleableRes int attr, int defaultValue) {
        return typedArray.getInt(attr, defaultValue);
    }

    protected void setViewVisibility(View view, int visibility) {
        // Maps a raw attribute value of 0, 1 or 2 to VISIBLE, INVISIBLE or GONE; any other number
        // leaves the view's visibility as it was.
        switch (visibility) {
            case 0:
                view.setVisibility(View.VISIBLE);
                break;
            case 1:
                view.setVisibility(View.INVISIBLE);
                break;
            case 2:
                view.setVisibility(View.GONE);
                break;
        }
    }
}
