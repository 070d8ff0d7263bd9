/*
 * Pairs an integer code with a text value in two public, mutable fields.
 */
package com.cmic.mmnews.video.model2;

/**
 * description：键值对
 */

public class KeyValue {
    public KeyValue(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int code;
    public String text;
}
