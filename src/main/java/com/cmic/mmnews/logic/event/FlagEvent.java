/*
 * Plain holder for a single enabled flag, fixed by its constructor.
 */
package com.cmic.mmnews.logic.event;

public class FlagEvent {

    public boolean enabled;

    public FlagEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
