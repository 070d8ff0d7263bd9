/*
 * Wraps one public mutable int so that every holder of the reference sees changes.
 */
package com.cmic.mmnews.value;

public class IntValue {
    public int number;

    public IntValue(int number) {
        this.number = number;
    }
}
