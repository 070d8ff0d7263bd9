/*
 * Dialog with one message and two buttons, set up through chained setters. A tap on either button
 * calls the matching listener, if one is set, with the request code and the extra, and then always
 * dismisses the dialog. The layout, the width ratio and the no-title choice reach BaseDialog
 * through the overridden hooks.
 */
package com.cmic.mmnews.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.logic.R;

/**
 * @Description 单段文本的提示弹框
 */
public class SingleTextDialog extends BaseDialog implements View.OnClickListener {

    private TextView infoText, leftButton, rightButton;

    /**
     * Opaque value passed back to whichever listener fires, so one listener can tell several
     * dialogs apart; it is 0 when setType is never called.
     */
    private int requestCode;

    /**
     * Stored as Object, so the type given to setExtra is lost and listeners must cast the value
     * back.
     */
    private Object extra;

    private OnLeftClickListener leftClickListener;
    private OnRightClickListener rightClickListener;

    public SingleTextDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_single_text_warning_layout;
    }

    @Override
    protected boolean shouldShowTitle() {
        return false;
    }

    @Override
    protected void onSetupWindow() {
        setWidthRatio(0.87f);
        // Tapping outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        infoText = (TextView) getContentView().findViewById(R.id.tv_info);
        // Both buttons route to onClick; the info text gets no click handling.
        leftButton = (TextView) ViewUtils.findViewAndSetClick(getContentView(), R.id.btn_left, v -> onClick(v));
        rightButton = (TextView) ViewUtils.findViewAndSetClick(getContentView(), R.id.btn_right, v -> onClick(v));
    }

    @Override
    public void onInitListeners() {

    }

    public void showDialog() {
        this.show();
    }

    public void dismissDialog() {
        this.dismiss();
    }

    public SingleTextDialog setType(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public <T> SingleTextDialog setExtra(T data) {
        this.extra = data;
        return this;
    }

    /**
     * The text setters use views found in onInitViews, which the constructor runs.
     */
    public SingleTextDialog setMessage(String info) {
        infoText.setText(info);
        return this;
    }

    public SingleTextDialog setLeftText(String left) {
        leftButton.setText(left);
        return this;
    }

    public SingleTextDialog setRightText(String right) {
        rightButton.setText(right);
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            if (leftClickListener != null) {
                leftClickListener.onLeftClick(v, requestCode, extra);
            }
        } else if (id == R.id.btn_right) {
            if (rightClickListener != null) {
                rightClickListener.onRightClick(v, requestCode, extra);
            }
        }
        // Runs after the listener for either button, even when no listener is set. A listener that
        // calls showDialog on this dialog will therefore see it dismissed right after.
        dismissDialog();
    }

    public SingleTextDialog setOnLeftClickListener(OnLeftClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
        return this;
    }

    public SingleTextDialog setOnRightClickListener(OnRightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    public interface OnLeftClickListener {
        void onLeftClick(View view, int requestCode, Object extra);
    }

    public interface OnRightClickListener {
        void onRightClick(View view, int requestCode, Object extra);
    }
}
