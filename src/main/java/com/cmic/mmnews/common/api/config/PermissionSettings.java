/*
 * Process-wide holder for the PrivateConfigBean permission switches. Replacing the bean through
 * setConfig also calls TimeRecordUtils.clearTime once for each of the five permission flags it
 * checks.
 */
package com.cmic.mmnews.common.api.config;

import com.cmic.mmnews.common.api.model.PrivateConfigBean;
import com.cmic.mmnews.common.utils.TimeRecordUtils;

public class PermissionSettings {
    private static PermissionSettings instance = new PermissionSettings();
    private PrivateConfigBean config = new PrivateConfigBean();

    private PermissionSettings() {
    }

    public static PermissionSettings getInstance() {
        return instance;
    }

    /**
     * config must be non-null, because the five flag fields are read right after assignment. For
     * each flag equal to 0, the matching "..._point_show_last" key is passed to clearTime; any
     * other flag value passes "" instead. For example, androidPermissionImei == 0 clears
     * "permission_imei_point_show_last".
     */
    public void setConfig(PrivateConfigBean config) {
        this.config = config;
        TimeRecordUtils.clearTime(this.config.androidPermissionWindow == 0 ? "permission_window_point_show_last" : "");
        TimeRecordUtils.clearTime(this.config.androidPermissionImei == 0 ? "permission_imei_point_show_last" : "");
        TimeRecordUtils.clearTime(this.config.androidPermissionStorage == 0 ? "permission_storage_point_show_last" : "");
        TimeRecordUtils.clearTime(this.config.androidPermissionNotice == 0 ? "permission_notice_point_show_last" : "");
        TimeRecordUtils.clearTime(this.config.androidPermissionContacts == 0 ? "permission_contacts_point_show_last" : "");
    }

    public PrivateConfigBean getConfig() {
        return config;
    }
}
