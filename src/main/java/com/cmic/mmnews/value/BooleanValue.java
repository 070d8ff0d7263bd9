/*
 * Wraps one public mutable boolean so that every holder of the reference sees updates.
 */
package com.cmic.mmnews.value;

public class BooleanValue {

    public boolean flag;

    public BooleanValue(boolean flag) {
        this.flag = flag;
    }
}
