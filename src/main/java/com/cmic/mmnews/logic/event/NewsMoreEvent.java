/*
 * Holds one action chosen from the fixed EventState set of sharing, refresh, open, report and copy
 * options.
 */
package com.cmic.mmnews.logic.event;

public class NewsMoreEvent {
    public EventState state;

    public NewsMoreEvent(EventState state) {
        this.state = state;
    }


    public enum EventState {
        WxFriend, WxZone, Fimily, Refresh, OpenWeb, Report, CopyLink
    }
}
