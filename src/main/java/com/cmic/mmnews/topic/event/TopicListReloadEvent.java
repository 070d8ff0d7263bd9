/*
 * Carries no data; only its type matters to whoever receives it.
 */
package com.cmic.mmnews.topic.event;

public class TopicListReloadEvent {

}
