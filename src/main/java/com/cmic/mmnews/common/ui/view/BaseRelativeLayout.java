/*
 * Provides the same inflate-and-read-attributes base as the linear variant, on top of
 * RelativeLayout. An attribute-bearing constructor applies the styleable attributes, recycles the
 * TypedArray, inflates getLayoutId() and then runs initViews and initListeners. The code-only
 * constructor skips all of that. Extra helpers read colors, dimensions and drawables from the
 * TypedArray and fall back to a resource id when the attribute is missing.
 */
package com.cmic.mmnews.common.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.annotation.StyleableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 继承 RelativeLayout
 */

public abstract class BaseRelativeLayout extends RelativeLayout {
    public BaseRelativeLayout(Context context) {
        super(context);
    }

    public BaseRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public BaseRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Subclass hooks run here, before subclass field initializers have run.
        readAttributes(attrs);
    }

    public enum Position {
        WIDTH, HEIGHT
    }

    protected abstract int[] getStyleables();

    protected abstract void applyAttributes(TypedArray typedArray);

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initListeners();

    public void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, getStyleables());
        applyAttributes(typedArray);
        // applyAttributes must extract everything before this recycle; the array cannot be used
        // afterwards.
        typedArray.recycle();
        initLayout();
    }

    protected void initLayout() {
        inflate(getContext(), getLayoutId(), this);
        initViews();
        initListeners();
    }

    @Nullable
    public String getStringAttr(TypedArray typedArray, @StyleableRes int attr) {
        // A missing attribute returns an empty string rather than null.
        String text = "";
        if (typedArray.hasValue(attr)) {
            text = typedArray.getString(attr);
        }
        return text;
    }

    /**
     * 获取颜色 StateList
     *
     * @param attr         颜色值的属性
     * @param defaultColor 默认颜色值
     * @return 颜色 StateList
     */
    public ColorStateList getColorStateListAttr(TypedArray typedArray, @StyleableRes int attr, @ColorRes int defaultColor) {
        // getColorStateList returns null for a missing attribute, and the fallback wraps the
        // default color resource in a single-state list. When the attribute is present, it is read
        // twice.
        return typedArray.getColorStateList(attr) != null ? typedArray.getColorStateList(attr) : ColorStateList.valueOf(ContextCompat.getColor(getContext(), defaultColor));
    }

    public int getIntAttr(TypedArray typedArray, @StyleableRes int attr, int defaultValue){
        return typedArray.getInt(attr,defaultValue);
    }

    @Px
    public int getDimensionPixelSizeAttr(TypedArray typedArray, @StyleableRes int attr, @DimenRes int defaultDimen) {
        // Probes with -1 as a sentinel. If the attribute is absent, the default dimen resource is
        // used. If it is present, it is read again, e.g. "8px" gives 8. A value that resolves to
        // exactly -1 px also takes the fallback.
        return typedArray.getDimensionPixelSize(attr, -1) != -1 ? typedArray.getDimensionPixelSize(attr, 0) : getResources().getDimensionPixelSize(defaultDimen);
    }


    @Nullable
    public Drawable getDrawableAttr(TypedArray typedArray, @StyleableRes int attr, @DrawableRes int defaultDrawable) {
        // A missing drawable attribute falls back to the default drawable resource through
        // ContextCompat.
        return typedArray.getDrawable(attr) != null ? typedArray.getDrawable(attr) : ContextCompat.getDrawable(getContext(), defaultDrawable);
    }
}
