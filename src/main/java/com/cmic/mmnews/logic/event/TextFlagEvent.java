/*
 * Carries either a flag or a text: each constructor sets one field and leaves the other at false
 * or null.
 */
package com.cmic.mmnews.logic.event;

public class TextFlagEvent {

    public boolean flag;

    public String text;

    public TextFlagEvent(boolean flag) {
        this.flag = flag;
    }

    public TextFlagEvent(String text) {
        this.text = text;
    }
}
