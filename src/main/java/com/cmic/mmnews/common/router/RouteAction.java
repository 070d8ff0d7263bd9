/*
 * Empty marker type for the interceptor slot kept in each RouteInfo.
 */
package com.cmic.mmnews.common.router;

public interface RouteAction {
}
