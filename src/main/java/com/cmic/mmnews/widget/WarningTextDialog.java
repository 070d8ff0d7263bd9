/*
 * Confirmation dialog with a title, an info text and two buttons, built on BaseDialog with a fixed
 * width scale and no cancel on outside taps. findViews resolves the four text views and attaches
 * this class as their click handler, and the chainable setters then fill them in. A button click
 * passes the stored position and tag to that button's listener, if one is set, and then dismisses
 * the dialog.
 */
package com.cmic.mmnews.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.logic.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 警告文本弹窗，点击控件之后会隐藏弹窗
 */

@NBSInstrumented
public class WarningTextDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleView, infoView, leftButton, rightButton;
    private LeftClickListener leftClickListener;
    private RightClickListener rightClickListener;
    private int position; // position
    /**
     * Holds whatever value was given to setTag and hands it back untouched to the click listeners.
     */
    private Object tag;

    public WarningTextDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_warning_layout;
    }

    /**
     * 点出弹窗之外不会被取消
     */
    @Override
    protected boolean isOutsideCancelable() {
        return false;
    }

    /**
     * 设置Dialog的大小
     */
    @Override
    protected void initWindowParams() {
        setWidthScale(0.87f);
    }

    /**
     * 查找View
     */
    @Override
    public void findViews() {
        super.findViews();
        titleView = (TextView) getDialogView().findViewById(R.id.tv_title);
        infoView  = (TextView) getDialogView().findViewById(R.id.tv_info);
        leftButton = (TextView) getDialogView().findViewById(R.id.btn_left);
        rightButton = (TextView) getDialogView().findViewById(R.id.btn_right);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * 绑定事件
     */
    @Override
    public void bindListeners() {
        // Attaches the same handler already set in findViews, so the second call just replaces it
        // with itself.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    /**
     * The type is generic only at the call site: the value is stored as Object, and callers must
     * cast it back inside the listener.
     */
    public <T> WarningTextDialog setTag(T  tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Like the other text setters, this needs findViews to have run, because infoView is only
     * assigned there.
     */
    public WarningTextDialog setInfoText(String text) {
        infoView.setText(text);
        return this;
    }
    public WarningTextDialog setInfoGravity(int gravity) {
        infoView.setGravity(gravity);
        return this;
    }

    public WarningTextDialog setLeftButtonText(String text) {
        leftButton.setText(text);
        return this;
    }

    public WarningTextDialog setRightButtonText(String text) {
        rightButton.setText(text);
        return this;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.btn_left && leftClickListener != null) {
            leftClickListener.onClickDialogLeft(v, position, tag);
        } else if (id == R.id.btn_right && rightClickListener != null) {
            rightClickListener.onClickDialogRight(v, position, tag);
        }
        // Runs after any listener and also when no listener is set, so every button click closes
        // the dialog.
        dismissDialog();
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Returns the dialog so this call can be chained with the text setters.
     */
    public WarningTextDialog setOnRightClickListener(RightClickListener listener) {
        rightClickListener = listener;
        return this;
    }
    public interface RightClickListener {
        void onClickDialogRight(View view, int position, Object tag);
    }

    public interface LeftClickListener {
        void onClickDialogLeft(View view, int position, Object tag);
    }
}
