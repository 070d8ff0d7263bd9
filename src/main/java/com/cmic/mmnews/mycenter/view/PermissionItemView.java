/*
 * A settings row that inflates its own layout (title, description, modify text and a point
 * checkbox) and fills the title and description from XML attributes. refreshPointState maps the
 * row's resource id to a pair of preference keys and asks PermissionSettings whether that
 * permission's point was on. It then unchecks the box, stores false under the point key, and
 * records a show time only when the point had been on. The setters each change one child, so
 * callers can override the XML texts or switch the point back on afterwards.
 */
package com.cmic.mmnews.mycenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.api.config.PermissionSettings;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.TimeRecordUtils;
import com.cmic.mmnews.mycenter.R;

public class PermissionItemView extends FrameLayout {
    private CheckBox pointCheckBox;
    private TextView titleView,describeView,modifyView;

    public PermissionItemView(@NonNull Context context) {
        super(context);
    }

    /**
     * Child views are looked up only in this constructor; the context-only constructor sets none
     * of them, so the setters and refreshPointState need a view built through this one.
     */
    public PermissionItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this (true) makes the included layout a child of the FrameLayout, so the
        // findViewById calls below search that layout.
        LayoutInflater.from(context).inflate(R.layout.include_permission_setting,this,true);
        titleView = (TextView) findViewById(R.id.permission_setting_title);
        describeView= (TextView) findViewById(R.id.permission_setting_describe);
        modifyView= (TextView) findViewById(R.id.permission_setting_modify);
        pointCheckBox = (CheckBox) findViewById(R.id.cb_point);
        // Only the permissionTitle and permissionDescribe attributes are read; a missing attribute
        // gives null and leaves that text empty.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.PermissionItemView);
        titleView.setText(typedArray.getString(R.styleable.PermissionItemView_permissionTitle));
        describeView.setText(typedArray.getString(R.styleable.PermissionItemView_permissionDescribe));
        // Recycling returns the TypedArray to the framework pool, so it must come after both
        // reads.
        typedArray.recycle();
    }

    // 清除该权限项的提示点，提示点开启时记录最后显示时间
    public void refreshPointState(int id){
        boolean pointState = false;
        String pointKey = "";
        String timeKey = "";
        // Only the five row ids are recognised; for any other id no config is read, pointState
        // stays false and no time is recorded.
        if (id == R.id.permission_setting_window){
            pointKey = "permission_window_point";
            timeKey = "permission_window_point_show_last";
            pointState = PermissionSettings.getInstance().getConfig().getAndroidPermissionWindow(pointKey);
        }else if (id == R.id.permission_setting_contact){
            pointKey = "permission_contacts_point";
            timeKey = "permission_contacts_point_show_last";
            pointState = PermissionSettings.getInstance().getConfig().getAndroidPermissionContacts(pointKey);
        }else if (id == R.id.permission_setting_storage){
            pointKey = "permission_storage_point";
            timeKey = "permission_storage_point_show_last";
            pointState = PermissionSettings.getInstance().getConfig().getAndroidPermissionStorage(pointKey);
        }else if (id == R.id.permission_setting_imei){
            pointKey = "permission_imei_point";
            timeKey = "permission_imei_point_show_last";
            pointState = PermissionSettings.getInstance().getConfig().getAndroidPermissionImei(pointKey);
        }else if (id == R.id.permission_setting_notice){
            pointKey = "permission_notice_point";
            timeKey = "permission_notice_point_show_last";
            pointState = PermissionSettings.getInstance().getConfig().getAndroidPermissionNotice(pointKey);
        }
        // The box is cleared and the preference written as false on every call, even when the
        // config had the point off.
        pointCheckBox.setChecked(false);
        PreferenceHelper.getInstance().putBoolean(pointKey, false);
        // Example: for the storage row with its config true, the point key is stored false and the
        // time goes under "permission_storage_point_show_last"; with it false, only the clearing
        // happens.
        if (pointState){
            TimeRecordUtils.recordTime(timeKey);
        }
    }
    public void setPointChecked(boolean isChecked){
        pointCheckBox.setChecked(isChecked);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }
    public void setDescribeTv(String describe){
        describeView.setText(describe);
    }
    public void setSettingTv(String settingTv){
        modifyView.setText(settingTv);
    }
}
