package com.cmic.mmnews.common.router;

import java.net.URLEncoder;

/**
 * Turns a link from the server into a route: web links open in the app's web view route, app
 * routes stay as they are.
 */
public class RouterUtils {

    public static String toRouterUrl(String url) {
        if (url != null && url.startsWith("http")) {
            return "mmnews://webviewcontroller?url=" + URLEncoder.encode(url);
        }
        return url;
    }
}
