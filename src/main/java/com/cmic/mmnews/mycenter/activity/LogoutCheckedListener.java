/*
 * Relays checkbox changes to LogoutAccountActivity: create wraps the activity, and each
 * onCheckedChanged call passes the button and its new checked state unchanged to
 * updateSureButtonState.
 */
package com.cmic.mmnews.mycenter.activity;

import android.widget.CompoundButton;

final class LogoutCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final LogoutAccountActivity activity;

    private LogoutCheckedListener(LogoutAccountActivity activity) {
        this.activity = activity;
    }

    public static CompoundButton.OnCheckedChangeListener create(LogoutAccountActivity activity) {
        return new LogoutCheckedListener(activity);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.updateSureButtonState(buttonView, isChecked);
    }
}
