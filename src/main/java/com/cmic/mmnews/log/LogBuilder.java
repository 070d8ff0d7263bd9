/*
 * Builds one analytics log entry, uploads it, and falls back to the local cache when the upload
 * fails. Callers create a builder with a type, chain addParam calls, then call send. On errors
 * other than the filtered 404 case, send passes the same builder to sendInBackground, where
 * LogOnSubscribe calls emitLogData and LogDataConsumer records the result.
 */
package com.cmic.mmnews.log;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.api.exception.NotFoundResourceException;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.log.model.CpResonseModel;
import com.cmic.mmnews.log.model.Data;
import com.cmic.mmnews.log.model.LogData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import rx.Observable;
import rx.Subscriber;

public class LogBuilder {
    /**
     * 1 为页面日志，2 为功能日志
     */
    private int type;

    private Data data;

    private LogBuilder(int type) {
        this.type = type;
        data = new Data();
    }

    public static LogBuilder create(int type) {
        return new LogBuilder(type);
    }

    /**
     * The map is created on first use and keeps insertion order, which becomes the JSON key order;
     * re-adding a key replaces its value but keeps its position.
     */
    public LogBuilder addParam(String key, Object value) {
        if (data.bussiness == null) {
            data.bussiness = new LinkedHashMap<String, Object>();
        }
        data.bussiness.put(key, value);
        return this;
    }

    public void send(final Context context) {
        Observable.create(new Observable.OnSubscribe<CpResonseModel>() {
            @Override
            public void call(Subscriber<? super CpResonseModel> subscriber) {
                try {
                    RequestParams params = new RequestParams(true);
                    params.addParam("mode", 1);
                    String jsonData = new Gson().toJson(data.bussiness);
                    // Type 1 goes under pagejson and any other type under funjson. This reads the
                    // int field before the local Type declared below shadows it.
                    String keyName = type == 1 ? "pagejson" : "funjson";
                    Logger.info(LogBuilder.class, "json:" + jsonData);
                    params.addParam(keyName, jsonData);
                    Type type = new TypeToken<CpResonseModel>() {
                    }.getType();
                    CpResonseModel resonseModel = ApiRequest.requestByParamsWithBody(context.getApplicationContext(), params, type);
                    // Only a response with result_code 0 succeeds; a null response or another code
                    // becomes an error carrying the JSON, which leads to caching.
                    if (resonseModel != null && resonseModel.result_code == 0) {
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Exception("Cp is failure,json: " + jsonData));
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).compose(RxTransformers.<CpResonseModel>errorTransformer()).subscribe(new Subscriber<CpResonseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.logException(LogBuilder.class, e);
                if(e instanceof NotFoundResourceException) {
                    NotFoundResourceException notFoundException = (NotFoundResourceException) e;
                    // A 404 is cached only when its status message ends with error.html; an empty
                    // message or any other ending drops the log. Other exceptions and status codes
                    // always reach the cache.
                    if (notFoundException.statusCode == 404) {
                        // 404 时只有跳转到 error.html 的情况才缓存日志
                        if (TextUtils.isEmpty(notFoundException.statusMessage) || !notFoundException.statusMessage.endsWith("error.html")) {
                            return;
                        }
                    }
                }
                sendInBackground();
            }

            @Override
            public void onNext(CpResonseModel cpResonseModel) {

            }
        });
    }

    /**
     * Cache path: the OnSubscribe emits one LogData built from this builder, and LogDataConsumer
     * records it or ErrorLogConsumer logs the failure.
     */
    private void sendInBackground() {
        Observable.create(LogOnSubscribe.create(this))
                .compose(RxTransformers.ioTransformer())
                .subscribe(LogDataConsumer.getInstance(), ErrorLogConsumer.getInstance());
    }

    void emitLogData(Subscriber subscriber) {
        LogData logData = new LogData();
        try {
            Logger.info(LogBuilder.class, "thread name = " + Thread.currentThread().getName());
            logData.type = type;
            // The cached entry uses Data.toString, not the Gson text uploaded by send; a failure
            // here reaches the subscriber's onError.
            logData.json = data.toString();
            subscriber.onNext(logData);
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

}
