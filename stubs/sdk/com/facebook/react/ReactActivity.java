// Stand-in for React Native: a plain host and renderer. The JavaScript bundle cannot run in a JVM, so the activity
// sets up the host's packages (their native modules and view managers are created) and shows the main component's
// name, the modules and the bundle it would run in a plain text view.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

public abstract class ReactActivity extends Activity {

    protected String getMainComponentName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder(String.valueOf(getMainComponentName()));
        if (getApplication() instanceof ReactApplication) {
            ReactNativeHost host = ((ReactApplication) getApplication()).getReactNativeHost();
            ReactApplicationContext reactContext = new ReactApplicationContext(getApplicationContext());
            for (ReactPackage reactPackage : host.getPackages()) {
                for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                    text.append('\n').append(module.getName());
                }
                reactPackage.createViewManagers(reactContext);
            }
            text.append('\n').append(host.getJSBundleFile());
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
