/*
 * Event object carrying a title string, stored from the constructor's name argument.
 */
package com.cmic.mmnews.hot.events;

public class TitleEvent {

    public String title;
    public TitleEvent(String name) {
        this.title = name;
    }
}
