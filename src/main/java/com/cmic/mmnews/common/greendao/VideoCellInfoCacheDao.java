/*
 * Maps VideoCellInfoCache entities to VIDEO_CELL_INFO_CACHE rows for greenDAO. CacheManager
 * reaches the table from saveVideoCellInfos and getVideoCellInfos, storing the caller's key in
 * CHANNEL_NAME. Each row carries an autoincrement id, that key, the int day of its last save, and
 * the VideoCellInfo list encoded to text by VideoCellInfoConverter. The Property ordinals, the
 * createTable column order, the bind indexes and the cursor offsets all describe the same four
 * columns, so a change to any one must be repeated in the rest.
 */
package com.cmic.mmnews.common.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cmic.mmnews.common.bean.VideoCellInfo;
import com.cmic.mmnews.common.bean.VideoCellInfoCache;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "VIDEO_CELL_INFO_CACHE".
*/
public class VideoCellInfoCacheDao extends AbstractDao<VideoCellInfoCache, Long> {

    public static final String TABLENAME = "VIDEO_CELL_INFO_CACHE";

    /**
     * Properties of entity VideoCellInfoCache.<br/>
     * Properties of entity.
     */
    public static class Properties{
        /**
         * Ordinal 0 with the primary-key flag; its column is _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The column CacheManager queries on. It holds the key given to saveVideoCellInfos and
         * carries no unique constraint.
         */
        public final static Property ChannelName = new Property(1, String.class, "channelName", false, "CHANNEL_NAME");
        /**
         * Day of year of the latest save. On read it is compared with newsCacheDays, since this
         * table has no limit of its own.
         */
        public final static Property Date = new Property(2, int.class, "date", false, "DATE");
        /**
         * Kept as String because the stored value is the converter's text form of the list.
         */
        public final static Property VideoCellInfos = new Property(3, String.class, "videoCellInfos", false, "VIDEO_CELL_INFOS");
    };

    /**
     * Encodes lists in bindValues and decodes them in readEntity.
     */
    private final VideoCellInfoCache.VideoCellInfoConverter converter = new VideoCellInfoCache.VideoCellInfoConverter();

    public VideoCellInfoCacheDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Passing true makes the create a no-op when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATE is NOT NULL to match the primitive field. With AUTOINCREMENT, SQLite never reuses
        // an id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_CELL_INFO_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHANNEL_NAME\" TEXT," + // 1: channelName
                "\"DATE\" INTEGER NOT NULL ," + // 2: date
                "\"VIDEO_CELL_INFOS\" TEXT);"); // 3: videoCellInfos
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_CELL_INFO_CACHE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, VideoCellInfoCache entity) {
        // The statement is reused, so old values are cleared first; skipped null fields then bind
        // as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Index 1 for ordinal 0, as SQLite numbers parameters from 1.
            stmt.bindLong(1, id);
        }
 
        String channelName = entity.getChannelName();
        if (channelName != null) {
            stmt.bindString(2, channelName);
        }
        // Always bound, because a primitive int cannot be null.
        stmt.bindLong(3, entity.getDate());
 
        List<VideoCellInfo> videoCellInfos = entity.getVideoCellInfos();
        if (videoCellInfos != null) {
            // Encoded only when the list exists. A NULL column decodes back to a null list without
            // calling the converter.
            stmt.bindString(4, converter.convertToDatabaseValue(videoCellInfos));
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoCellInfoCache entity) {
        // Android SQLiteStatement variant with the same bindings as the overload above; the two
        // must match.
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
 
        List<VideoCellInfo> videoCellInfos = entity.getVideoCellInfos();
        if (videoCellInfos != null) {
            stmt.bindString(4, converter.convertToDatabaseValue(videoCellInfos));
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The entity's columns begin at offset in the cursor, so the key is read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoCellInfoCache readEntity(Cursor cursor, int offset) {
        // Arguments go in constructor order: id, channelName, date, videoCellInfos. The NOT NULL
        // date column is read with getInt and no null check.
        VideoCellInfoCache entity = new VideoCellInfoCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // channelName
            cursor.getInt(offset + 2), // date
            cursor.isNull(offset + 3) ? null : converter.convertToEntityProperty(cursor.getString(offset + 3)) // videoCellInfos
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoCellInfoCache entity, int offset) {
        // Overwrites an existing object's fields from the cursor using the same mapping.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannelName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.getInt(offset + 2));
        entity.setVideoCellInfos(cursor.isNull(offset + 3) ? null : converter.convertToEntityProperty(cursor.getString(offset + 3)));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VideoCellInfoCache entity, long rowId) {
        // Records the row id SQLite assigned, so the same object can later be updated or deleted.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VideoCellInfoCache entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(VideoCellInfoCache entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Enables the in-place update that saveVideoCellInfos performs when a row for the key
        // already exists.
        return true;
    }
    
}
