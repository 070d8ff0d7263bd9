package com.cmic.mmnews.video.channel.core;

/**
 * Log tag of the video channel code: callers pass ChannelLogger.class to Logger.
 */
public class ChannelLogger {
}
