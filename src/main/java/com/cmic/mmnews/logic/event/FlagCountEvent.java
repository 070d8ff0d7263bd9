package com.cmic.mmnews.logic.event;

public class FlagCountEvent {

    public boolean flag;

    public int count;

    public FlagCountEvent(boolean flag,int count) {
        this.flag = flag;
        this.count = count;
    }
}
