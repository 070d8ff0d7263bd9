/*
 * Event object carrying one integer value fixed at construction.
 */
package com.cmic.mmnews.hot.events;

public class IntValueEvent {

    public int value;

    public IntValueEvent(int value) {
        this.value = value;
    }
}
