/*
 * Shows an account logout confirmation whose confirm button works only while the checkbox is
 * checked. A confirm click calls presenter.logout, and the presenter answers through one of three
 * LogoutView callbacks. On success the screen shows a toast, posts SignOutEvent and finishes;
 * failure and exception show the same failure toast and keep the screen open.
 */
package com.cmic.mmnews.mycenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.mycenter.R;
import com.cmic.mmnews.mycenter.event.SignOutEvent;
import com.cmic.mmnews.mycenter.presenter.LogoutPresenter;
import com.cmic.mmnews.mycenter.view2.LogoutView;

public class LogoutAccountActivity extends SwiperBackActivity<LogoutPresenter>
        implements View.OnClickListener, LogoutView {

    private RelativeLayout titleLayout;
    private TextView titleText, logoutSureButton;
    private CheckBox logoutCheckBox;


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_logout_account;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        titleText = (TextView) findViewById(R.id.title_text);
        logoutCheckBox = (CheckBox) findViewById(R.id.logout_checkbox);
        logoutSureButton = (TextView) findViewById(R.id.logout_sure);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.white_f1f1f1));
        titleText.setText(R.string.setting_logout_account);
        logoutCheckBox.setOnCheckedChangeListener(this::updateSureButtonState);
        // setChecked only calls the listener when the state changes, so a box that starts
        // unchecked does not fire it, and the button keeps its state from the layout.
        logoutCheckBox.setChecked(false);
        logoutSureButton.setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
    }
    /**
     * Keeps the checkbox's selected state, the button's enabled state and its coloured or grey
     * background in step with the check.
     */
    void updateSureButtonState(CompoundButton button, boolean checked) {
        logoutCheckBox.setSelected(checked);
        logoutSureButton.setEnabled(checked);
        logoutSureButton.setBackgroundResource(checked ?
                R.drawable.bg_logout_account_sure : R.drawable.bg_logout_account_sure_gray);
    }

    @Override
    public void initPresenter() {
        presenter = new LogoutPresenter(this, this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_back) {
            finish();
        }
        else if (view.getId() == R.id.logout_sure) {
            // No result is handled here; the presenter reports back through logoutSuccess,
            // logoutFail or logoutException.
            presenter.logout();
        }
    }

    @Override
    public void logoutSuccess() {
        ToastManager.getInstance().show(getString(R.string.setting_toast_logout_success));
        // SignOutEvent is posted before finish so that subscribers hear about the logout while
        // this screen closes.
        EventBusManager.getInstance().post(new SignOutEvent());
        finish();
    }

    @Override
    public void logoutFail() {
        ToastManager.getInstance().show(getString(R.string.setting_toast_logout_fail));
    }

    /**
     * An exception gets the same toast as an ordinary failure, and the screen stays open.
     */
    @Override
    public void logoutException() {
        ToastManager.getInstance().show(getString(R.string.setting_toast_logout_fail));
    }
}
