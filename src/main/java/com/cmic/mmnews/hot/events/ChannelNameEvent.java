/*
 * Event naming a channel; CommonFragment reacts only when it equals its own channel's name.
 */
package com.cmic.mmnews.hot.events;

public class ChannelNameEvent {

    public String name;

    public ChannelNameEvent(String name) {
        this.name = name;
    }
}
