/*
 * Event object carrying two booleans: the constructor stores isUpdate as first and isPraise as
 * second.
 */
package com.cmic.mmnews.hot.events;

public class TwoBoolEvent {

    public boolean first ;
    public boolean second ;

    public TwoBoolEvent(boolean isUpdate,boolean isPraise) {
        this.first = isUpdate;
        this.second = isPraise;
    }

}
