// Stand-in for React Native: a native view manager, known to JavaScript by its name.
package com.facebook.react.uimanager;

public abstract class ViewManager {
    public abstract String getName();
}
