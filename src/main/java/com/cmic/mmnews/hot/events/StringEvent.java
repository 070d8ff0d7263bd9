/*
 * Event object carrying a single text string set at construction.
 */
package com.cmic.mmnews.hot.events;

public class StringEvent {

    public String text;


    public StringEvent(String text) {
        this.text = text;
    }
}
