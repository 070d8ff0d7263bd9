package com.cmic.mmnews.topic.event;

/**
 * The topic tab was tapped again: refresh the list shown.
 */
public class TopicRefreshEvent {
}
