/*
 * Holds two ints, first and second, as public mutable fields.
 */
package com.cmic.mmnews.topic.event;

public class PairParam {

    public int first;
    public int second;

    public PairParam(int first, int second) {
        this.first = first;
        this.second = second;
    }

}
