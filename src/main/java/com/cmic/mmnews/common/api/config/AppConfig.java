package com.cmic.mmnews.common.api.config;

import android.content.Context;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

/**
 * 生成签名 key 与请求签名（原由 native 库 appcore 提供，现于本类中实现）
 */
public class AppConfig {

    private static String signKey;

    /**
     * The digest key that the app and its server share, from the settings' sign_key. It is never
     * sent.
     */
    public static String signSecret = "";

    /**
     * Sorts params by key, joins them as k=v&..., appends "&key=" + signSecret and returns the
     * lowercase hex SHA-256 of the UTF-8 text.
     */
    public static String getSignHash(Context context,
                                     Map<String, String> params, int type) {
        TreeMap<String, String> sorted = new TreeMap<>(params);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        sb.append("&key=").append(signSecret);
        try {
            return toHex(MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's own key, sent as api_key: 128 random bits made once per process, lowercase hex.
     */
    public static synchronized String getSignKey() {
        if (signKey == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            signKey = toHex(bytes);
        }
        return signKey;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
