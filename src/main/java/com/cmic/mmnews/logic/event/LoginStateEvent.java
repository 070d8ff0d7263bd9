/*
 * Carries no data; receivers react to its type alone, as a signal.
 */
package com.cmic.mmnews.logic.event;

public class LoginStateEvent {

    public LoginStateEvent() {

    }
}
