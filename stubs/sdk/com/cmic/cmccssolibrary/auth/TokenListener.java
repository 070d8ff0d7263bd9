// Stand-in for the operator SSO SDK: result callback; the JSON carries "resultCode" and, on success, "token".
package com.cmic.cmccssolibrary.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
