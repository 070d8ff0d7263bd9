package com.cmic.mmnews.common.utils;

import android.net.Uri;

public class UrlUtils {

    /**
     * Last path segment of the url, without query or fragment: "http://h/a/b.mp4?x=1" gives
     * "b.mp4". Null when the url has no path.
     */
    public static String getFileName(String url) {
        return url == null ? null : Uri.parse(url).getLastPathSegment();
    }
}
