/*
 * Shows a modal prompt asking the user to enable a permission. The icon, text, tips and button
 * label are set through chained setters. The prompt is 76.67% of the screen width and ignores
 * touches outside it. Tapping skip or open calls the matching listener with the permission tag and
 * then closes the dialog. Every dismiss passes through the overridden dismiss, so the dismiss
 * listener fires last on the skip, open and back paths.
 */
package com.cmic.mmnews.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.R;
import com.cmic.mmnews.common.ui.listener.ClickDebounceListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PermissionRequestDialog extends BaseDialog implements View.OnClickListener {
    private TextView tvSkip;
    private TextView tvTips;
    private ImageView ivImage;
    private TextView tvText;
    private Button btnOpen;
    /**
     * The tag is passed back unchanged to every listener, and it is null if it was never set.
     */
    private String permissionTag;
    private PermissionOpenListener openListener;
    private PermissionSkipListener skipListener;
    private PermissionDismissListener dismissListener;

    public PermissionRequestDialog(Context context) {
        super(context, R.style.PermissionRequestDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_permission_request_layout;
    }

    @Override
    protected boolean shouldShowTitle() {
        return false;
    }

    @Override
    protected void onSetupWindow() {
        // Example: on a screen 1080 px wide, the dialog is 828 px wide.
        setWidthRatio(0.7667f);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        tvSkip = (TextView) getContentView().findViewById(R.id.tv_permission_skip);
        ivImage = (ImageView) getContentView().findViewById(R.id.iv_permission_image);
        tvText = (TextView) getContentView().findViewById(R.id.tv_permission_text);
        tvTips = (TextView) getContentView().findViewById(R.id.tv_permission_tips);
        btnOpen = (Button) getContentView().findViewById(R.id.btn_permission_open);
    }

    @Override
    public void onInitListeners() {
        // Each view gets its own ClickDebounceListener built around this dialog. The id check in
        // onClick then decides which action runs.
        tvSkip.setOnClickListener(new ClickDebounceListener(this));
        btnOpen.setOnClickListener(new ClickDebounceListener(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener is called before close, so it runs while the dialog is still showing. The
        // dismiss listener follows it.
        if (id == R.id.tv_permission_skip) {
            if (skipListener != null) {
                skipListener.onPermissionOpenSkip(permissionTag, v);
            }
            close();
        } else if (id == R.id.btn_permission_open) {
            if (openListener != null) {
                openListener.onPermissionOpen(permissionTag, v);
            }
            close();
        }
    }

    public PermissionRequestDialog setPermissionTag(String permissionTag) {
        this.permissionTag = permissionTag;
        return this;
    }

    /**
     * The views were bound during construction, so the content setters work as soon as the dialog
     * exists, before showDialog.
     */
    public PermissionRequestDialog setIconRes(@DrawableRes int iconRes) {
        ivImage.setImageResource(iconRes);
        return this;
    }

    public PermissionRequestDialog setTextRes(@StringRes int textRes) {
        tvText.setText(textRes);
        return this;
    }

    public PermissionRequestDialog setButtonTextRes(@StringRes int btnRes) {
        btnOpen.setText(btnRes);
        return this;
    }

    public PermissionRequestDialog setTipsRes(@StringRes int tipsRes) {
        tvTips.setText(tipsRes);
        return this;
    }

    public PermissionRequestDialog setSkipListener(PermissionSkipListener skipListener) {
        this.skipListener = skipListener;
        return this;
    }

    public PermissionRequestDialog setOpenListener(PermissionOpenListener openListener) {
        this.openListener = openListener;
        return this;
    }

    public PermissionRequestDialog setDismissListener(PermissionDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    /**
     * 关闭对话框
     */
    public void close() {
        dismiss();
    }

    public PermissionRequestDialog showDialog() {
        show();
        return this;
    }

    /**
     * super.dismiss comes first, so the dismiss callback sees the dialog already closed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onPermissionOpenDismiss(permissionTag);
        }
    }

    /**
     * A back press counts as a skip, with a null view. The default handling then cancels the
     * dialog if it is cancelable, which reaches dismiss above.
     */
    @Override
    public void onBackPressed() {
        if (skipListener != null) {
            skipListener.onPermissionOpenSkip(permissionTag, null);
        }
        super.onBackPressed();
    }

    /**
     * The view argument is null when the skip comes from the back key.
     */
    public interface PermissionSkipListener {
        /**
         * 用户选择跳过权限开启
         *
         * @param permissionTag 权限的TAG
         */
        void onPermissionOpenSkip(String permissionTag, @Nullable View view);

    }

    public interface PermissionOpenListener {
        /**
         * 用户选择打开权限
         *
         * @param permissionTag 权限的TAG
         */
        void onPermissionOpen(String permissionTag, View view);
    }

    public interface PermissionDismissListener {
        /**
         * 所有事件的消失
         *
         * @param permissionTag 权限的TAG
         */
        void onPermissionOpenDismiss(String permissionTag);
    }

    /**
     * This annotation and the next have no members and are kept in source only.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PERMISSION_OPEN_TYPE {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PERMISSION_TYPE {
    }
}
