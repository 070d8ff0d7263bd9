/*
 * Holds an integer x and y pair, both given to the constructor.
 */
package com.cmic.mmnews.logic.event;

public class PositionEvent {
    public int x,y;

    public PositionEvent(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
