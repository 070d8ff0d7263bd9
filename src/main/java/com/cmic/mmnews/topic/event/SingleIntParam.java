/*
 * Wraps a single int in a public value field set by the constructor.
 */
package com.cmic.mmnews.topic.event;

public class SingleIntParam {

    public int value;

    public SingleIntParam(int value) {
        this.value = value;
    }

}
