package com.cmic.mmnews.common.utils;

public class ReceiverUtils {

    /**
     * Told by HomeReceiver when the home key is pressed.
     */
    public interface OnPressHomeKeyListener {
        void onPressHomeKey();
    }
}
