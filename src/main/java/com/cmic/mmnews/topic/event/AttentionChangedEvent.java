package com.cmic.mmnews.topic.event;

/**
 * A topic's follow state changed on its detail page: topic id, follow state (1 followed, 0 not)
 * and the new follower count.
 */
public class AttentionChangedEvent {

    public int first;
    public int second;
    public int third;

    public AttentionChangedEvent(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

}
