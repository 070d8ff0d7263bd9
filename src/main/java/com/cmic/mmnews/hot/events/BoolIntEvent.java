/*
 * Event object pairing a boolean flag with an integer count, both set by the constructor.
 */
package com.cmic.mmnews.hot.events;

public class BoolIntEvent {

    public int count;
    public boolean flag = false;

    public BoolIntEvent(boolean flag,int count) {
        this.flag = flag;
        this.count = count;
    }
}
