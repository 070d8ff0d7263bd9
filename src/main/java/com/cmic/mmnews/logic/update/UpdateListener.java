/*
 * Receives the update handle and then the download's start, percentage progress, failure and
 * success.
 */
package com.cmic.mmnews.logic.update;

import android.app.Activity;

public interface UpdateListener {
    void onInit(Activity context, UpdateHandler handler);

    void onProgress(long progress);

    void onStart();

    void onFailure();

    void onSuccess();
}
