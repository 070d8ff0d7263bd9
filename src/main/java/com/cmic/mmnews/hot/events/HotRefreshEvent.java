package com.cmic.mmnews.hot.events;

/**
 * The news tab was tapped again: refresh the list shown (see CurrentChannelRequestEvent).
 */
public class HotRefreshEvent extends CurrentChannelRequestEvent {
}
