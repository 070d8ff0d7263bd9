/*
 * Payload-free event; subscribers react to its type alone.
 */
package com.cmic.mmnews.hot.events;

public class NoticeEvent {
}
