/*
 * The URI and its scheme are worked out on first use and cached in fields. A failed parse leaves
 * uri null, so it is retried and logged again on each call.
 */
package com.cmic.mmnews.util;

import com.cmic.mmnews.common.utils.Logger;

import java.net.URI;

/**
 * Parses a url string and tells whether it uses the app's own "mmnews" scheme.
 */

public class AppUrl {
    private String url;
    private URI uri;
    private String scheme;

    public AppUrl(String url) {
        this.url = url;
    }

    /**
     * False when the url cannot be parsed or has no scheme, since equals on null returns false.
     */
    public boolean isAppScheme() {
        return "mmnews".equals(parseScheme());
    }

    private String parseScheme() {
        if (scheme == null) {
            URI uri = getUri();
            if (uri != null) {
                scheme = uri.getScheme();
            }
        }
        Logger.info(AppUrl.class, "scheme = " + scheme);
        return scheme;
    }

    public URI getUri() {
        if (uri == null) {
            try {
                uri = URI.create(url);
            }
            catch (Exception e) {
                Logger.error(AppUrl.class, "string can`t ceate URI");
            }
        }
        return uri;
    }
}
