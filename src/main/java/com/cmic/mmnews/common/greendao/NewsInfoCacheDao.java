/*
 * Maps NewsInfoCache entities to rows of NEWS_INFO_CACHE for greenDAO's AbstractDao, which calls
 * these methods when CacheManager inserts, updates, queries or deletes news cache rows. Each row
 * has an autoincrement id key, a channel name, an int day, and the news list flattened into one
 * TEXT column by NewsInfoConverter. The Property ordinals, the column order in createTable, the
 * 1-based bind positions and the cursor offsets all describe the same four columns. A column
 * change therefore has to be made in all of them together.
 */
package com.cmic.mmnews.common.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.bean.NewsInfoCache;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "NEWS_INFO_CACHE".
*/
public class NewsInfoCacheDao extends AbstractDao<NewsInfoCache, Long> {

    public static final String TABLENAME = "NEWS_INFO_CACHE";

    /**
     * Properties of entity NewsInfoCache.<br/>
     * Properties of entity.
     */
    public static class Properties{
        /**
         * Ordinal 0 together with the primary-key flag ties this property to the _id column. The
         * ordinals are the column positions used everywhere else in the class.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * CacheManager matches rows on this property; the column has no unique constraint.
         */
        public final static Property ChannelName = new Property(1, String.class, "channelName", false, "CHANNEL_NAME");
        public final static Property Date = new Property(2, int.class, "date", false, "DATE");
        /**
         * Typed String because the column holds the converter's text form, not the List itself.
         */
        public final static Property NewsInfos = new Property(3, String.class, "newsInfos", false, "NEWS_INFOS");
    };

    /**
     * One converter instance serves both directions: writing in bindValues and reading in
     * readEntity.
     */
    private final NewsInfoCache.NewsInfoConverter converter = new NewsInfoCache.NewsInfoConverter();

    public NewsInfoCacheDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows. DATE is NOT NULL
        // because the entity holds it as a primitive int.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_INFO_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHANNEL_NAME\" TEXT," + // 1: channelName
                "\"DATE\" INTEGER NOT NULL ," + // 2: date
                "\"NEWS_INFOS\" TEXT);"); // 3: newsInfos
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_INFO_CACHE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, NewsInfoCache entity) {
        // Clearing first matters because statements are reused. A null field below is skipped, and
        // only a cleared parameter reads as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // The bind index is the property ordinal plus one, since SQLite parameters count from
            // 1.
            stmt.bindLong(1, id);
        }
 
        String channelName = entity.getChannelName();
        if (channelName != null) {
            stmt.bindString(2, channelName);
        }
        // Bound without a null check because the day is a primitive.
        stmt.bindLong(3, entity.getDate());
 
        List<NewsInfo> newsInfos = entity.getNewsInfos();
        if (newsInfos != null) {
            // A null list leaves the column NULL, which readEntity turns back into null without
            // calling the converter.
            stmt.bindString(4, converter.convertToDatabaseValue(newsInfos));
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsInfoCache entity) {
        // Same bindings for Android's SQLiteStatement; both overloads have to stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String channelName = entity.getChannelName();
        if (channelName != null) {
            stmt.bindString(2, channelName);
        }
        stmt.bindLong(3, entity.getDate());
 
        List<NewsInfo> newsInfos = entity.getNewsInfos();
        if (newsInfos != null) {
            stmt.bindString(4, converter.convertToDatabaseValue(newsInfos));
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the key sits at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewsInfoCache readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order: id, channelName, date, newsInfos. The date is
        // read with getInt and no null check because the column is NOT NULL.
        NewsInfoCache entity = new NewsInfoCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // channelName
            cursor.getInt(offset + 2), // date
            cursor.isNull(offset + 3) ? null : converter.convertToEntityProperty(cursor.getString(offset + 3)) // newsInfos
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsInfoCache entity, int offset) {
        // Refreshes an existing object in place, using the same column mapping as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannelName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.getInt(offset + 2));
        entity.setNewsInfos(cursor.isNull(offset + 3) ? null : converter.convertToEntityProperty(cursor.getString(offset + 3)));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NewsInfoCache entity, long rowId) {
        // Copies SQLite's new row id into the entity, so a later update or delete of the same
        // object finds its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NewsInfoCache entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NewsInfoCache entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows in-place updates, which CacheManager relies on when saving over an existing
        // channel row.
        return true;
    }
    
}
