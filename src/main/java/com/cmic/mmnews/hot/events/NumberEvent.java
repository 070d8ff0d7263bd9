/*
 * Event object carrying one integer; the constructor stores its count argument as number.
 */
package com.cmic.mmnews.hot.events;

public class NumberEvent {

    public int number;

    public NumberEvent(int count) {
        this.number = count;
    }
}
