/*
 * Handles a tap on a push notification carried as JSON in the "PUSH_DATA" extra, doing its work in
 * initViews and then finishing. With the app initialised, the payload goes straight to
 * PushNotifier.handleClick. Otherwise the splash page is opened, carrying the click target as
 * "DEST_PAGE" when one is returned. An empty or missing payload just closes the activity.
 */
package com.cmic.mmnews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmic.mmnews.BaseApplication;
import com.cmic.mmnews.R;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.activity.BaseActivity;
import com.cmic.mmnews.push.PushNotifier;

/**
 * 处理接收到的Push消息
 */
public class PushActionActivity extends BaseActivity {

    @Override
    public int getContentLayoutId() {
        return R.layout.push_action_activity;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        if (getIntent() != null) {
            String pushJson = getIntent().getStringExtra("PUSH_DATA");
            if (!TextUtils.isEmpty(pushJson)) {
                if (BaseApplication.getInstance().isAppInit()) {
                    PushNotifier.handleClick(PushActionActivity.this, pushJson);
                } else {
                    // 如果应用未初始化完毕，先打开开屏页，再跳转到目标页面
                    String destPageUrl = PushNotifier.getClickUrl(PushActionActivity.this, pushJson);
                    Intent splashIntent = new Intent();
                    // Without a target URL the splash page opens with no destination.
                    if (!TextUtils.isEmpty(destPageUrl)) {
                        splashIntent.putExtra("DEST_PAGE", destPageUrl);
                    }
                    Router.getInstance().navigate(PushActionActivity.this, "mmnews://splash", splashIntent);
                }
            }
        }

        // 处理完成之后，finish掉当前Activity
        finish();
    }

    @Override
    public void initPresenter() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
