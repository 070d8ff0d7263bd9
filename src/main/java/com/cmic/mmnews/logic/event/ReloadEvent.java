/*
 * An instance carries nothing; its type is the whole signal.
 */
package com.cmic.mmnews.logic.event;

public class ReloadEvent {


    public ReloadEvent() {
    }
}
