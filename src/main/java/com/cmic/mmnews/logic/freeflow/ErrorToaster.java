/*
 * Turns request failures into user-facing toasts and turns API response envelopes into
 * SimpleException values. showError picks a message from the exception type. Both
 * toSimpleException overloads return null when the response reports success or has no message, so
 * callers must read null as "no error".
 */
package com.cmic.mmnews.logic.freeflow;

import android.text.TextUtils;

import com.cmic.mmnews.common.api.exception.NetworkErrorException;
import com.cmic.mmnews.common.api.exception.NotConnectionException;
import com.cmic.mmnews.common.api.exception.NotFoundResourceException;
import com.cmic.mmnews.common.api.exception.SimpleException;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.model.ApiResponseObj2;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;

public class ErrorToaster {

    /**
     * The instanceof checks run in order, so a subclass of a handled type is caught by the first
     * branch it matches. Any other Throwable, including null, shows nothing.
     */
    public static void showError(Throwable error) {
        if (error instanceof NetworkErrorException) {
            NetworkErrorException e = (NetworkErrorException) error;
            // Error code 500 gets the server-overload message; every other network error code gets
            // the weak-network message.
            if (e.errorCode == 500) {
                ToastManager.getInstance().show("服务器挤爆了，休息下再试试吧");
            } else {
                ToastManager.getInstance().show("网络不给力，请稍后重试");
            }
        }
        else if (error instanceof SimpleException) {
            SimpleException e = (SimpleException) error;
            // A SimpleException whose statusMessage is null or empty is dropped without a toast.
            if (!TextUtils.isEmpty(e.statusMessage)) {
                ToastManager.getInstance().show(e.statusMessage);
            }
        }
        else if (error instanceof NotConnectionException) {
            ToastManager.getInstance().show("网络不给力，请稍后重试");
        }
        else if (error instanceof NotFoundResourceException) {
            ToastManager.getInstance().show("服务器挤爆了，休息下再试试吧");
        }
    }

    public static SimpleException toSimpleException(ApiResponseObj response) {
        // A null response is reported as code -1 with the weak-network message.
        if (response == null) {
            return new SimpleException(-1, "网络不给力，请稍后重试");
        }
        // Code "0" means success. A non-zero code with an empty msg also gives null.
        // Integer.valueOf needs the code to be numeric text, e.g. "1002" becomes 1002.
        if (!"0".equals(response.code) && !TextUtils.isEmpty(response.msg)) {
            return new SimpleException(Integer.valueOf(response.code), response.msg);
        }
        return null;
    }

    public static SimpleException toSimpleException(ApiResponseObj2 response) {
        if (response == null) {
            return new SimpleException(-1, "网络不给力，请稍后重试");
        }
        // Same rule as the string-code overload, except the code is already an int.
        if (response.code != 0 && !TextUtils.isEmpty(response.msg)) {
            return new SimpleException(response.code, response.msg);
        }
        return null;
    }
}
