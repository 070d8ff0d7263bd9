/*
 * Builds a title bar with left, middle and right slots, each holding an icon and a text view, set
 * up from XML attributes and wired to click callbacks. applyAttributes fills the fields from the
 * TypedArray, and initViews looks up the six child views. initListeners then pushes the stored
 * text, icons, visibilities and text-side drawables onto those views, so it relies on both having
 * run first. Every child click reaches onClick, which picks the slot by view id, calls the shared
 * DefaultClickListener with the stored position, and then calls the matching per-slot listener.
 */
package com.cmic.mmnews.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.BaseLinearLayout;
import com.cmic.mmnews.logic.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 顶部标题栏，左中右各有一个图标和一个文字控件
 */

@NBSInstrumented
public class TopCustomizeTitleBar extends BaseLinearLayout implements View.OnClickListener {
    private TextView leftTextView, middleTextView, rightTextView;
    private ImageView leftIcon, middleIcon, rightIcon;
    private CharSequence leftText, middleText, rightText;
    /**
     * Visibility values are View constants, and each falls back to View.GONE when its attribute is
     * absent. For the text views they only take effect while the text is empty.
     */
    private int leftTextVisibility, middleTextVisibility, rightTextVisibility;
    private int leftIconVisibility, middleIconVisibility, rightIconVisibility;
    /**
     * Drawable resource ids for the three icons, where -1 means no image is set. The left one
     * falls back to R.drawable.back_s instead.
     */
    private int leftIconSrc, middleIconSrc, rightIconSrc;

    // textView 四周的图标
    private int leftTextDrawableLeft, leftTextDrawableTop,
                leftTextDrawableRight, leftTextDrawableBottom;
    /**
     * Like the left set, each holds a drawable id or -1, and setCompoundDrawable treats -1 as
     * leaving that side unchanged.
     */
    private int middleTextDrawableLeft, middleTextDrawableTop,
            middleTextDrawableRight, middleTextDrawableBottom;
    private int rightTextDrawableLeft, rightTextDrawableTop,
                rightTextDrawableRight, rightTextDrawableBottom;


    /**
     * Per-slot listeners, each called after the shared actionListener for the same click; a null
     * one is skipped.
     */
    private LeftIconClickListener leftIconClickListener;
    private MiddleIconClickListener middleIconClickListener;
    private RightIconClickListener rightIconClickListener;

    private LeftTextClickListener leftTextClickListener;
    private MiddleTextClickListener middleTextClickListener;
    private RightTextClickListener rightTextClickListener;



    /**
     * Shared handler for all six child views. It is null by default, so until one is set even the
     * left icon does nothing on its own.
     */
    private DefaultClickListener actionListener;
    /**
     * Passed unchanged as the position argument of every DefaultClickListener callback; set
     * through setTag(int), default 0.
     */
    private int position;// tag
    public TopCustomizeTitleBar(Context context) {
        super(context);
    }

    public TopCustomizeTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopCustomizeTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getStyleables() {
        return R.styleable.TopCustomizeTitleBar;
    }

