/*
 * Hosts a React Native screen named NewsDetail and builds the intent that opens it, carrying the
 * news id in a data URI.
 */
package com.cmic.mmnews.rn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.react.ReactActivity;

public class RNNewsDetailActivity extends ReactActivity {

    public static Intent getMIntent(Activity activity,int newsId) {

        Intent intent = new Intent(activity, RNNewsDetailActivity.class);
        String path = "mmnews://newsdetail?newsid="+newsId;
        intent.setData(Uri.parse(path));
        return intent;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getMainComponentName() {
        // Must match the component name registered with AppRegistry on the JavaScript side.
        return "NewsDetail";
    }

}
