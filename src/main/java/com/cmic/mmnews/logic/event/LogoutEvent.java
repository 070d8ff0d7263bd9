/*
 * Empty marker object with no fields; its class alone is the message.
 */
package com.cmic.mmnews.logic.event;

public class LogoutEvent {

    public LogoutEvent() {
    }
}
