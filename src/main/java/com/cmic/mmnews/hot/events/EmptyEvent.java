/*
 * Payload-free event whose type alone carries the meaning to subscribers.
 */
package com.cmic.mmnews.hot.events;

public class EmptyEvent {
}
