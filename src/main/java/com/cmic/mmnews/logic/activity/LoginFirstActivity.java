/*
 * Base for activities that need a logged-in user, meaning LoginGate reports a stored phone number.
 * Without one, onCreate skips the subclass's setup and rebuilds the address that opened the
 * activity: the intent's data URI, or else the subclass default. It appends the intent extras as
 * query parameters, sends the result as "from_uri" to the validate route and finishes.
 * super.onCreate runs in both cases.
 */
package com.cmic.mmnews.logic.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter;
import com.cmic.mmnews.logic.freeflow.LoginGate;

import java.util.Iterator;
import java.util.Set;

/**
 * 用户未登录时，需要用登陆的操作
 */
public abstract class LoginFirstActivity<T extends BasePresenter> extends SwiperBackActivity<T> {
    /**
     * Used when the launching intent carries no data URI; an empty value means no return address
     * is passed to the validate view.
     */
    protected abstract String getDefaultUrl();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!LoginGate.hasPhoneNumber()) {
            // Set before super.onCreate, which this method calls only at its end.
            setSkipInit(true);

            Intent availableActivity;
            if (getIntent() != null) {
                // 记录登录之前要打开的页面
                Uri uri = getIntent().getData();
                String uriStr;
                if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                    uriStr = uri.toString();

                } else {
                    uriStr = getDefaultUrl();
                }

                if (!TextUtils.isEmpty(uriStr)) {
                    Bundle md = getIntent().getExtras();
                    if (md != null && !md.isEmpty()) {
                        // Each extra whose toString is non-empty becomes an encoded "key=value&"
                        // pair; extras with null or empty values are dropped.
                        Set<String> sets = md.keySet();
                        if (sets != null && sets.size() > 0) {
                            Iterator<String> ite = sets.iterator();
                            StringBuilder builder = new StringBuilder();
                            while (ite.hasNext()) {
                                String key = ite.next();
                                Object value = md.get(key);
                                if (value != null && !TextUtils.isEmpty(value.toString())) {
                                    builder.append(Uri.encode(key)).append('=').append(Uri.encode(value.toString())).append('&');
                                }
                            }

                            int length = builder.length();
                            if (length > 0) {
                                builder.deleteCharAt(length - 1);
                                if (!uriStr.contains("?")) {
                                    uriStr += "?" + builder.toString();
                                } else if (uriStr.endsWith("?") || uriStr.endsWith("&")) {
                                    uriStr += builder.toString();
                                } else
                                    uriStr += "&" + builder.toString();
                            }
                        }
                    }

                    availableActivity = new Intent();
                    availableActivity.putExtra("from_uri", uriStr);

                } else {
                    availableActivity = null;
                }
            } else {
                availableActivity = null;
            }
            // Navigates with null extras when there is no return address.
            Router.getInstance().navigate(this, "mmnews://validateviewcontroller", availableActivity);
            finish();
        }
        super.onCreate(savedInstanceState);
    }
}
