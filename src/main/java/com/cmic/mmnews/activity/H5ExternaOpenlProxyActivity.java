/*
 * Forwards an externally opened H5 link and closes itself without showing content. onCreate reads
 * the incoming extras and percent-decodes "url" into a "urlstring" extra on the same intent. It
 * then routes to the news page when a news or photo-set id is present, or otherwise starts
 * WebViewActivity with a display flag. The activity finishes at the end of onCreate and again in
 * onPause, so it never stays on screen.
 */
package com.cmic.mmnews.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmic.mmnews.R;
import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.logic.activity.WebViewActivity;

/**
 * 功能: 接收外部打开的h5链接，有新闻id或图集id时打开新闻页面，否则用WebView打开url
 */

public class H5ExternaOpenlProxyActivity extends SwiperBackActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(H5ExternaOpenlProxyActivity.class,"onCreate");
        Intent intent = getIntent();
        if (intent != null) {
            try {
                boolean webviewFlag=false;
                //跳转到新闻
                String toNewUrl = intent.getStringExtra("url");
                //新闻id
                int newsId = intent.getIntExtra("newsid", 0);
                //图集id
                int photoId = intent.getIntExtra("photoid", 0);
                // A missing "setitems" extra defaults to 1, which leaves webviewFlag false; any
                // other value, such as 0, sets it true.
                int showitems=intent.getIntExtra("setitems", 1);
                if(showitems!=1){
                    webviewFlag=true;
                }
                String url = toNewUrl;
                if (!TextUtils.isEmpty(toNewUrl)) {
                    // Uri.decode turns escapes back into characters, e.g. "a%20b" becomes "a b"; a
                    // null or empty url is passed through unchanged.
                    url = Uri.decode(toNewUrl);
                }
                intent.putExtra("urlstring", url);

                // The incoming intent itself is forwarded, so every original extra reaches the
                // next page along with "urlstring".
                if(newsId > 0|| photoId > 0){
                    Router.getInstance().navigate(H5ExternaOpenlProxyActivity.this, "mmnews://activity/newsthird",intent);
                }else{
                    intent.putExtra("INTENT_WEBVIEW_FLAG", webviewFlag);
                    intent.setComponent(new ComponentName(H5ExternaOpenlProxyActivity.this, WebViewActivity.class.getName()));
                    startActivity(intent);
                }
            } catch (Exception e) {
                // A failure is only logged, and finish below still runs.
                Logger.logException(H5ExternaOpenlProxyActivity.class, e);
            }
        }
        finish();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_null;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        this.finish();
    }
}
