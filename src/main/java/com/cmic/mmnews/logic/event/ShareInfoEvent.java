/*
 * Share details tied to a position; only position comes from the constructor, and the other fields
 * are set directly by users.
 */
package com.cmic.mmnews.logic.event;

public class ShareInfoEvent {
    public String title;
    public String content;
    public String url;
    public int type;
    public int position;

    public ShareInfoEvent(int position) {
        this.position = position;
    }
}