    /**
     * 获取自定义属性
     */
    @Override
    protected void applyAttributes(TypedArray typedArray) {
        // 文字
        leftText = getStringAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_tvLeftText);
        middleText = getStringAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_tvMiddleText);
        rightText = getStringAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_tvRightText);
        // 文字控件的显示方式
        leftTextVisibility = getIntAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_tvLeftVisibility, View.GONE);
        middleTextVisibility = getIntAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_tvMiddleVisibility, View.GONE);
        rightTextVisibility = getIntAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_tvRightVisibility, View.GONE);
        // 独立的icon隐藏
        leftIconVisibility = getIntAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_ivLeftVisibility, View.GONE);
        middleIconVisibility = getIntAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_ivMiddleVisibility, View.GONE);
        rightIconVisibility = getIntAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_ivRightVisibility, View.GONE);

        // 左边textView四周icon
        leftTextDrawableLeft = getResourceIdAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_tvLeftDrawableLeft, -1);
        leftTextDrawableTop = getResourceIdAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_tvLeftDrawableTop, -1);
        leftTextDrawableRight = getResourceIdAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_tvLeftDrawableRight, -1);
        leftTextDrawableBottom = getResourceIdAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_tvLeftDrawableBottom, -1);

        // 中间textView四周icon
        middleTextDrawableLeft = getResourceIdAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_tvMiddleDrawableLeft, -1);
        middleTextDrawableTop = getResourceIdAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_tvMiddleDrawableTop, -1);
        middleTextDrawableRight = getResourceIdAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_tvMiddleDrawableRight, -1);
        middleTextDrawableBottom = getResourceIdAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_tvMiddleDrawableBottom, -1);

        // 右边textView四周icon
        rightTextDrawableLeft = getResourceIdAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_tvRightDrawableLeft, -1);
        rightTextDrawableTop = getResourceIdAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_tvRightDrawableTop, -1);
        rightTextDrawableRight = getResourceIdAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_tvRightDrawableRight, -1);
        rightTextDrawableBottom = getResourceIdAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_tvRightDrawableBottom, -1);

        // icon src
        leftIconSrc = getResourceIdAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_ivLeftSrc, R.drawable.back_s);
        // Unlike the left icon, middle and right default to -1, so without an attribute
        // setIconOrHide only applies their visibility.
        middleIconSrc = getResourceIdAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_ivMiddleSrc, -1);
        rightIconSrc = getResourceIdAttr(typedArray,
                R.styleable.TopCustomizeTitleBar_ivRightSrc, -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.merge_top_customize_title_bar_layout;
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initViews() {
        // Each child is looked up with this bar passed as the click target, so all six clicks
        // arrive in onClick, which tells them apart by view id.
        leftIcon   = (ImageView) ViewUtils.findViewAndSetClick(this,
                R.id.iv_left, this);
        leftTextView = (TextView) ViewUtils.findViewAndSetClick(this,
                R.id.tv_left, this);
        middleIcon = (ImageView) ViewUtils.findViewAndSetClick(this,
                R.id.iv_middle, this);
        middleTextView = (TextView) ViewUtils.findViewAndSetClick(this,
                R.id.tv_middle, this);
        rightIcon = (ImageView) ViewUtils.findViewAndSetClick(this,
                R.id.iv_right, this);
        rightTextView = (TextView) ViewUtils.findViewAndSetClick(this,
                R.id.tv_right, this);
    }

    /**
     * 处理属性
     */
    @Override
    protected void initListeners() {
        // Turns off LinearLayout baseline alignment, so the text and image children are not lined
        // up by text baseline.
        setBaselineAligned(false);

        // 重新设置文字内容
        setTextOrHide(leftTextView, leftText, leftTextVisibility);
        setTextOrHide(middleTextView, middleText, middleTextVisibility);
        setTextOrHide(rightTextView, rightText, rightTextVisibility);


        // 重新设置icon src
        setIconOrHide(leftIcon, leftIconSrc, leftIconVisibility);
        setIconOrHide(middleIcon, middleIconSrc, middleIconVisibility);
        setIconOrHide(rightIcon, rightIconSrc, rightIconVisibility);

        // 重新设置textView图标设置
        setCompoundDrawable(leftTextView, "left", leftTextDrawableLeft);
        // Each call replaces only its own side and keeps the other sides as read back from the
        // view. The four calls per text view therefore add up instead of overwriting each other.
        setCompoundDrawable(leftTextView, "top", leftTextDrawableTop);
        setCompoundDrawable(leftTextView, "right", leftTextDrawableRight);
        setCompoundDrawable(leftTextView, "bottom", leftTextDrawableBottom);

        setCompoundDrawable(middleTextView, "left", middleTextDrawableLeft);
        setCompoundDrawable(middleTextView, "top", middleTextDrawableTop);
        setCompoundDrawable(middleTextView, "right", middleTextDrawableRight);
        setCompoundDrawable(middleTextView, "bottom", middleTextDrawableBottom);

        setCompoundDrawable(rightTextView, "left", rightTextDrawableLeft);
        setCompoundDrawable(rightTextView, "top", rightTextDrawableTop);
        setCompoundDrawable(rightTextView, "right", rightTextDrawableRight);
        setCompoundDrawable(rightTextView, "bottom", rightTextDrawableBottom);
    }

    /**
     *  为空时则不添加，同时对view的显示方式进行处理
     */
    private void setTextOrHide(TextView textView, CharSequence text, int visibility) {
        // Non-empty text always shows the view and overrides the configured visibility; for
        // example, text set together with visibility GONE still ends up VISIBLE. The attribute
        // value applies only when the text is null or empty.
        if (TextUtils.isEmpty(text)) {
            setViewVisibility(textView, visibility);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 为TextView设置图标
     */
    private void setCompoundDrawable(TextView textView,
                                     @DRAWABLE_POSITION String position,
                                     @DrawableRes int drawableId) {
        // -1 is the fallback from applyAttributes for a side with no attribute, so the view keeps
        // its current drawable there.
        if(drawableId == -1) return;
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
        if (drawable != null) {
            // setCompoundDrawables uses the drawable's bounds as given, so a drawable with empty
            // bounds would take no space. The minimum width and height serve as its size here.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // Array order is left, top, right, bottom, which matches the indices used in each case
            // below.
            Drawable[] current = textView.getCompoundDrawables();
            switch (position) {
                case "left":
                    textView.setCompoundDrawables(drawable, current[1], current[2], current[3]);
                    break;
                case "top":
                    textView.setCompoundDrawables(current[0], drawable, current[2], current[3]);
                    break;
                case "right":
                    textView.setCompoundDrawables(current[0], current[1], drawable, current[3]);
                    break;
                case "bottom":
                    textView.setCompoundDrawables(current[0], current[1], current[2], drawable);
                    break;
                // Strings outside the DRAWABLE_POSITION values leave the view unchanged.
                default:
                    break;
            }
        }
    }

    private void setIconOrHide(ImageView imageView, int iconId, int visibility) {
        // With no image id, only the configured visibility is applied. With an id, the image is
        // set and the same visibility still decides whether it shows, so the default back_s on the
        // left stays hidden while ivLeftVisibility is GONE.
        if (iconId == -1) {
            setViewVisibility(imageView, visibility);
        } else {
            imageView.setImageResource(iconId);
            imageView.setVisibility(visibility);
        }
    }

    /**
     * Overloads View.setTag(Object) with an int parameter, so it only stores the position for
     * callbacks and leaves the view's own tag alone.
     */
    public void setTag(int position) {
        this.position = position;
    }



    @Override
    public void onClick(View v) {
        // The tracing engine's enter and exit calls bracket the whole dispatch.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();
        // In each branch the shared listener runs before the per-slot one, so both fire for one
        // click when both are set. An id that matches no branch does nothing.
        if (id == R.id.iv_left) {// 点击左边图标
            if (actionListener != null) {
                actionListener.onLeftIconClick(this, v, position);
            }
            if (leftIconClickListener != null) {
                leftIconClickListener.onClickTopBarIvLeft(this, v);
            }
        } else if (id == R.id.tv_left) {// 点击左边文字
            if (actionListener != null) {
                actionListener.onLeftTextClick(this, v, position);
            }
            if (leftTextClickListener != null) {
                leftTextClickListener.onLeftTextClick(this, v);
            }
        } else if (id == R.id.iv_middle) {// 点击中间图标
            if (actionListener != null) {
                actionListener.onMiddleIconClick(this, v, position);
            }
            if (middleIconClickListener != null) {
                middleIconClickListener.onMiddleIconClick(this, v);
            }
        } else if (id == R.id.tv_middle) {// 点击中间文字
            if (actionListener != null) {
                actionListener.onMiddleTextClick(this, v, position);
            }
            if (middleTextClickListener != null) {
                middleTextClickListener.onMiddleTextClick(this, v);
            }
        } else if (id == R.id.iv_right) {// 点击右边图标
            if (actionListener != null) {
                actionListener.onRightIconClick(this, v, position);
            }
            if (rightIconClickListener != null) {
                rightIconClickListener.onRightIconClick(this, v);
            }
        } else if (id == R.id.tv_right) {// 点击右边文字
            if (actionListener != null) {
                actionListener.onRightTextClick(this, v, position);
            }
            if (rightTextClickListener != null) {
                rightTextClickListener.onRightTextClick(this, v);
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Base handler meant to be subclassed: the left icon finishes the hosting Activity when the
     * bar's context is one, and the other five callbacks do nothing. As a non-static inner class,
     * it needs an enclosing bar instance to be created.
     */
    public class DefaultClickListener {
        TopCustomizeTitleBar titleBar;

        void onLeftIconClick(TopCustomizeTitleBar titleBar, View view, int position) {
            // A context that is not itself an Activity, such as a wrapping context, skips the
            // finish.
            if (titleBar.getContext() instanceof Activity) {
                ((Activity) titleBar.getContext()).finish();
            }
        }

        void onLeftTextClick(TopCustomizeTitleBar titleBar, View view, int position) {}

        void onMiddleIconClick(TopCustomizeTitleBar titleBar, View view, int position) {}

        void onMiddleTextClick(TopCustomizeTitleBar titleBar, View view, int position) {}

        void onRightIconClick(TopCustomizeTitleBar titleBar, View view, int position) {}

        void onRightTextClick(TopCustomizeTitleBar titleBar, View view, int position) {}
    }

    /**
     * 设置点击事件监听器
     */
    public void setOnClickTopBarListener(DefaultClickListener listener) {
        // Replaces any earlier handler; passing null stops the shared callbacks.
        this.actionListener = listener;
    }

    /**
     * Returns the bar so setup calls can be chained.
     */
    public TopCustomizeTitleBar setOnLeftIconClickListener(LeftIconClickListener iconClickListener) {
        leftIconClickListener = iconClickListener;
        return this;
    }
    public interface LeftIconClickListener {
        void onClickTopBarIvLeft(TopCustomizeTitleBar titleBar, View view);
    }

    public interface MiddleIconClickListener {
        void onMiddleIconClick(TopCustomizeTitleBar titleBar, View view);
    }

    public interface RightIconClickListener {
        void onRightIconClick(TopCustomizeTitleBar titleBar, View view);
    }

    public interface LeftTextClickListener {
        void onLeftTextClick(TopCustomizeTitleBar titleBar, View view);
    }

    public interface MiddleTextClickListener {
        void onMiddleTextClick(TopCustomizeTitleBar titleBar, View view);
    }

    public interface RightTextClickListener{
        void onRightTextClick(TopCustomizeTitleBar titleBar, View view);
    }

    /**
     * Restricts the position string for lint checks, and the values match the switch cases in
     * setCompoundDrawable.
     */
    @StringDef(value = {"bottom", "left", "right", "top"})
    public @interface DRAWABLE_POSITION {
    }
}
