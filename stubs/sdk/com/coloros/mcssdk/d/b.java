// Stand-in for the OPPO push SDK (short names as the app's callers use them): the push callback interface.
package com.coloros.mcssdk.d;

import com.coloros.mcssdk.e.e;

import java.util.List;

public interface b {
    void onUnRegister(int code);

    void onGetAliases(int code, List<e> results);

    void onSetAliases(int code, List<e> results);

    void onUnsetAliases(int code, List<e> results);

    void onSetUserAccounts(int code, List<e> results);

    void onUnsetUserAccounts(int code, List<e> results);

    void onGetUserAccounts(int code, List<e> results);

    void onSetTags(int code, List<e> results);

    void onUnsetTags(int code, List<e> results);

    void onGetTags(int code, List<e> results);

    void onGetPushStatus(int code, int status);

    void onSetPushTime(int code, String pushTime);

    void onGetNotificationStatus(int code, int status);
}
