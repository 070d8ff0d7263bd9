/*
 * Entry point for ACTION_VIEW links from outside the app. A link outside the app's scheme is
 * dropped. Otherwise it is routed directly when the application is initialised, or handed to the
 * splash page as "DEST_PAGE" when it is not. If routing reports failure the home page opens
 * instead, and the activity finishes in every case.
 */
package com.cmic.mmnews.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cmic.mmnews.BaseApplication;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.util.AppUrl;

/**
 * 功能: 处理外部scheme链接的跳转
 */
public class NotifyActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(NotifyActivity.class, "onCreate");
        Intent intent = getIntent();
        String action = intent.getAction();

        // Other actions, and a VIEW intent without data, skip straight to finish.
        if (Intent.ACTION_VIEW.equals(action)) {
            try {
                Uri uri = intent.getData();
                if (uri != null) {
                    AppUrl appUrl = new AppUrl(uri.toString());
                    if (!appUrl.isAppScheme()) {
                        Logger.info(NotifyActivity.class, "url is invalid");
                        finish();
                        return;
                    }

                    boolean success;
                    if (BaseApplication.getInstance().isAppInit()) {
                        success = Router.getInstance().navigate(NotifyActivity.this, uri.toString(), null);
                    } else {
                        Intent splashIntent = new Intent();
                        // 从最近任务中启动时不再携带目标页面
                        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                            // A task relaunched from recents replays its original intent; the
                            // bitwise flag test leaves the destination out in that case, so the
                            // splash page does not reopen an old link.
                            splashIntent.putExtra("DEST_PAGE", uri.toString());
                        }
                        success = Router.getInstance().navigate(NotifyActivity.this, "mmnews://splash", splashIntent);
                    }

                    // 跳转失败时回到首页
                    if (!success) {
                        Router.getInstance().navigate(NotifyActivity.this, "mmnews://goHome", null);
                    }
                }
            } catch (Exception e) {
                Logger.logException(NotifyActivity.class, e);
            }
        }

        Logger.info(NotifyActivity.class, "finish");
        finish();
    }
}
