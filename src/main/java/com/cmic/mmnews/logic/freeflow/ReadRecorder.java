/*
 * Keeps read news item ids and ad ids in memory and mirrors each to PreferenceHelper as JSON. News
 * entries are keyed by read time in epoch seconds, so getRecentNewsIds can expire old ones; ad ids
 * are a plain list that never expires. The singleton loads both stores once at construction. Every
 * instance method is synchronized on the instance.
 */
package com.cmic.mmnews.logic.freeflow;

import android.text.TextUtils;

import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 阅读记录,保存已读图文和广告的记录.
 * 单例
 */
public class ReadRecorder {

    /**
     * Maps read time in seconds, as decimal text, to news item id; lookups by id scan the values.
     */
    private HashMap<String, Integer> newsRecord;
    /**
     * Ad ids in the order first read, without duplicates.
     */
    private List<String> advRecord;

    /**
     * volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile ReadRecorder instance;

    /**
     * 从本地缓存里面取出已经读过的图文id和广告id
     */
    private ReadRecorder() {
        newsRecord = new HashMap<>();
        advRecord = new ArrayList<>();

        String figureRecord = PreferenceHelper.getInstance().getString("read_news_recorder", "");
        String advsRecord = PreferenceHelper.getInstance().getString("read_advs_recorder", "");

        if (!TextUtils.isEmpty(figureRecord)) {

            HashMap<String, Integer> mapentry = new Gson().fromJson(figureRecord, new TypeToken<HashMap<String, Integer>>() {
            }.getType());
            if (mapentry != null && mapentry.size() > 0) {
                newsRecord.putAll(mapentry);
            }
        }

        if (!TextUtils.isEmpty(advsRecord)) {
            List<String> listentry = new Gson().fromJson(advsRecord, new TypeToken<List<String>>() {
            }.getType());

            if (listentry != null && listentry.size() > 0) {
                advRecord.addAll(listentry);
            }
        }
    }

    /**
     * 单例
     */
    public static ReadRecorder getInstance() {

        if (instance == null) {
            synchronized (ReadRecorder.class) {
                if (instance == null) {
                    instance = new ReadRecorder();
                }
            }
        }

        return instance;
    }

    /**
     * 记录阅读过的图文Id
     *
     * @param itemId
     */
    public synchronized void recordNewsRead(int itemId) {
        // containsValue is linear in the number of records. An id already present keeps its first
        // timestamp, so reading it again does not extend its lifetime.
        if (!newsRecord.containsValue(itemId)) {
            newsRecord.put(String.valueOf(System.currentTimeMillis() / 1000), itemId);
            // The whole map is reserialised on each new read, which also drops entries already
            // expired from memory.
            PreferenceHelper.getInstance().putString("read_news_recorder", new Gson().toJson(newsRecord)); //保存图文阅读数据在设备上
        }
    }

    public synchronized void recordAdvRead(String advId) {
        if (!advRecord.contains(advId)) {
            advRecord.add(advId);
            PreferenceHelper.getInstance().putString("read_advs_recorder", new Gson().toJson(advRecord)); //保存广告阅读数据在设备上
        }
    }

    /**
     * 返回expirationInSec秒以内阅读过的图文id,以逗号分隔
     */
    public synchronized String getRecentNewsIds(long expirationInSec) {
        // An empty map is reloaded from storage first; after clear the stored text is empty, so
        // nothing comes back.
        if (newsRecord.size() == 0) {
            String  text = PreferenceHelper.getInstance().getString("read_news_recorder", "");
            if (!TextUtils.isEmpty(text)) {
                HashMap<String, Integer> out = new Gson().fromJson(text, new TypeToken<HashMap<String, Integer>>() {
                }.getType());
                if (out != null && out.size() > 0) {
                    newsRecord.putAll(out);
                }
            }
        }

        if (newsRecord.size() > 0) {
            Set<String> keys = newsRecord.keySet();
            if (keys != null && keys.size() > 0) {
                //针对key来操作
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String key = it.next();//key是时间戳的秒值
                    // Example: with expiration 3600 and now 10000, key 6000 is 4000 seconds old
                    // and is removed, while key 7000 (3000 old) stays. An age exactly equal to the
                    // limit is kept.
                    if (System.currentTimeMillis() / 1000 - Long.valueOf(key) > expirationInSec) {//超过过期时间则删除
                        // Removing through the key-set iterator deletes from the map. The stored
                        // JSON keeps these entries until the next recordNewsRead rewrites it.
                        it.remove();
                    }
                }
                //更新newsRecord.
                if (newsRecord.size() > 0) {
                    //序列化为json格式.去掉[]号
                    Collection<Integer> values = newsRecord.values();
                    // Gson writes the values as an array such as [12,34]; dropping the first and
                    // last characters leaves "12,34". Order follows HashMap iteration, not read
                    // time.
                    String ids = new Gson().toJson(values);
                    return ids.substring(1, ids.length() - 1);
                }
            }
        }

        // Empty text when nothing is recorded or every entry has expired.
        return "";
    }

    /**
     * Checks memory only: unlike getRecentNewsIds, it neither reloads from storage nor expires
     * entries.
     */
    public synchronized boolean isNewsRead(int itemId) {
        if (newsRecord != null && newsRecord.size() > 0) {
            return newsRecord.containsValue(itemId);
        } else {
            return false;
        }
    }

    public synchronized boolean isAdvRead(String advId) {
        if (advRecord != null && advRecord.size() > 0) {
            return advRecord.contains(advId);
        }
        return false;
    }

    /**
     * 清空阅读记录的list表,和本地信息
     */
    public synchronized void clear() {
        if (newsRecord != null) {
            newsRecord.clear();
        }
        if (advRecord != null) {
            advRecord.clear();
        }
        //同时清除本地缓存信息
        PreferenceHelper.getInstance().putString("read_news_recorder", "");
        PreferenceHelper.getInstance().putString("read_advs_recorder", "");
    }


}
