/*
 * Holds two ints plus a mode taken from the like flag: true gives mode 1 and false gives mode 2.
 */
package com.cmic.mmnews.topic.event;

public class TripleParam {

    public int first;
    public int second;
    public int mode;

    public TripleParam(int first, int second, boolean like) {
        this.first = first;
        this.second = second;
        this.mode = like ? 1 : 2;
    }

}
