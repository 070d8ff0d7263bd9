package com.cmic.mmnews.hot.events;

/**
 * The list's "refresh" row was tapped: the channel shown refreshes (see CurrentChannelRequestEvent).
 */
public class RefreshEvent extends CurrentChannelRequestEvent {
}
