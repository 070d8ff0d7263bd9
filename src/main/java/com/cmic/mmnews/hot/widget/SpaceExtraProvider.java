/*
 * Contract for views that report an extra distance to add.
 */
package com.cmic.mmnews.hot.widget;

public interface SpaceExtraProvider {
    /**
     * 返回需要附加的距离
     */
    int getSpaceExtra();
}
