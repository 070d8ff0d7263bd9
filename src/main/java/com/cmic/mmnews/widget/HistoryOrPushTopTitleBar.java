/*
 * Builds a two-tab title bar with a back button, an edit label and an edit checkbox, styled from
 * XML attributes. applyAttributes copies each attribute into a field and initViews finds the child
 * views and routes the clickable ones to onClick. initListeners then pushes the stored text and
 * styles onto those views, so it must run after both. Selecting a tab restyles both tabs and their
 * underlines from the normal and select fields. Clicks and checkbox changes go out through
 * OnTitleBarClickListener, and the bar itself never changes tab on a click.
 */
package com.cmic.mmnews.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.BaseRelativeLayout;
import com.cmic.mmnews.logic.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class HistoryOrPushTopTitleBar extends BaseRelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageView backImage;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private TextView editTextView;
    /**
     * Starts hidden; it becomes visible only through setEditVisibility or a later selectLeftTab,
     * and only its checked state reaches the listener.
     */
    private CheckBox editCheckBox;

    /**
     * 左侧tab
     */
    private TextView leftTextView;
    /**
     * 右侧tab
     */
    private TextView rightTextView;
    /**
     * 左侧tab下的横线
     */
    private View leftLine;
    /**
     * 右侧tab下的横线
     */
    private View rightLine;
    private String leftText;
    private String rightText;
    private String editText;
    private String cbEditText;
    private String cbEditTextCancel;
    private ColorStateList leftTextColorNormal;
    private ColorStateList leftTextColorSelect;
    private ColorStateList rightTextColorNormal;
    private ColorStateList rightTextColorSelect;
    private int leftTextSizeNormal;
    private int leftTextSizeSelect;
    private int rightTextSizeNormal;
    private int rightTextSizeSelect;
    private Drawable leftLineNormal;
    private Drawable leftLineSelect;
    private Drawable rightLineNormal;
    private Drawable rightLineSelect;
    /**
     * Last value given to setEditVisibility. selectLeftTab re-applies it, so the checkbox comes
     * back when the left tab is chosen again; starts as GONE.
     */
    private int editVisibility = View.GONE;
    private int editTextSize;
    private ColorStateList editTextColor;
    private int cbEditTextSize;
    private ColorStateList cbEditTextColor;
    private ColorStateList cbEditTextCancelColor;

    /**
     * Starting tab from the selectTabPosition attribute, 0 when absent; only 0 and 1 have any
     * effect.
     */
    private int selectTabPosition;

    /**
     * May be null; every callback site checks it before calling.
     */
    public OnTitleBarClickListener listener;

    /**
     * The tab callbacks only report the click; the receiver must call setSelectedTab itself to
     * restyle the tabs.
     */
    public interface OnTitleBarClickListener {
        void onClickIvBack(HistoryOrPushTopTitleBar view, View v);

        void onClickLlHistoryNewsTab(HistoryOrPushTopTitleBar view, View v);

        void onClickLlPushNewsTab(HistoryOrPushTopTitleBar view, View v);

        void onClickTvEditHistory(HistoryOrPushTopTitleBar view, View v);

        /**
         * Receives the checkbox as v and its new checked state.
         */
        void onClickCbEditHistory(HistoryOrPushTopTitleBar view, View v, boolean isChecked);

    }

    public HistoryOrPushTopTitleBar(Context context) {
        super(context);
    }

    public HistoryOrPushTopTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryOrPushTopTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getStyleables() {
        return R.styleable.HistoryOrPushTopTitleBar;
    }

    @Override
    protected void applyAttributes(TypedArray typedArray) {
        // cbEditText and cbEditTextCancel are the two labels the checkbox swaps between when it is
        // toggled.
        leftText = getStringAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_tvLeftText);
        rightText = getStringAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_tvRightText);
        editText = getStringAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_tvEditText);
        cbEditText = getStringAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_cbEditText);
        cbEditTextCancel = getStringAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_cbEditTextCancle);
        // When an attribute is absent, colors fall back to font_color, sizes to sp_18 and
        // underline drawables to transparent.
        leftTextColorNormal = getColorStateListAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_tvLeftTextColorNormal, R.color.font_color);
        leftTextColorSelect = getColorStateListAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_tvLeftTextColorSelect, R.color.font_color);
        rightTextColorNormal = getColorStateListAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_tvRightTextColorNormal, R.color.font_color);
        rightTextColorSelect = getColorStateListAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_tvRightTextColorSelect, R.color.font_color);
        leftTextSizeNormal = getDimensionPixelSizeAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_tvLeftTextSizeNormal, R.dimen.sp_18);
        leftTextSizeSelect = getDimensionPixelSizeAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_tvLeftTextSizeSelect, R.dimen.sp_18);
        rightTextSizeNormal = getDimensionPixelSizeAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_tvRightTextSizeNormal, R.dimen.sp_18);
        rightTextSizeSelect = getDimensionPixelSizeAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_tvRightTextSizeSelect, R.dimen.sp_18);
        leftLineNormal = getDrawableAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_lineLeftColorNormal, R.color.transparent);
        leftLineSelect = getDrawableAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_lineLeftColorSelect, R.color.transparent);
        rightLineNormal = getDrawableAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_lineRightColorNormal, R.color.transparent);
        rightLineSelect = getDrawableAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_lineRightColorSelect, R.color.transparent);
        editTextSize = getDimensionPixelSizeAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_tvEditTextSize, R.dimen.sp_18);
        editTextColor = getColorStateListAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_tvEditTextColor, R.color.font_color);
        cbEditTextSize = getDimensionPixelSizeAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_cbEditTextSize, R.dimen.sp_18);
        cbEditTextColor = getColorStateListAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_cbEditTextColor, R.color.font_color);
        cbEditTextCancelColor = getColorStateListAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_cbEditTextColorCancel, R.color.font_color);
        selectTabPosition = getIntAttr(typedArray, R.styleable.HistoryOrPushTopTitleBar_selectTabPosition, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.merge_history_or_push_top_title_bar_layout;
    }

    @Override
    protected void initViews() {
        // The back image, both tab containers and the edit label send clicks to onClick; the
        // checkbox is handled through onCheckedChanged instead, wired in initListeners.
        backImage = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.iv_left_back, this);
        leftContainer = (LinearLayout) ViewUtils.findViewAndSetClick(this, R.id.ll_left_container, this);
        rightContainer = (LinearLayout) ViewUtils.findViewAndSetClick(this, R.id.ll_right_container, this);
        editTextView = (TextView) ViewUtils.findViewAndSetClick(this, R.id.tv_edit_history, this);
        editCheckBox = (CheckBox) findViewById(R.id.cb_edit_history);
        leftTextView = (TextView) findViewById(R.id.tv_left);
        rightTextView = (TextView) findViewById(R.id.tv_right);
        leftLine = findViewById(R.id.line_left);
        rightLine = findViewById(R.id.line_right);
    }

    @Override
    protected void initListeners() {
        leftTextView.setText(leftText);
        rightTextView.setText(rightText);
        // The starting tab is applied before the checkbox is hidden below, so the bar always opens
        // with the checkbox GONE whatever editVisibility held.
        setSelectedTab(selectTabPosition);
        editTextView.setText(editText);
        // Sizes are applied as raw pixel values, so they are not scaled a second time as sp.
        editTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        editTextView.setTextColor(editTextColor);
        editCheckBox.setText(cbEditText);
        editCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, cbEditTextSize);
        editCheckBox.setTextColor(cbEditTextColor);
        editCheckBox.setVisibility(View.GONE);
        editCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Example: 0 styles the left tab as selected and the right as normal, 1 does the reverse, and
     * any other value leaves the bar as it is; the position is not stored.
     */
    public void setSelectedTab(int position) {
        switch (position) {
            case 0:
                selectLeftTab();
                break;
            case 1:
                selectRightTab();
                break;
        }
    }


    private void selectLeftTab() {
        leftTextView.setTextColor(leftTextColorSelect);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSizeSelect);
        rightTextView.setTextColor(rightTextColorNormal);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSizeNormal);
        leftLine.setBackground(leftLineSelect);
        rightLine.setBackground(rightLineNormal);
        // Restores the checkbox to the stored editVisibility, which selectRightTab hid without
        // changing.
        setEditVisibility(editVisibility);
    }

    private void selectRightTab() {
        leftTextView.setTextColor(leftTextColorNormal);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSizeNormal);
        rightTextView.setTextColor(rightTextColorSelect);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSizeSelect);
        leftLine.setBackground(leftLineNormal);
        rightLine.setBackground(rightLineSelect);
        // Hides the checkbox without touching editVisibility. Example: setEditVisibility(VISIBLE)
        // shows it, selectRightTab hides it, and selectLeftTab shows it again.
        editCheckBox.setVisibility(View.GONE);
    }

    /**
     * Stores and applies the value at once, whichever tab is selected, so calling it while the
     * right tab is shown makes the checkbox visible there too.
     */
    public void setEditVisibility(int visibility) {
        editVisibility = visibility;
        editCheckBox.setVisibility(editVisibility);
    }


    @Override
    public void onClick(View v) {
        // The trace enter and exit calls bracket every click; no branch returns early, so each
        // enter is matched by an exit.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int i = v.getId();
        if (i == R.id.iv_left_back) {
            if (listener != null) {
                listener.onClickIvBack(this, v);
            }
        } else if (i == R.id.ll_left_container) {
            if (listener != null) {
                listener.onClickLlHistoryNewsTab(this, v);
            }
        } else if (i == R.id.ll_right_container) {
            if (listener != null) {
                listener.onClickLlPushNewsTab(this, v);
            }
        } else if (i == R.id.tv_edit_history) {
            if (listener != null) {
                listener.onClickTvEditHistory(this, v);
            }
        }

        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The label and color swap only while a listener is set. Checked shows the cancel text and
        // color; unchecked shows the plain edit text and color.
        if (listener != null) {
            editCheckBox.setText(isChecked ? cbEditTextCancel : cbEditText);
            editCheckBox.setTextColor(isChecked ? cbEditTextCancelColor : cbEditTextColor);
            listener.onClickCbEditHistory(this, buttonView, isChecked);
        }
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public HistoryOrPushTopTitleBar setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        this.listener = listener;
        return this;
    }
}
