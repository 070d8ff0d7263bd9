/*
 * Wraps one int count in a public value field set by the constructor.
 */
package com.cmic.mmnews.topic.event;

public class CountParam {

    public int value;

    public CountParam(int i) {
        this.value = i;
    }

}
