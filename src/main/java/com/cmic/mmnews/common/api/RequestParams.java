/*
 * Collects request parameters and builds request urls from them. The constructors seed a
 * key-sorted map with common client values. Callers then add entries with addParam or put, set the
 * service path, and read either a full query url (toQueryUrl, toAltQueryUrl) or the base url and
 * sorted map for a form post. Because entries stay in key order, every query lists its keys
 * alphabetically. setService must come before either url getter, or the getter throws
 * IllegalArgumentException.
 */
package com.cmic.mmnews.common.api;

import android.text.TextUtils;

import com.cmic.mmnews.common.api.config.AppConfig;
import com.cmic.mmnews.common.api.config.AppSettings;
import com.cmic.mmnews.common.api.config.FreeSettings;
import com.cmic.mmnews.common.utils.NonceUtils;
import com.cmic.mmnews.common.utils.PreferenceHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class RequestParams {

    /**
     * Returned by getParams, and ApiRequest sends it as the header map; addParam writes only to
     * sortedParams.
     */
    private HashMap<String, String> params = new HashMap();
    /**
     * Keys compare as strings, so a repeated key replaces the earlier value; adding "ts" twice
     * keeps the second one.
     */
    private TreeMap<String, String> sortedParams = new TreeMap(new Comparator() {
        public int compare(Object lhs, Object rhs) {
            return lhs != null && rhs != null ? String.valueOf(lhs).compareTo(String.valueOf(rhs)) : 0;
        }
    });
    private String baseUrl;
    private String service;

    /**
     * With tempParams false a "ts" timestamp is added; with true, the stored "token_hit"
     * preference is added as "accesstoken_hid" instead.
     */
    public RequestParams(boolean tempParams) {
        addCommonParams(tempParams);
    }

    public RequestParams() {
        this(false);
    }

    private void addCommonParams(boolean tempParams) {
        this.addParam("api_key", AppConfig.getSignKey());
        this.addParam("app_ver", AppSettings.getInstance().getChannelCode());
        this.addParam("udid", AppSettings.getInstance().getPackageName());
        this.addParam("app_name", AppSettings.getInstance().getAppVersion());
        this.addParam("net", AppSettings.getInstance().getPageUrl());
        this.addParam("res", AppSettings.getInstance().getServerUrl());
        this.addParam("gps", AppSettings.getInstance().getBlankValue());
        this.addParam("channel", AppSettings.getInstance().getStoreName());
        this.addParam("dinfo", AppSettings.getInstance().getStoreId());
        this.addParam("nonce", NonceUtils.generate());
        this.addParam("imei", AppSettings.getInstance().getBizToken());
        if (!tempParams) {
            this.addParam("ts", System.currentTimeMillis());
        } else {
            this.addParam("accesstoken_hid", PreferenceHelper.getInstance().getString("token_hit", ""));
        }

        // A non-empty session id is sent as "accesstoken". Otherwise a non-empty "token_hit"
        // preference is sent as "accesstoken_hid", which for tempParams overwrites the same value
        // set above.
        if(!TextUtils.isEmpty(AppSettings.getInstance().getSessionId())){
            this.addParam("accesstoken", AppSettings.getInstance().getSessionId());
        } else if (!TextUtils.isEmpty(PreferenceHelper.getInstance().getString("token_hit", ""))){
            this.addParam("accesstoken_hid", PreferenceHelper.getInstance().getString("token_hit", ""));
        }

    }

    /**
     * Clearing drops everything added so far, caller parameters included. api_key, res, gps and
     * nonce are not added back. Unlike in the constructor, accesstoken and accesstoken_hid are
     * both set, as "" when empty, and a "token" entry is added.
     */
    public void resetCommonParams() {
        this.sortedParams.clear();
        this.addParam("app_ver", AppSettings.getInstance().getChannelCode());
        this.addParam("udid", AppSettings.getInstance().getPackageName());
        this.addParam("app_name", AppSettings.getInstance().getAppVersion());
        this.addParam("net", AppSettings.getInstance().getPageUrl());
        this.addParam("channel", AppSettings.getInstance().getStoreName());
        this.addParam("dinfo", AppSettings.getInstance().getStoreId());
        this.addParam("imei", AppSettings.getInstance().getBizToken());
        this.addParam("accesstoken_hid", PreferenceHelper.getInstance().getString("token_hit", ""));
        this.addParam("accesstoken", AppSettings.getInstance().getSessionId());
        // The free app id is sent only when the free token starts like a mobile number, and "" is
        // sent otherwise.
        this.addParam("token", this.isMobileNumber(FreeSettings.getInstance().getFreeToken()) ? FreeSettings.getInstance().getFreeAppId() : "");
        this.addParam("ts", System.currentTimeMillis());
    }

    /**
     * Only the first three characters are checked against the prefix list, and the input must be
     * longer than three. "13812345678" gives true through "138", "12345678" gives false, and "138"
     * alone gives false.
     */
    private boolean isMobileNumber(String mobileNum) {
        if (!TextUtils.isEmpty(mobileNum) && mobileNum.length() > 3) {
            String operatorNameList = "134、135、136、137、138、139、147、150、151、152、157、158、159、172、178、182、183、184、187、188、198";
            return operatorNameList.contains(mobileNum.substring(0, 3));
        } else {
            return false;
        }
    }

    public void setService(String service) {
        // An empty value is ignored, which keeps any service set earlier.
        if (!TextUtils.isEmpty(service)) {
            this.service = service;
        }
    }

    /**
     * Older name of setService. A relative "./c/x" resolves against the same host as "/c/x".
     */
    public void setPath(String path) {
        // A null path passes through and is ignored by setService.
        setService(path != null && path.startsWith("./") ? path.substring(1) : path);
    }

    public RequestParams put(String key, int value) {
        return this.addParam(key, value);
    }

    public RequestParams put(String key, String value) {
        return this.addParam(key, value);
    }

    public RequestParams addParam(String key, int value) {
        return this.addParam(key, String.valueOf(value));
    }

    public RequestParams addParam(String key, long value) {
        return this.addParam(key, String.valueOf(value));
    }

    /**
     * Keys and values are trimmed. An empty key is dropped, and a null or empty value is stored as
     * "".
     */
    public RequestParams addParam(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            if (TextUtils.isEmpty(value)) {
                sortedParams.put(key.trim(), "");
            } else {
                sortedParams.put(key.trim(), value.trim());
            }
        }
        return this;
    }

    public String toQueryUrl() {
        return appendQuery(this.getRequestUrl());
    }

    public String toAltQueryUrl() {
        return appendQuery(this.getAltRequestUrl());
    }

    /**
     * Joins appId, appName and the service; "/news/list" gives appId + appName + "/news/list". A
     * service without a leading "/" leaves the result null.
     */
    public String getRequestUrl() {
        String requestUrl = null;
        if (TextUtils.isEmpty(this.service)) {
            throw new IllegalArgumentException("参数异常，请设置service");
        } else {
            if (this.service.startsWith("/")) {
                String sign = AppSettings.getInstance().getAppName() + this.service;
                requestUrl = AppSettings.getInstance().getAppId() + sign;
            }
            return requestUrl;
        }
    }

    /**
     * ApiRequest.requestByParamsWithBody uses this as the whole post url.
     */
    public String getHost() {
        return AppSettings.getInstance().getAppKey();
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Same shape as getRequestUrl, but with appSecret as the prefix, and "" rather than null when
     * the service lacks a leading "/".
     */
    public String getAltRequestUrl() {
        String requestUrl = "";
        if (TextUtils.isEmpty(this.service)) {
            throw new IllegalArgumentException("参数异常，请设置service");
        } else {
            if (this.service.startsWith("/")) {
                String sign = AppSettings.getInstance().getAppName() + this.service;
                requestUrl = AppSettings.getInstance().getAppSecret() + sign;
            }
            return requestUrl;
        }
    }

    /**
     * Each entry is appended as "&key=value", with the value URL-encoded as UTF-8. With entries
     * {b:"1", a:"x y"}, the url "u" becomes "u?a=x+y&b=1".
     */
    public String appendQuery(String originUrl) {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = this.sortedParams.entrySet().iterator();
        builder.append(originUrl);

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            Object key = entry.getKey();
            Object value = entry.getValue();

            try {
                builder.append("&").append(key).append("=").append(URLEncoder.encode(String.valueOf(value), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                builder.append("&").append(key).append("=").append(value);
            }
        }
        // the first "&" separates the query from the url
        String queryString = builder.toString();
        return !TextUtils.isEmpty(queryString) ? builder.toString().replaceFirst("&", "?") : queryString;
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter this request.
     */
    public TreeMap<String, String> getSortedParams() {
        return sortedParams;
    }
}
