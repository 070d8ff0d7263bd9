/*
 * Operations ApkUpdater hands to listeners through onInit: start a download, check the cached file
 * and launch the install.
 */
package com.cmic.mmnews.logic.update;

import android.app.Activity;
import android.content.Intent;

public interface UpdateHandler {
    void startDownload(boolean forceDownload);

    boolean isDownloaded();

    void install(Activity originalActivity, boolean finish);

    Intent getInstallIntent(Activity originalActivity);
}
