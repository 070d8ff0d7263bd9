/*
 * Keeps four kinds of cached lists in one SQLite database through a single greenDAO session, one
 * row per key: news lists, recommend topics, video cell infos and video cells. A single
 * process-wide instance is created lazily with double-checked locking, and its constructor opens
 * the writable database; close() shuts the helper and clears the instance. Each save looks up the
 * row by its key, then either inserts a new row or overwrites the list, and stamps today's day of
 * year. Each get returns the list only while its age is within the limit read from preferences at
 * construction; otherwise it deletes the row and returns null. All cache methods are synchronized
 * on the instance, so reads, expiry deletes and writes through it never interleave.
 */
package com.cmic.mmnews.common.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.bean.NewsInfoCache;
import com.cmic.mmnews.common.bean.RecommendTopicCache;
import com.cmic.mmnews.common.bean.VideoCell;
import com.cmic.mmnews.common.bean.VideoCellCache;
import com.cmic.mmnews.common.bean.VideoCellInfo;
import com.cmic.mmnews.common.bean.VideoCellInfoCache;
import com.cmic.mmnews.common.utils.DateUtils;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.logic.model.RecommendModel;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.Calendar;
import java.util.List;

/*
 * 基于greenDAO的频道数据缓存，按一年中的第几天判断缓存是否过期
 */
public class CacheManager {
	/**
	 * Freshness limit in days for news rows, and also for both video caches. It is 5 unless the
	 * "news_cache_days" preference holds another value when the instance is built.
	 */
	private int newsCacheDays = 5;
	/**
	 * Limit for recommend-topic rows only, read from "topic_cache_days" in the same way.
	 */
	private int topicCacheDays=5;
	private DaoMaster.DevOpenHelper dbHelper;
	private SQLiteDatabase database;
	private DaoMaster daoMaster;
	private DaoSession daoSession;

	/**
	 * Volatile so that a thread seeing a non-null value on the unlocked first check also sees the
	 * fully built object.
	 */
	private static volatile CacheManager instance;

	/**
	 * The context matters only on the call that creates the instance; later calls return the
	 * existing one and ignore it.
	 */
	public static CacheManager getInstance(Context context) {
		if (instance == null) {
			synchronized (CacheManager.class) {
				// Checked again under the lock so that two threads that both passed the first
				// check build only one instance and open the database once.
				if (instance == null) {
					instance = new CacheManager(context);
				}
			}
		}
		return instance;
	}

