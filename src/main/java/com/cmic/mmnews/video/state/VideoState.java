/*
 * Holds app-wide playback state in a lazily created singleton: an index, an array of items and a
 * last-played pair of an Integer and a Long. It has no logic of its own, and the getters and
 * setters do no synchronization.
 */
package com.cmic.mmnews.video.state;

import android.support.v4.util.Pair;

public class VideoState {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile VideoState instance;

    private int index;

    private Object[] items;

    private Pair<Integer, Long> lastPlayed;
    
    private VideoState() {}

    /**
     * The first null check skips locking once the instance exists; the second, under the lock,
     * stops two threads from both creating one.
     */
    public static VideoState getInstance() {
        if (null == instance) {
            synchronized (VideoState.class) {
                if (null == instance) {
                    instance = new VideoState();
                }
            }
        }
        return instance;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Object[] getItems() {
        return items;
    }

    public void setItems(Object[] items) {
        this.items = items;
    }

    public Pair<Integer, Long> getLastPlayed() {
        return lastPlayed;
    }

    public void setLastPlayed(Pair<Integer, Long> lastPlayed) {
        this.lastPlayed = lastPlayed;
    }
}
