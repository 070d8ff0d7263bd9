package com.cmic.mmnews.common.ui.view.toast;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.cmic.mmnews.common.utils.AppUtils;

/**
 * Shows one toast at a time with the application context; a new message replaces the last one.
 */
public class ToastManager {

    private static final ToastManager instance = new ToastManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Toast toast;

    public static ToastManager getInstance() {
        return instance;
    }

    public void show(String message) {
        show(message, null);
    }

    /**
     * Shows the fallback when the message is empty.
     */
    public void show(String message, String fallback) {
        final String text = TextUtils.isEmpty(message) ? fallback : message;
        if (TextUtils.isEmpty(text) || AppUtils.getApplication() == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                cancel();
                toast = Toast.makeText(AppUtils.getApplication(), text, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
