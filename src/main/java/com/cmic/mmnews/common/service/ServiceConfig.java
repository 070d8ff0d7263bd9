/*
 * Holds the protocol URL from ChannelConfig, read once when the class initializes.
 */
package com.cmic.mmnews.common.service;

import com.cmic.mmnews.common.utils.channel.ChannelConfig;

public class ServiceConfig {

	public final static String CHANNEL = ChannelConfig.getProtocolUrl();
}
