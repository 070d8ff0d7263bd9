/*
 * Pairs a channel name with an int date, and the constructor sets both public fields.
 */
package com.cmic.mmnews.hot.model;

/**
 * Description：首页是否有最新资讯频道
 */
public class IsNewChannel {

    /**
     * 频道名
     */
    public String channelName;

    public int date;

    public IsNewChannel(String channelName, int date) {
        this.channelName = channelName;
        this.date = date;
    }

}
