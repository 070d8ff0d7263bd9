/*
 * Lists six permission rows. The rows load their hint points once from PermissionSettings and
 * refresh their on/off labels on every resume. Tapping a row opens system settings: the overlay
 * settings for the window row, and the app-details page for the contacts, storage, IMEI and notice
 * rows. The tapped row's point is then cleared through refreshPointState, and a PointsRefreshEvent
 * is posted so other screens can update their points. When the user comes back from settings,
 * onResume runs again and the labels show any change made there.
 */
package com.cmic.mmnews.mycenter.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.api.config.PermissionSettings;
import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.common.utils.NetworkUtils;
import com.cmic.mmnews.common.utils.NotificationUtils;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.logic.activity.WebViewActivity;
import com.cmic.mmnews.mycenter.R;
import com.cmic.mmnews.mycenter.event.PointsRefreshEvent;
import com.cmic.mmnews.mycenter.presenter.EmptyPresenter;
import com.cmic.mmnews.mycenter.view2.BaseMyCenterView;
import com.cmic.mmnews.mycenter.view.PermissionItemView;

public class PermissionSettingActivity extends SwiperBackActivity<EmptyPresenter>
        implements View.OnClickListener, BaseMyCenterView {

    private RelativeLayout titleLayout;
    private TextView titleText, knowText;
    private PermissionItemView contactItem, storageItem,
                                imeiItem, noticeItem,
                                windowItem, changeNetItem;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_permission_setting;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleLayout = (RelativeLayout) findViewById(R.id.title_container_layout);
        titleText = (TextView) findViewById(R.id.title_text);
        contactItem = (PermissionItemView) findViewById(R.id.permission_setting_contact);
        storageItem = (PermissionItemView) findViewById(R.id.permission_setting_storage);
        imeiItem = (PermissionItemView) findViewById(R.id.permission_setting_imei);
        noticeItem = (PermissionItemView) findViewById(R.id.permission_setting_notice);
        windowItem = (PermissionItemView) findViewById(R.id.permission_setting_window);
        changeNetItem = (PermissionItemView) findViewById(R.id.permission_setting_change_net);
        knowText = (TextView) findViewById(R.id.permission_setting_know);
        findViewById(R.id.title_back).setOnClickListener(this);
        loadPermissionItems();
        contactItem.setOnClickListener(this);
        storageItem.setOnClickListener(this);
        imeiItem.setOnClickListener(this);
        noticeItem.setOnClickListener(this);
        windowItem.setOnClickListener(this);
        changeNetItem.setOnClickListener(this);
        knowText.setOnClickListener(this);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.white_f1f1f1));
        titleText.setText(R.string.setting_secret);
        SpannableString spString = new SpannableString(knowText.getText());
        int orange = getResources().getColor(R.color.orange_ff3912);
        // Colours characters at indices 2 through 7; flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text
        // inserted at either edge stays uncoloured, and a text shorter than 8 characters would
        // make setSpan throw.
        spString.setSpan(new ForegroundColorSpan(orange), 2, 8, 33);
        knowText.setText(spString);
    }

    /**
     * Runs once from initViews; onResume does not reload the points, so later config changes show
     * only after the screen is created again.
     */
    private void loadPermissionItems() {
        // 通讯录提示点
        contactItem.setPointChecked(PermissionSettings.getInstance()
                .getConfig().getAndroidPermissionContacts("permission_contacts_point"));
        // 存储卡提示点
        storageItem.setPointChecked(PermissionSettings.getInstance()
                .getConfig().getAndroidPermissionStorage("permission_storage_point"));
        // IMEI提示点
        imeiItem.setPointChecked(PermissionSettings.getInstance()
                .getConfig().getAndroidPermissionImei("permission_imei_point"));
        // 通知提示点
        noticeItem.setPointChecked(PermissionSettings.getInstance()
                .getConfig().getAndroidPermissionNotice("permission_notice_point"));
        // 悬浮窗提示点
        windowItem.setPointChecked(PermissionSettings.getInstance()
                .getConfig().getAndroidPermissionWindow("permission_window_point"));
    }

    @Override
    public void initPresenter() {
        presenter = new EmptyPresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including from settings; granted rows read "已开启" and
        // the others read "去设置".
        contactItem.setSettingTv(hasPermission(Manifest.permission.READ_CONTACTS) ? "已开启" : "去设置");
        storageItem.setSettingTv(hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ? "已开启" : "去设置");
        imeiItem.setSettingTv(hasPermission(Manifest.permission.READ_PHONE_STATE) ? "已开启" : "去设置");
        windowItem.setSettingTv(NetworkUtils.hasAlertWindowPermission(this) ? "已开启" : "去设置");
        changeNetItem.setSettingTv(hasPermission(Manifest.permission.CHANGE_NETWORK_STATE) ? "已开启" : "去设置");
        noticeItem.setSettingTv(NotificationUtils.isNotificationEnabled(this) ? "已开启" : "去设置");
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.title_back) {
            finish();
        }
        else if (vid == R.id.permission_setting_know) {
            // Opens the permission-notice web page through WebViewActivity.
            startActivity(WebViewActivity.getUserProtocol(this, "http://wap.protocol.example/p/l/?s=132&p=134&c=13623",
                    true));
        }
        else if (vid == R.id.permission_setting_window) {
            // The window row goes to the overlay-permission settings, not the app-details page.
            NetworkUtils.openAlertWindowSettings(this);
            windowItem.refreshPointState(vid);
            EventBusManager.getInstance().post(new PointsRefreshEvent());
        }
        else if (vid == R.id.permission_setting_contact
                || vid == R.id.permission_setting_storage
                || vid == R.id.permission_setting_imei
                || vid == R.id.permission_setting_notice) {
            // Opens the app-details settings, clears this row's point, and notifies listeners; the
            // cast holds because each id here belongs to a PermissionItemView row.
            openAppSettings();
            ((PermissionItemView) v).refreshPointState(vid);
            EventBusManager.getInstance().post(new PointsRefreshEvent());
        }
    }

    /**
     * Inside the app's own process, this checks the permissions this app holds.
     */
    private boolean hasPermission(String permissionName) {
        return checkCallingOrSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds a "package:<this app>" URI for the app-details settings page; FLAG_ACTIVITY_NEW_TASK
     * opens that page in its own task.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }
}
