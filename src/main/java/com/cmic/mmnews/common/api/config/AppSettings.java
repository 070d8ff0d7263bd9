/*
 * Process-wide holder for the app's identity, server addresses, store and credential values and
 * session values, reached through getInstance. Callers fill it with setters that each return the
 * same instance, so calls chain, for example getInstance().setAppVersion(v).setChannelCode(c). No
 * field is read back until some caller asks, and two getters substitute defaults for missing
 * values.
 */
package com.cmic.mmnews.common.api.config;

import android.text.TextUtils;

import java.util.Set;

public class AppSettings {
    /**
     * Built eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one object.
     */
    private static AppSettings instance = new AppSettings();
    private String channelCode;
    private String appVersion;
    private String appName;
    private String packageName;
    private String pageUrl;
    private String loginUrl;
    private String serverUrl;
    private String storeName;
    private String storeId;
    private String appId;
    private String appKey;
    private String appSecret;
    private Set<String> scopes;


    private boolean enabled = false;
    /**
     * These session values start as empty strings, not null, but their setters accept null; only
     * getSessionId maps a null back to "", while getBizToken returns whatever was set.
     */
    private String sessionId = "";
    private String bizToken = "";
    private String extraInfo = "";

    private boolean debugMode;

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public AppSettings setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public AppSettings setChannelCode(String channelCode) {
        this.channelCode = channelCode;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public AppSettings setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public AppSettings setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }

    public AppSettings setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
        return this;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public AppSettings setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public String getBlankValue() {
        return "";
    }

    /**
     * Falls back to "Store" when the name is null or empty, so setStoreName("") followed by
     * getStoreName() yields "Store".
     */
    public String getStoreName() {
        if (TextUtils.isEmpty(storeName)) {
            return "Store";
        }
        return storeName;
    }

    public AppSettings setStoreName(String storeName) {
        this.storeName = storeName;
        return this;
    }

    public String getStoreId() {
        return storeId;
    }

    public AppSettings setStoreId(String storeId) {
        this.storeId = storeId;
        return this;
    }

    /**
     * A null set through setSessionId is read back as "", so callers can append the result without
     * a null check.
     */
    public String getSessionId() {
        return sessionId == null ? "" : sessionId;
    }

    public AppSettings setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getBizToken() {
        return bizToken;
    }

    public AppSettings setBizToken(String bizToken) {
        this.bizToken = bizToken;
        return this;
    }

    public AppSettings setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public AppSettings setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public AppSettings setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public AppSettings setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public String getAppName() {
        return appName;
    }

    public AppSettings setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    /**
     * Returned as held, with no copy; nothing in this class assigns scopes, so this returns null
     * unless another path sets it.
     */
    public Set<String> getScopes() {
        return scopes;
    }

}
