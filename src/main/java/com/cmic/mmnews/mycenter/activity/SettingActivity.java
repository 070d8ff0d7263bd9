/*
 * Settings screen: it wires click handlers for the cache, about, update, sign-out, account logout,
 * back and permission rows. Cache clearing, update checks and logout are delegated to a
 * MyCenterPresenter2, which reports back through the SettingView callbacks. The sign-out and
 * account rows are shown only when LoginGate reports a phone number, and signOut hides them again.
 * The activity registers with the event bus in onCreate and unregisters in onDestroy; bus events
 * either refresh the permission checkbox or sign out without an upload.
 */
package com.cmic.mmnews.mycenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.api.config.PermissionSettings;
import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.dialog.PlusDialog;
import com.cmic.mmnews.dialog.PlusDialogListener;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.logic.freeflow.LoginGate;
import com.cmic.mmnews.logic.model.UpdateModel;
import com.cmic.mmnews.mycenter.R;
import com.cmic.mmnews.mycenter.presenter.MyCenterPresenter2;
import com.cmic.mmnews.mycenter.event.PointsRefreshEvent;
import com.cmic.mmnews.mycenter.event.SignOutEvent;
import com.cmic.mmnews.mycenter.view2.SettingView;

public class SettingActivity extends SwiperBackActivity<MyCenterPresenter2> implements View.OnClickListener, SettingView {

    /**
     * Holds whatever text the presenter last passed to showCacheSize.
     */
    private TextView cacheSizeText;
    /**
     * Set only through setUpdateTips; an empty tip leaves the previous label in place.
     */
    private TextView newVersionText;
    /**
     * The sign-out row and the account-logout row below are always shown or hidden together: in
     * initViews by phone-number state, and in signOut.
     */
    private RelativeLayout signOutLayout;
    private RelativeLayout logoutAccountLayout;
    private RelativeLayout titleLayout;
    private TextView titleText;
    /**
     * Its checked state comes only from updatePointStatus; this activity attaches no change
     * listener to it.
     */
    private CheckBox pointCheckBox;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two onEventMainThread handlers
        // receive PointsRefreshEvent and SignOutEvent for the activity's whole lifetime.
        EventBusManager.getInstance().register(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
        newVersionText = (TextView) findViewById(R.id.tv_new_version);
        signOutLayout = (RelativeLayout) findViewById(R.id.layout_sign_out);
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        titleText = (TextView) findViewById(R.id.title_text);
        logoutAccountLayout = (RelativeLayout) findViewById(R.id.logout_account);
        pointCheckBox = (CheckBox) findViewById(R.id.cb_point);

        // Each row routes to onClick, which dispatches on the view id.
        findViewById(R.id.layout_cache).setOnClickListener(this);
        findViewById(R.id.layout_about).setOnClickListener(this);
        findViewById(R.id.layout_update).setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.layout_secret).setOnClickListener(this);
        signOutLayout.setOnClickListener(this);
        logoutAccountLayout.setOnClickListener(this);

        // Account rows appear only when LoginGate.hasPhoneNumber is true; for example, a user
        // without a phone number sees neither sign-out nor account logout.
        if (LoginGate.hasPhoneNumber()) {
            signOutLayout.setVisibility(View.VISIBLE);
            logoutAccountLayout.setVisibility(View.VISIBLE);
        } else {
            signOutLayout.setVisibility(View.GONE);
            logoutAccountLayout.setVisibility(View.GONE);
        }

        // The title bar and the status bar use the same color resource.
        titleLayout.setBackgroundColor(getResources().getColor(R.color.white_f1f1f1));
        titleText.setText(R.string.mine_setting);

        setStatusBarColor(getResources().getColor(R.color.white_f1f1f1));

        // Sets the checkbox from stored settings once the views exist; later refreshes arrive
        // through PointsRefreshEvent.
        updatePointStatus();
    }

    /**
     * 更新权限打点
     */
    private void updatePointStatus() {
        // The five permission point keys are passed together, and the single boolean the config
        // returns for the whole set becomes the checkbox state.
        boolean allPermissionPoint = PermissionSettings.getInstance().getConfig().getAllPermissionPoint("permission_contacts_point",
                "permission_storage_point",
                "permission_imei_point",
                "permission_notice_point",
                "permission_window_point");
        pointCheckBox.setChecked(allPermissionPoint);
    }

    /**
     * Re-reads the permission point state when another part of the app posts PointsRefreshEvent.
     */
    public void onEventMainThread(PointsRefreshEvent event) {
        updatePointStatus();
        EventBusManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void initPresenter() {
        // The presenter receives this activity both as its context and as its SettingView.
        presenter = new MyCenterPresenter2(this, this);
    }

    @Override
    public void showCacheSize(String cacheSize) {
        cacheSizeText.setText(cacheSize);
    }

    @Override
    public void onCheckUpdateSuccess(boolean isForceUpdate, UpdateModel updateInfo) {
    }

    @Override
    public void onCheckUpdateError(String errorMsg) {
        // Dismisses any progress dialog, then toasts the presenter's error message as given.
        ProgressDialogUtil.dismiss();
        ToastManager.getInstance().show(errorMsg);
    }

    @Override
    public void setUpdateTips(String text) {
        // A null view or empty text keeps the current label, so a tip that arrives before
        // initViews, or an empty tip, does nothing.
        if (newVersionText != null && !TextUtils.isEmpty(text)) {
            newVersionText.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // The sign-out row opens a confirmation dialog instead of signing out directly.
        if (v.getId() == R.id.layout_cache) {
            presenter.clearCache();
        } else if (v.getId() == R.id.layout_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (v.getId() == R.id.layout_update) {
            presenter.checkUpdate();
        } else if (v.getId() == R.id.layout_sign_out) {
            showExitDialog();
        } else if (v.getId() == R.id.title_back) {
            finish();
        } else if (v.getId() == R.id.layout_sign_out) {
            signOut(true);
        } else if (v.getId() == R.id.logout_account) {
            startActivity(new Intent(this, LogoutAccountActivity.class));
        } else if (v.getId() == R.id.layout_secret) {
            //权限设置
            startActivity(new Intent(this, PermissionSettingActivity.class));
        }
    }

    /**
     * 退出确认弹窗
     */
    private void showExitDialog() {
        // Builds a confirm dialog in which only confirm signs out, with upload enabled; the cancel
        // callback does nothing here.
        PlusDialog dialog = new PlusDialog.PlusDialogBuilder(this)
                .setTitle(getResources().getString(R.string.exit_current_account))
                .setOkText("确定")
                .setCancelText("取消")
                .setListener(new PlusDialogListener() {
                    @Override
                    public void onConfirm() {
                        signOut(true);
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .build();
        dialog.show();
    }

    /**
     * A sign-out posted from elsewhere on the bus passes false, so no upload is requested.
     */
    public void onEventMainThread(SignOutEvent event) {
        signOut(false);
    }

    /**
     * Asks the presenter to log out, passing the upload flag, and hides both account rows right
     * away without waiting for the logout result.
     */
    private void signOut(boolean isNeedUpload) {
        presenter.logout(isNeedUpload);
        signOutLayout.setVisibility(View.GONE);
        logoutAccountLayout.setVisibility(View.GONE);
    }
}
