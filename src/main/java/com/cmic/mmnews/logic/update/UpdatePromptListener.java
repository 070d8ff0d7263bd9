/*
 * Listener that also shows the update prompt; ApkUpdater always notifies it of download events.
 */
package com.cmic.mmnews.logic.update;

public interface UpdatePromptListener extends UpdateListener{
    void showPrompt(String title, String message, boolean showProgress, boolean forceDownload);
}
