package com.cmic.mmnews.video.event;

/**
 * The video tab was tapped again: refresh the list shown.
 */
public class VideoRefreshEvent {
}
