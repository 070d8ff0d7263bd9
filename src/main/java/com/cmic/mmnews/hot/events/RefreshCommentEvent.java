package com.cmic.mmnews.hot.events;

/**
 * Asks the news detail to reload its comments from the first page.
 */
public class RefreshCommentEvent {
}
