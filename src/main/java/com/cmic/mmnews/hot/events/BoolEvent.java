/*
 * Event object carrying a single boolean flag fixed at construction.
 */
package com.cmic.mmnews.hot.events;

public class BoolEvent {

    public boolean flag ;

    public BoolEvent(boolean flag) {
        this.flag = flag;
    }
}
