/*
 * Holds a mutable boolean flag and an int count together in one object.
 */
package com.cmic.mmnews.value;

public class PairValue {
    public boolean flag;
    public int count;

    public PairValue(boolean flag, int count) {
        this.flag = flag;
        this.count = count;
    }
}
