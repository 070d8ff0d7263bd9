/*
 * Robolectric tests follow MainActivity after its update offer is declined: the permission prompts
 * that come next, what granting or skipping them leads to, and the preference counters the app
 * writes. declineTheUpdate opens MainActivity and taps the dialog's cancel button. Each test then
 * waits for ShadowDialog.getLatestDialog to be a PermissionRequestDialog or a
 * PermissionSkipDialog. Setup gives the telephony shadow a device id that the grant test expects
 * to find as the biz token, and Screens.closeAll runs after every test.
 */
package com.cmic.mmnews.activity;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.common.api.config.AppSettings;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.mycenter.activity.PermissionSettingActivity;
import com.cmic.mmnews.widget.PermissionRequestDialog;
import com.cmic.mmnews.widget.PermissionSkipDialog;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * After the update offer, the notification and phone-state permission chain.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionChainTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void returningUser() {
        Screens.returningUser();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The grant test expects this exact value in AppSettings as the biz token once the
        // phone-state permission is granted.
        shadowOf(phone).setDeviceId("861234567890123");
    }

    @Test
    public void declinedUpdateLeadsToThePhoneStateRequestWhoseGrantSetsTheImei() {
        MainActivity main = declineTheUpdate();
        Waits.until("the phone-state prompt", () -> ShadowDialog.getLatestDialog() instanceof PermissionRequestDialog);
        Dialog prompt = ShadowDialog.getLatestDialog();

        prompt.findViewById(R.id.btn_permission_open).performClick();
        // Robolectric shows no system permission dialog, so the test grants on the shadow first
        // and then calls onRequestPermissionsResult itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main.onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED});

        assertEquals("861234567890123", AppSettings.getInstance().getBizToken());
    }

    @Test
    public void skippedRequestOffersThePermissionSettingsPage() {
        declineTheUpdate();
        Waits.until("the phone-state prompt", () -> ShadowDialog.getLatestDialog() instanceof PermissionRequestDialog);
        // Skipping the request is expected to raise a PermissionSkipDialog, whose jump link starts
        // PermissionSettingActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_permission_skip).performClick();
        Waits.until("the skip dialog", () -> ShadowDialog.getLatestDialog() instanceof PermissionSkipDialog);

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_jump_permission_setting).performClick();

        assertEquals(PermissionSettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationsOffAskForThemFirst() {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Sets op 11 to MODE_IGNORED for this package and uid, the state this test treats as
        // notifications being off.
        shadowOf(ops).setMode(11, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        declineTheUpdate();
        Waits.until("the notification prompt", () -> ShadowDialog.getLatestDialog() instanceof PermissionRequestDialog);

        // With that state, the prompt comes from the notification step: permission_notice is
        // expected to hold 2, while permission_imei stays at its default of 0.
        assertEquals(2, PreferenceHelper.getInstance().getInt("permission_notice", 0));
        assertEquals(0, PreferenceHelper.getInstance().getInt("permission_imei", 0));
    }

    private MainActivity declineTheUpdate() {
        MainActivity main = Screens.open(MainActivity.class);
        // The cancel button exists only once the update offer is shown, so the helper waits for it
        // before clicking; it returns the activity so that callers can deliver permission results.
        Waits.until("the update offer", () -> Waits.shown(main, R.id.dialog_cancel));
        main.findViewById(R.id.dialog_cancel).performClick();
        return main;
    }
}
