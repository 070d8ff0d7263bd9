/*
 * Attaches a POST body when params.formEncoded is set and otherwise leaves the builder untouched.
 * A prepared requestBody wins over formParams. Without one, formParams are joined into a
 * url-encoded form string.
 */
package com.cmic.mmnews.common.api.request;

import com.cmic.mmnews.common.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FormRequest extends RequestStep {
    public static final MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    @Override
    public boolean execute() {
        if (!isReady()) {
            return false;
        }
        state.step = 2;
        if (params.formEncoded) {
            if (params.requestBody != null) {
                state.requestBuilder.post(params.requestBody);
            } else if (params.formParams != null) {
                // Entries follow the TreeMap's key order. Values are url-encoded as UTF-8 but keys
                // are not, so {a="x y", b="1"} becomes a=x+y&b=1.
                StringBuffer stringBuffer = new StringBuffer();
                Iterator<Map.Entry<String, String>> iterator = params.formParams.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> kvs = iterator.next();
                    if (kvs != null) {
                        try {
                            stringBuffer.append(kvs.getKey() + "=" + URLEncoder.encode(kvs.getValue(), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            Logger.logException(FormRequest.class, e);
                        }
                    }
                    if (iterator.hasNext()) {
                        stringBuffer.append("&");
                    }
                }
                RequestBody requestBody = RequestBody.create(formMediaType, stringBuffer.toString());
                state.requestBuilder.post(requestBody);
            }
        }
        // Returns true even when neither body source is set, in which case no body is attached and
        // the request keeps the builder's default method.
        return true;
    }
}
