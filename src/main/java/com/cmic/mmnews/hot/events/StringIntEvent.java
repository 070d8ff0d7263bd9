/*
 * Event pairing text with a position; CommonFragment reads them as a channel name and an item
 * index to remove.
 */
package com.cmic.mmnews.hot.events;

public class StringIntEvent {

    public String text;
    public int position;

    public StringIntEvent(String text,int position) {
        this.text = text;
        this.position = position;
    }
}
