/*
 * Helpers for request signing, connectivity checks, URL path extraction and response status tests.
 * signUrl parses a URL's query string into a sorted map and passes it to signParams, which leaves
 * the hash to AppConfig.getSignHash. Neither signing method throws: a failure is logged through
 * Logger and the result is null. The connectivity checks query ConnectivityManager and return
 * false when there is no context or manager.
 */
package com.cmic.mmnews.common.api.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.cmic.mmnews.common.api.config.AppConfig;
import com.cmic.mmnews.common.api.config.AppSettings;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.model.ApiResponseObj2;
import com.cmic.mmnews.common.utils.Logger;

import java.net.URI;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class ApiUtils {
    public static String signParams(Context context,
                                    String url,
                                    TreeMap<String, String> params,
                                    String postData) {
        // A null params map skips signing and returns null.
        if (params != null) {
            try {
                boolean requiredAuth = false;
                Set<Map.Entry<String, String>> set = params.entrySet();
                if (set != null) {
                    Iterator<Map.Entry<String, String>> iterator = set.iterator();
                    if (iterator != null) {
                        while (iterator.hasNext()) {
                            Map.Entry<String, String> entry = iterator.next();
                            if (entry != null && entry.getKey() != null) {
                                if ("accesstoken".equals(entry.getKey())
                                        && !TextUtils.isEmpty(entry.getValue())) {
                                    requiredAuth = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                try {
                    // The signature depends only on params: url and postData do not reach the
                    // hash. If getSignHash throws, for example an IllegalStateException from the
                    // digest, the error is logged and null is returned.
                    String signValue = AppConfig.getSignHash(context, params, 0);
                    return signValue;
                } catch (Throwable e) {
                    Logger.logException(ApiUtils.class, e);
                }
            } catch (Exception e) {
                Logger.logException(ApiUtils.class, e);
            }
        }
        return null;
    }

    /**
     * 根据URL进行签名
     */
    public static String signUrl(Context context,
                                 String url,
                                 String postData) {
        try {
            // Query values are decoded as UTF-8. URI.create throws IllegalArgumentException on a
            // malformed URL, and the outer catch turns that into a null result.
            List<NameValuePair> parameters = URLEncodedUtils.parse(
                    URI.create(url), "UTF-8");
            if (parameters != null) {
                TreeMap<String, String> paramsMap = new TreeMap<>();
                Iterator<NameValuePair> iterator = parameters.iterator();
                NameValuePair pair = null;
                String key = null;
                String value = null;
                while (iterator.hasNext()) {
                    pair = iterator.next();
                    if (pair != null) {
                        key = pair.getName();
                        value = pair.getValue();
                        if (key != null) {
                            // A key with no value is signed as an empty value, so "?a&b=2" yields
                            // a="" and b="2".
                            if (value == null)
                                value = "";
                            // For a repeated key, put keeps the later value, so "?a=1&a=2" signs
                            // a=2. A URL with no query gives an empty map, which is still signed.
                            paramsMap.put(key, value);
                        }
                    }
                }
                String signValue =
                        signParams(context, url, paramsMap, postData);
                return signValue;
            }
        } catch (Exception e) {
            Logger.logException(ApiUtils.class, e);
        }
        return null;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null)
            return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        try {
            // API LEVEL >= 21
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = null;
                NetworkInfo networkInfo = null;
                networks = connectivityManager.getAllNetworks();
                if (networks != null) {
                    for (Network network : networks) {
                        if (network != null) {
                            networkInfo = connectivityManager.getNetworkInfo(network);
                            if (networkInfo != null
                                    && networkInfo.getState() == NetworkInfo.State.CONNECTED)
                                return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Logger.logException(ApiUtils.class, e);
        }

        // On API 21 and later, this second scan also runs whenever the first found nothing
        // connected.
        NetworkInfo[] networkInfoArr = connectivityManager.getAllNetworkInfo();
        if (networkInfoArr != null) {
            for (NetworkInfo networkInfo : networkInfoArr) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null)
            return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        try {
            // Only the active network counts: it must be connected and of TYPE_WIFI. A connected
            // mobile network, or any thrown error, gives false.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null
                    && networkInfo.isConnected()
                    && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        } catch (Throwable e) {
            Logger.logException(ApiUtils.class, e);
        }
        return false;
    }

    /**
     * 获取URL的路径部分
     */
    public static String getUrlPath(String url) {
        String urlPath = null;
        try {
            if (!TextUtils.isEmpty(url)
                    && url.contains(AppSettings.getInstance().getAppName())) {
                URL u = new URL(url);
                if (u != null) {
                    urlPath = u.getPath();
                }
            }
        } catch (Exception e) {
            Logger.logException(ApiUtils.class, e);
        }
        return urlPath;
    }

    /**
     * 判断响应结果中是否为成功的状态
     */
    public static boolean isSuccess(ApiResponseObj payload) {
        // Success means code is exactly the string "0", so "00", " 0" or a null code all fail.
        return payload != null && "0".equals(payload.code);
    }

    public static boolean isSuccess(ApiResponseObj2 payload) {
        // ApiResponseObj2 keeps its code as an int, so only the value 0 counts as success.
        return payload != null && payload.code == 0;
    }
}
