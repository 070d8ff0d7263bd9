/*
 * Listens for the close-system-dialogs broadcast and calls the listener only when the "reason"
 * extra equals "homekey". Any other reason is logged and ignored, and a missing reason is skipped
 * entirely. A receiver built with the no-argument constructor has a null listener, so it logs but
 * never dispatches.
 */
package com.cmic.mmnews.common.utils.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmic.mmnews.common.utils.LogUtils;
import com.cmic.mmnews.common.utils.ReceiverUtils;

/**
 * 广播监听Home键
 */

public class HomeReceiver extends BroadcastReceiver {

    private ReceiverUtils.OnPressHomeKeyListener listener;

    public HomeReceiver() {
    }

    public HomeReceiver(ReceiverUtils.OnPressHomeKeyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra("reason");
            if (reason != null) {
                LogUtils.log("广播：", "Home键被监听" + reason);
                dispatchReason(reason);
            }
        }
    }

    private void dispatchReason(String reason) {
        switch (reason) {
            case "homekey":
                if (listener != null)
                    listener.onPressHomeKey();
                break;
        }
    }
}
