/*
 * Application that hosts React Native. It initialises SoLoader on create and exposes a
 * ReactNativeHost with developer support off and with the main package plus RNPackage. The JS
 * bundle is taken from the rnbundle directory in internal storage when that file exists.
 */
package com.cmic.mmnews.rn;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class RNApplication extends Application implements ReactApplication {

  private final ReactNativeHost reactNativeHost = new ReactNativeHost(this){
    @Override
    public boolean getUseDeveloperSupport() {
      return false;
    }

    @Nullable
    @Override
    protected String getJSBundleFile() {
      // The doubled slash is normalised by File. Returning null when index.android.bundle is
      // absent lets ReactNativeHost fall back to the bundle packaged in the app's assets.
      File f = new File(getFilesDir() + "/rnbundle/"+"/index.android.bundle");
      if(f.exists()) {
        return f.getAbsolutePath();
      }
      return null;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      return Arrays.asList(
          new MainReactPackage(),
          new RNPackage()
      );
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // SoLoader must be initialised before React Native loads its native libraries.
    SoLoader.init(this, /* native exopackage */ false);
  }
}
