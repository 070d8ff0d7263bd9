/*
 * React package listed by RNApplication's host. It contributes one native module, RNBridgeModule,
 * built with the given React context, and no view managers.
 */
package com.cmic.mmnews.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RNPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module instance is built each time React asks this package for its modules.
        List<NativeModule> nativeModules = new ArrayList<>();
        nativeModules.add(new RNBridgeModule(reactContext));
        return nativeModules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
