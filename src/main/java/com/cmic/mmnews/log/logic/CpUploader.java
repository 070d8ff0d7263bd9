/*
 * Uploads a batch of JSON log strings on a background Handler and puts the batch back into the
 * recorder's cache when the upload fails. The entries are joined into one JSON array and sent as a
 * single request parameter. Type 1 goes under the "pagejson" key and any other type under
 * "funjson". A null response, a non-zero result_code or any exception all send the same list back
 * through LogRecorder.uploadCache, so the logs are kept for a later attempt.
 */
package com.cmic.mmnews.log.logic;

import android.content.Context;
import android.os.Handler;

import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.RequestParams;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.log.model.CpResonseModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 使用CP的接口上报日志
 */
class CpUploader {
    private LogRecorder recorder;
    private Handler handler;
    private Context context;
    CpUploader(Handler handler, LogRecorder recorder, Context context) {
        this.handler = handler;
        this.recorder = recorder;
        this.context = context;
    }

    /**
     * Does nothing unless a handler exists and the list is non-empty; the work is posted, so this
     * returns before the request is made.
     */
    void upload(int type, List<String> logs) {
        if (handler != null && logs != null && logs.size() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // This is the same list reference as logs, not a copy; that same list is what
                    // gets requeued on failure.
                    List<String> list = logs;
                    RequestParams params;
                    try {
                        params = new RequestParams(true);
                        params.addParam("mode", 2);
                        StringBuilder builder = new StringBuilder();
                        builder.append("[");
                        for (String jsonCache : logs) {
                            builder.append(jsonCache).append(",");
                        }
                        // Drops the trailing comma. The emptiness check in upload ensures at least
                        // one comma exists, so ["{a}","{b}"] becomes "[{a},{b}]".
                        builder.deleteCharAt(builder.length() - 1);
                        builder.append("]");
                        String json;
                        if(type == 1){
                            json = "pagejson";
                        }else{
                            json = "funjson";
                        }
                        Logger.info(CpUploader.class, "jsonCache:" + builder.toString());
                        params.addParam(json, builder.toString());
                        CpResonseModel response = (CpResonseModel) ApiRequest.requestByParamsWithBody(context.getApplicationContext(), params, new TypeToken<CpResonseModel>() {
                        }.getType());
                        // Failed uploads are handed to the recorder thread, which writes them back
                        // to the cache for the sender to pick up again.
                        if (response == null || response.result_code != 0) {
                            recorder.uploadCache(type, list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        recorder.uploadCache(type, list);
                    }
                }

            });
        }
    }
}
