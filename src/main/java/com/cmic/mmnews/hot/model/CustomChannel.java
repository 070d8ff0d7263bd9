/*
 * createChannel builds a local NewsChannel with the given name, type -100 and status 1.
 * removeCustomChannel deletes the cached news entries stored under a channel name through
 * CacheManager.
 */
package com.cmic.mmnews.hot.model;

import android.content.Context;

import com.cmic.mmnews.common.greendao.CacheManager;

/**
 * Description：自定义频道数据
 */
public class CustomChannel {
    public static NewsChannel createChannel(String channelName) {
        NewsChannel newsChannel = new NewsChannel();
        newsChannel.setName(channelName);
        newsChannel.setType(-100);
        //默认已经订阅，不能编辑
        newsChannel.setStatus(1);
        return newsChannel;
    }

    public static void removeCustomChannel(Context context, String channlName) {
        CacheManager.getInstance(context).deleteNewsInfos(channlName);
    }
}
