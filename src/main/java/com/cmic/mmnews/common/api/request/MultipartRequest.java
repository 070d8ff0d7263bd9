/*
 * Builds a multipart form POST body from params.multipartParams, adding one part per File value
 * with its file name and an octet-stream type. Values that are not File are skipped.
 */
package com.cmic.mmnews.common.api.request;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MultipartRequest extends RequestStep {
    @Override
    public boolean execute() {
        if (!isReady()) {
            return false;
        }
        state.step = 2;
        if (params.multipartParams != null) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            boolean hasPart = false;
            for (Map.Entry<String, Object> entry : params.multipartParams.entrySet()) {
                if (entry != null) {
                    if (entry.getValue() instanceof File) {
                        hasPart = true;
                        builder.addFormDataPart(entry.getKey(), ((File) entry.getValue()).getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), (File) entry.getValue()));
                    }
                }
            }
            // The body is built only when at least one part was added, so an empty multipart body
            // is never posted.
            MultipartBody multipartBody = hasPart ? builder.build() : null;
            if (multipartBody != null) {
                state.requestBuilder.post(multipartBody);
                return true;
            }
        }
        // Returns false when isReady fails, multipartParams is null or it holds no File values.
        return false;
    }

}
