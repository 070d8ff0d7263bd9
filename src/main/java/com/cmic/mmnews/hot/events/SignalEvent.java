/*
 * Payload-free event that acts purely as a signal through its type.
 */
package com.cmic.mmnews.hot.events;

public class SignalEvent {
}
