/*
 * Process-wide holder for a free token, its FreeInfo, a free app id and a count, shared through
 * getInstance. freeInfo starts as a new FreeInfo, so it is non-null until setFreeInfo replaces it,
 * possibly with null; freeCount starts at 0.
 */
package com.cmic.mmnews.common.api.config;

import com.cmic.mmnews.common.api.model.FreeInfo;

public class FreeSettings {
    private static FreeSettings instance = new FreeSettings();
    private String freeToken;
    private FreeInfo freeInfo = new FreeInfo();
    private String freeAppId;
    private int freeCount;

    private FreeSettings() {
    }

    public static FreeSettings getInstance() {
        return instance;
    }

    public String getFreeToken() {
        return freeToken;
    }

    public void setFreeToken(String freeToken) {
        this.freeToken = freeToken;
    }

    public FreeInfo getFreeInfo() {
        return freeInfo;
    }

    public void setFreeInfo(FreeInfo freeInfo) {
        this.freeInfo = freeInfo;
    }

    public String getFreeAppId() {
        return freeAppId;
    }

    public void setFreeAppId(String freeAppId) {
        this.freeAppId = freeAppId;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }

    public int getFreeCount() {
        return freeCount;
    }
}
