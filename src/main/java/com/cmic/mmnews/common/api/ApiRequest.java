/*
 * Sends API calls and turns their JSON replies into typed objects. Each static request method gets
 * the raw reply string from HttpRequester, passes it through checkResponse, then parses it with
 * JsonUtils into the given Type. The RequestParams-based variants only choose which url, form map
 * and body to hand on. An empty reply raises NoDataException and an unparsable one
 * JsonFormatException, both carrying the url as errorDetail, while a reply whose code is "1003"
 * posts a TokenInvalidEvent and yields null.
 */
package com.cmic.mmnews.common.api;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.mmnews.common.api.exception.JsonFormatException;
import com.cmic.mmnews.common.api.exception.LoanException;
import com.cmic.mmnews.common.api.exception.NoDataException;
import com.cmic.mmnews.common.api.helper.JsonUtils;
import com.cmic.mmnews.common.api.model.BaseApiResponse;
import com.cmic.mmnews.common.api.model.TokenInvalidEvent;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * The static methods send a RequestParams. An instance is the older request style: a RequestParams
 * filled through setPath/setUrl and addParam/put, then sent by ApiCaller through requestByParams.
 */
public class ApiRequest extends RequestParams {

    /**
     * Goes through setPath, so a "./" prefix is trimmed here too.
     */
    public void setUrl(String url) {
        setPath(url);
    }

    /**
     * Returns true when the reply may be parsed and false when it reports an invalid token. A null
     * reply, or one that is "", "{}" or "[]" after trimming, throws NoDataException instead. For
     * example "  []  " throws, while {"code":"1003"} returns false.
     */
    public static boolean checkResponse(String result, String url) throws Exception {
        if (result == null || TextUtils.equals(result, "") || TextUtils.equals("{}", result.trim()) ||
            TextUtils.equals("[]", result.trim())) {
            LoanException exception = new NoDataException();
            exception.errorDetail = url;
            throw exception;
        } else {
            return !isTokenInvalid(url, result);
        }
    }

    // code "1003" in the response marks an invalid access token
    private static boolean isTokenInvalid(String url, String result) {
        // The contains check keeps most replies from being parsed twice; the event is posted only
        // when the parsed code field itself equals "1003".
        if (url != null && result != null && result.contains("1003")) {
            try {
                BaseApiResponse response = (BaseApiResponse) JsonUtils.fromJson(result, BaseApiResponse.class);
                if (response != null) {
                    if ("1003".equals(response.code)) {
                        EventBusManager.getInstance().post(new TokenInvalidEvent());
                        return true;
                    }
                }
            } catch (Exception e) {
                // A reply that mentions 1003 but fails to parse is logged and treated as having a
                // valid token.
                Logger.logException(ApiRequest.class, e);
            }
        }
        return false;
    }

    public static <T> T request(Context context, String url, HashMap<String, String> headers, Type responseType)
            throws Exception {
        // Null here means the executor reported failure, and checkResponse turns it into
        // NoDataException.
        String result = HttpRequester.executeWithParams(context, url, headers);
        // the query string carries tokens and keys, so it is left out of the log
        String logUrl = url != null && url.indexOf('?') >= 0 ? url.substring(0, url.indexOf('?')) : url;
        Logger.info(ApiRequest.class, "DebugTagInfo --> getResponseType: " + logUrl + "\n" + result);
        // A false check means an invalid token, so the method returns null without parsing.
        if (checkResponse(result, url)){
            T data = null;
            try {
                data = (T) JsonUtils.fromJson(result, responseType);
            } catch (Exception e) {
                // Whatever the parse error was, it is replaced by JsonFormatException with the
                // url, and the original cause is not kept.
                LoanException exception = new JsonFormatException();
                exception.errorDetail = url;
                throw exception;
            }
            if (data != null){
                return data;
            }
        }
        // Reached when the token was invalid or the parser returned null.
        return null;
    }

    /**
     * Same check-and-parse path as request, but the reply comes from a multipart send of the
     * objects map, and nothing is logged.
     */
    public static <T> T requestWithObjects(Context context, String url, TreeMap<String, Object> params,
                                                   Type responseType) throws Exception {
        String result = HttpRequester.executeWithObjects(context, url, params);
        if (checkResponse(result, url)){
            T data = null;
            try {
                data = (T) JsonUtils.fromJson(result, responseType);
            } catch (Exception e) {
                LoanException exception = new JsonFormatException();
                exception.errorDetail = url;
                throw exception;
            }
            if (data != null){
                return data;
            }
        }
        return null;
    }

    public static <T> T requestWithBody(Context context, String url, HashMap<String, String> headers,
                                                TreeMap<String, String> params, String body, Type responseType)
            throws Exception {
        String result = HttpRequester.executeWithBody(context, url, headers, params, body);
        if (checkResponse(result, url)){
            T data = null;
            try {
                data = (T) JsonUtils.fromJson(result, responseType);
            } catch (Exception e) {
                LoanException exception = new JsonFormatException();
                exception.errorDetail = url;
                throw exception;
            }
            if (data != null){
                return data;
            }
        }
        return null;
    }

    public static <T> T requestWithHeaders(Context context, String url, HashMap<String, String> headers,
                                                   TreeMap<String, String> params, Type responseType) throws Exception {
        String result = HttpRequester.executeWithHeaders(context, url, headers, params);
        if (checkResponse(result, url)){
            T data = null;
            try {
                data = (T) JsonUtils.fromJson(result, responseType);
            } catch (Exception e) {
                LoanException exception = new JsonFormatException();
                exception.errorDetail = url;
                throw exception;
            }
            if (data != null){
                return data;
            }
        }
        return null;
    }

    /**
     * The sorted parameters go into the url through toQueryUrl. The params HashMap is sent as the
     * header map, and addParam never fills it.
     */
    public static <T> T requestByParams(Context context, RequestParams params, Type responseType)
            throws Exception {
        return request(context, params.toQueryUrl(), params.getParams(), responseType);
    }

    public static <T> T requestByParamsWithBody(Context context, RequestParams params, Type responseType)
            throws Exception {
        // Posts to getHost with the sorted parameters as form fields and baseUrl as the raw body.
        // An empty or null baseUrl attaches no raw body.
        return requestWithBody(context, params.getHost(), params.getParams(),
                params.getSortedParams(), params.getBaseUrl(), responseType);
    }

    public static <T> T requestSecure(Context context, RequestParams params, Type responseType)
            throws Exception {
        // Same as requestByParams, but built on the getAltRequestUrl base.
        return request(context, params.toAltQueryUrl(), params.getParams(), responseType);
    }

    public static <T> T requestSecureWithBody(Context context, RequestParams params, Type responseType)
            throws Exception {
        // Here the sorted parameters go as form fields, not in the url.
        return requestWithHeaders(context, params.getAltRequestUrl(), params.getParams(),
                params.getSortedParams(), responseType);
    }
}