	private CacheManager(Context context) {
		// The application context is kept instead of the caller's, so the long-lived helper does
		// not hold an Activity or other short-lived context.
		dbHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "mmnews.db", null);
		// Opens or creates the database file right here, on whichever thread first calls
		// getInstance.
		database = dbHelper.getWritableDatabase();
		daoMaster = new DaoMaster(database);
		daoSession = daoMaster.newSession();
		// Preferences are read only once, so a changed limit takes effect only after close() and a
		// new getInstance.
		newsCacheDays = PreferenceHelper.getInstance().getInt("news_cache_days", newsCacheDays);
		topicCacheDays = PreferenceHelper.getInstance().getInt("topic_cache_days", topicCacheDays);
	}



	/// 释放内存
	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}
		// the next getInstance opens the database again
		instance = null;
	}


	/**
	 * Returns the cached news list for channelName, or null when no row has that name or the row
	 * is too old. A stale row is deleted on the way, so a read can also write.
	 */
	public synchronized List<NewsInfo> getNewsInfos(String channelName){
		NewsInfoCacheDao newsInfoCacheDao = daoSession.getNewsInfoCacheDao();
		QueryBuilder<NewsInfoCache> builder = newsInfoCacheDao.queryBuilder();
		builder = builder.where(NewsInfoCacheDao.Properties.ChannelName.eq(channelName));
		Query<NewsInfoCache> query = builder.build();

		// unique() gives null when nothing matches. saveNewsInfos updates an existing row rather
		// than adding one, so each name normally has a single row.
		NewsInfoCache newsInfoCache = query.unique();
		if(newsInfoCache == null) return null;

		// Freshness is the difference in day of year (1–366). With 5 days: saved on day 100, read
		// on day 104 gives 4, a hit; read on day 106 gives 6, deleted. A negative difference
		// counts as a year rollover and the previous year's length is added: saved 362 in a
		// 365-day year, read on day 3 gives 6, deleted.
		if(DateUtils.daysSinceDayOfYear(newsInfoCache.getDate()) <= newsCacheDays){
			// This can still be null if null was saved, because a null list is stored as a NULL
			// column.
			return newsInfoCache.getNewsInfos();
		} else {
			daoSession.delete(newsInfoCache);
			return null;
		}
	}

	/**
	 * Upserts the list for channelName and restamps the day, so the limit counts from the latest
	 * save. With the default of 5: saved on day 100, saved again on day 103, read on day 107 gives
	 * 4 days, a hit.
	 */
	public synchronized void saveNewsInfos(String channelName, List<NewsInfo> newsInfos){
		NewsInfoCacheDao newsInfoCacheDao = daoSession.getNewsInfoCacheDao();
		QueryBuilder<NewsInfoCache> builder = newsInfoCacheDao.queryBuilder();
		builder = builder.where(NewsInfoCacheDao.Properties.ChannelName.eq(channelName));
		Query<NewsInfoCache> query = builder.build();

		NewsInfoCache newsInfoCache = query.unique();
		// Day of year in the default time zone, 1 to 366. This is the only date stored; the year
		// is not kept.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if(newsInfoCache == null){
			newsInfoCache = new NewsInfoCache();
			newsInfoCache.setChannelName(channelName);
			newsInfoCache.setDate(day);
			newsInfoCache.setNewsInfos(newsInfos);
			// insert writes the new row id back into the entity.
			daoSession.insert(newsInfoCache);

		} else {
			newsInfoCache.setDate(day);
			newsInfoCache.setNewsInfos(newsInfos);
			daoSession.update(newsInfoCache);
		}
	}

	/**
	 * Removes the channel's row if there is one; if there is no row, nothing happens.
	 */
	public synchronized void deleteNewsInfos(String channelName){
		NewsInfoCacheDao newsInfoCacheDao = daoSession.getNewsInfoCacheDao();
		QueryBuilder<NewsInfoCache> builder = newsInfoCacheDao.queryBuilder();
		builder = builder.where(NewsInfoCacheDao.Properties.ChannelName.eq(channelName));
		Query<NewsInfoCache> query = builder.build();

		NewsInfoCache newsInfoCache = query.unique();
		if(newsInfoCache != null)
			newsInfoCacheDao.delete(newsInfoCache);
	}

	/**
	 * Same upsert as saveNewsInfos, but in the topic table keyed by MName.
	 */
	public synchronized void saveRecommendTopics(String topicName,List<RecommendModel.RecommendList> recomendList){
		RecommendTopicCacheDao recomendTopicCacheDao = daoSession.getRecommendTopicCacheDao();
		QueryBuilder<RecommendTopicCache> builder = recomendTopicCacheDao.queryBuilder();
		builder = builder.where(RecommendTopicCacheDao.Properties.MName.eq(topicName));
		Query<RecommendTopicCache> query = builder.build();

		RecommendTopicCache recommendTopicCache = query.unique();
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if(recommendTopicCache == null){
			recommendTopicCache = new RecommendTopicCache();
			recommendTopicCache.setMName(topicName);
			recommendTopicCache.setMDate(day);
			recommendTopicCache.setRecommendInfo(recomendList);
			daoSession.insert(recommendTopicCache);

		} else {
			recommendTopicCache.setMDate(day);
			recommendTopicCache.setRecommendInfo(recomendList);
			daoSession.update(recommendTopicCache);
		}
	}

	/**
	 * Same lookup and expiry as getNewsInfos, but checked against topicCacheDays.
	 */
	public synchronized List<RecommendModel.RecommendList> getRecommendTopics(String topicName){
		RecommendTopicCacheDao recommendTopicCacheDao=daoSession.getRecommendTopicCacheDao();
		QueryBuilder<RecommendTopicCache> builder= recommendTopicCacheDao.queryBuilder();
		builder = builder.where(RecommendTopicCacheDao.Properties.MName.eq(topicName));
		Query<RecommendTopicCache> query= builder.build();

		RecommendTopicCache recommendTopicCache=query.unique();
		if(recommendTopicCache==null){
			return null;
		}

		if(DateUtils.daysSinceDayOfYear(recommendTopicCache.getMDate())<=topicCacheDays){
			return recommendTopicCache.getRecommendInfo();
		}else{
			daoSession.delete(recommendTopicCache);
			return null;
		}
	}

	/**
	 * Only the lookup is guarded. A query failure is logged and reported as a miss (null), while a
	 * failure when deleting a stale row reaches the caller.
	 */
	public synchronized List<VideoCellInfo> getVideoCellInfos(String name) {
		VideoCellInfoCache videoCellInfoCache;
		try {
			VideoCellInfoCacheDao videoCellInfoCacheDao = daoSession.getVideoCellInfoCacheDao();
			QueryBuilder<VideoCellInfoCache> builder = videoCellInfoCacheDao.queryBuilder();
			builder = builder.where(VideoCellInfoCacheDao.Properties.ChannelName.eq(name));
			Query<VideoCellInfoCache> query = builder.build();

			videoCellInfoCache = query.unique();
			if(videoCellInfoCache == null) return null;
		}catch (Exception ex){
			Logger.logException(CacheManager.class, ex);
			return null;
		}

		// Video info rows share the news limit rather than having a limit of their own.
		if (DateUtils.daysSinceDayOfYear(videoCellInfoCache.getDate()) <= newsCacheDays) {
			return videoCellInfoCache.getVideoCellInfos();
		} else {
			daoSession.delete(videoCellInfoCache);
			return null;
		}
	}

	/**
	 * The key is stored in the channel-name column, so getVideoCellInfos must be called with the
	 * same string. If the lookup throws, the error is logged and nothing is saved; failures in
	 * insert or update are not caught.
	 */
	public synchronized void saveVideoCellInfos(String guid, List<VideoCellInfo> videoCellInfos) {
		VideoCellInfoCache videoCellInfoCache;
		try {
			VideoCellInfoCacheDao videoCellInfoCacheDao = daoSession.getVideoCellInfoCacheDao();
			QueryBuilder<VideoCellInfoCache> builder = videoCellInfoCacheDao.queryBuilder();
			builder = builder.where(VideoCellInfoCacheDao.Properties.ChannelName.eq(guid));
			Query<VideoCellInfoCache> query = builder.build();

			videoCellInfoCache = query.unique();
		}catch (Exception ex){
			Logger.logException(CacheManager.class, ex);
			return;
		}

		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (videoCellInfoCache == null) {
			videoCellInfoCache = new VideoCellInfoCache();
			videoCellInfoCache.setChannelName(guid);
			videoCellInfoCache.setDate(day);
			videoCellInfoCache.setVideoCellInfos(videoCellInfos);
			daoSession.insert(videoCellInfoCache);

		} else {
			videoCellInfoCache.setDate(day);
			videoCellInfoCache.setVideoCellInfos(videoCellInfos);
			daoSession.update(videoCellInfoCache);
		}
	}

	/**
	 * Same pattern as saveVideoCellInfos, but for the VideoCell table; getVideoCells reads it back
	 * by the same key.
	 */
	public synchronized void saveVideoCells(String guid, List<VideoCell> videoCells) {
		VideoCellCache videoCellCache;
		try {
			VideoCellCacheDao videoCellCacheDao = daoSession.getVideoCellCacheDao();
			QueryBuilder<VideoCellCache> builder = videoCellCacheDao.queryBuilder();
			builder = builder.where(VideoCellCacheDao.Properties.ChannelName.eq(guid));
			Query<VideoCellCache> query = builder.build();

			videoCellCache = query.unique();
		}catch (Exception ex){
			Logger.logException(CacheManager.class, ex);
			return;
		}

		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (videoCellCache == null) {
			videoCellCache = new VideoCellCache();
			videoCellCache.setChannelName(guid);
			videoCellCache.setDate(day);
			videoCellCache.setVideoCells(videoCells);
			daoSession.insert(videoCellCache);

		} else {
			videoCellCache.setDate(day);
			videoCellCache.setVideoCells(videoCells);
			daoSession.update(videoCellCache);
		}
	}

	/**
	 * Mirrors getVideoCellInfos: a logged lookup error becomes null, and rows older than
	 * newsCacheDays are deleted.
	 */
	public synchronized List<VideoCell> getVideoCells(String name) {
		VideoCellCache videoCellCache;
		try {
			VideoCellCacheDao videoCellCacheDao = daoSession.getVideoCellCacheDao();
			QueryBuilder<VideoCellCache> builder = videoCellCacheDao.queryBuilder();
			builder = builder.where(VideoCellCacheDao.Properties.ChannelName.eq(name));
			Query<VideoCellCache> query = builder.build();

			videoCellCache = query.unique();
			if(videoCellCache == null) return null;
		}catch (Exception ex){
			Logger.logException(CacheManager.class, ex);
			return null;
		}

		if (DateUtils.daysSinceDayOfYear(videoCellCache.getDate()) <= newsCacheDays) {
			return videoCellCache.getVideoCells();
		} else {
			daoSession.delete(videoCellCache);
			return null;
		}
	}
}
