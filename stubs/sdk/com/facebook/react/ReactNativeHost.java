// Stand-in for React Native: the host settings an application gives (packages, bundle file, developer support).
// No JavaScript engine runs; ReactActivity reads the packages to set up the app's modules.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    protected ReactNativeHost(Application application) {
    }

    public abstract boolean getUseDeveloperSupport();

    protected String getJSBundleFile() {
        return null;
    }

    protected abstract List<ReactPackage> getPackages();
}
