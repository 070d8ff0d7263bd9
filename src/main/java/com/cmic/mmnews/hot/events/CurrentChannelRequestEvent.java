package com.cmic.mmnews.hot.events;

/**
 * Asks ChannelPresenter for the channel shown; it answers with a ChannelNameEvent, which makes that
 * channel's list refresh.
 */
public class CurrentChannelRequestEvent {
}
