/*
 * Plain record of one registered route: its path, the class it opens, a mode number and an
 * interceptor.
 */
package com.cmic.mmnews.common.router;

public class RouteInfo {
    public String url;
    public Class<?> targetClass;
    public int mode;
    public RouteAction interceptor;

    public RouteInfo() {
    }

    public RouteInfo(String url, Class<?> targetClass, int mode,
                     RouteAction interceptor) {
        this.url = url;
        this.targetClass = targetClass;
        this.mode = mode;
        this.interceptor = interceptor;
    }
}
