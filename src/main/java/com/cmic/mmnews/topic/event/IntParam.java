/*
 * Wraps one int in a public, mutable value field.
 */
package com.cmic.mmnews.topic.event;

public class IntParam {

    public int value;

    public IntParam(int value) {
        this.value = value;
    }

}
