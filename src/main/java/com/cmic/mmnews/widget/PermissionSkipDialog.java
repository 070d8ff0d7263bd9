/*
 * Shows a full-width, unpadded strip that offers a jump to permission settings and closes itself
 * after a delay. showWithTimeout reads the delay, starts a Timer task that dismisses the strip,
 * and then shows it. A tap on the jump text calls the listener and dismisses. Every dismiss
 * cancels the timer and then calls the dismiss listener with the tag.
 */
package com.cmic.mmnews.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.R;
import com.cmic.mmnews.common.ui.listener.ClickDebounceListener;
import com.cmic.mmnews.common.utils.PreferenceHelper;

import java.util.Timer;
import java.util.TimerTask;

public class PermissionSkipDialog extends BaseDialog implements View.OnClickListener {
    private TextView tvJump;
    private PermissionJumpListener jumpListener;
    private PermissionSkipDismissListener dismissListener;
    private Timer timer;
    private TimerTask timerTask;
    private String permissionTag;
    /**
     * 对话框展示的时间
     */
    private long delayMillis = 3000;


    public PermissionSkipDialog(Context context) {
        super(context, R.style.PermissionSkipDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.snackbar_permission_skip_layout;
    }

    @Override
    protected boolean shouldShowTitle() {
        return false;
    }

    @Override
    protected void onSetupWindow() {
        setWidthRatio(1F);
        setContentPadding(0, 0, 0, 0);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        tvJump = (TextView) getContentView().findViewById(R.id.tv_jump_permission_setting);
    }

    @Override
    public void onInitListeners() {
        tvJump.setOnClickListener(new ClickDebounceListener(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_jump_permission_setting) {
            if (jumpListener != null) {
                jumpListener.onJumpPermissionSetting(permissionTag, v);
            }
            dismissAndCancel();
        }

    }

    /**
     * Pins the window to the bottom edge. With bottom gravity, y is measured upward from that
     * edge.
     */
    public PermissionSkipDialog setYOffset(int yOffset) {
        setWindowPosition(Gravity.BOTTOM, 0, yOffset);
        return this;
    }

    /**
     * The delay is in seconds. Example: 5 becomes 5000 ms, while 0 or a negative value keeps the
     * current delay.
     */
    public PermissionSkipDialog setDelay(long delay) {
        if (delay > 0) {
            delayMillis = 1000 * delay;
        }
        return this;
    }

    public PermissionSkipDialog setPermissionTag(String permissionTag) {
        this.permissionTag = permissionTag;
        return this;
    }

    public PermissionSkipDialog setJumpListener(PermissionJumpListener jumpListener) {
        this.jumpListener = jumpListener;
        return this;
    }

    public PermissionSkipDialog setDismissListener(PermissionSkipDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    /**
     * 取消计时器并关闭
     */
    public void dismissAndCancel() {
        // Clearing the fields here makes the same check in dismiss do nothing.
        if (timer != null && timerTask != null) {
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }
        dismiss();
    }

    /**
     * 显示计数器开始
     */
    public void showWithTimeout() {
        // A positive stored value overrides any earlier setDelay call. The default 0 leaves the
        // current delay in place.
        setDelay(PreferenceHelper.getInstance().getInt("PermissionSkipDialogDelayDismiss", 0));

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, not the UI thread.
                dismissAndCancel();
            }
        };
        // The task is scheduled just before show, so the delay counts from the moment the strip
        // appears.
        timer.schedule(timerTask, delayMillis);
        show();

    }

    @Override
    public void dismiss() {
        // Cancelling here covers every close path, including an outside touch, so no task fires
        // after the strip is gone.
        if (timer != null && timerTask != null) {
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onPermissionSkipDismiss(permissionTag);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back always closes the strip through the same
        // cancel-and-dismiss path.
        dismissAndCancel();
    }


    public interface PermissionJumpListener {
        void onJumpPermissionSetting(String permissionTag, View view);
    }

    public interface PermissionSkipDismissListener {
        void onPermissionSkipDismiss(String permissionTag);
    }
}
