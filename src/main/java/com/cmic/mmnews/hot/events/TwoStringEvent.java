/*
 * Event object carrying two strings: the constructor's name becomes first and type becomes second.
 */
package com.cmic.mmnews.hot.events;

public class TwoStringEvent {

    public String first;
    public String second;

    public TwoStringEvent(String name, String type) {
        this.first = name;
        this.second = type;
    }
}
