/*
 * Carries one activity lifecycle stage together with an integer id that identifies the activity;
 * both fields are public and mutable.
 */
package com.cmic.mmnews.hot.events;

/**
 * 传递 Activity 的生命周期事件
 */

public class ActivityCycleEvent {
    public enum Cycle {
        onCreate, onStart, onResume, onPause, onStop, onDestroy
    }

    public Cycle cycle;
    public int activityId;

    public ActivityCycleEvent(Cycle cycle, int id) {
        this.cycle = cycle;
        activityId = id;
    }
}
