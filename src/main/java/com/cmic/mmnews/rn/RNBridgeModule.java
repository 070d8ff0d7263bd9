/*
 * Native module added by RNPackage and exposed to JavaScript under the name RNBridgeModule; it
 * declares no methods for JavaScript to call.
 */
package com.cmic.mmnews.rn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Description :RN 调用原生方法
 */
public class RNBridgeModule extends ReactContextBaseJavaModule {

    public RNBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNBridgeModule";
    }

}
