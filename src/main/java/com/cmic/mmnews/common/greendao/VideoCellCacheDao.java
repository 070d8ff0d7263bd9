/*
 * Maps VideoCellCache entities to VIDEO_CELL_CACHE rows for greenDAO. CacheManager's
 * saveVideoCells and getVideoCells use it, keying rows by the string they pass, which lands in
 * CHANNEL_NAME. Each row stores an autoincrement id, that key, the int day of the last save, and
 * the VideoCell list as text produced by VideoCellConverter. The four Property ordinals, the
 * createTable columns, the bind indexes and the cursor offsets describe one layout and must stay
 * in step.
 */
package com.cmic.mmnews.common.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cmic.mmnews.common.bean.VideoCell;
import com.cmic.mmnews.common.bean.VideoCellCache;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "VIDEO_CELL_CACHE".
*/
public class VideoCellCacheDao extends AbstractDao<VideoCellCache, Long> {

    public static final String TABLENAME = "VIDEO_CELL_CACHE";

    /**
     * Properties of entity VideoCellCache.<br/>
     * Properties of entity.
     */
    public static class Properties{
        /**
         * Primary key at ordinal 0, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Lookup column for CacheManager's where clause. It holds whatever key string the caller
         * saved with, and the schema does not make it unique.
         */
        public final static Property ChannelName = new Property(1, String.class, "channelName", false, "CHANNEL_NAME");
        /**
         * Day of year of the last save, checked against newsCacheDays on read.
         */
        public final static Property Date = new Property(2, int.class, "date", false, "DATE");
        /**
         * String-typed because the column keeps the encoded text of the list.
         */
        public final static Property VideoCells = new Property(3, String.class, "videoCells", false, "VIDEO_CELLS");
    };

    /**
     * The same converter encodes in bindValues and decodes in readEntity.
     */
    private final VideoCellCache.VideoCellConverter converter = new VideoCellCache.VideoCellConverter();

    public VideoCellCacheDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // When ifNotExists is true, an existing table is left as it is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATE is NOT NULL since the entity field is a primitive int. AUTOINCREMENT prevents reuse
        // of deleted ids.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_CELL_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHANNEL_NAME\" TEXT," + // 1: channelName
                "\"DATE\" INTEGER NOT NULL ," + // 2: date
                "\"VIDEO_CELLS\" TEXT);"); // 3: videoCells
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_CELL_CACHE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, VideoCellCache entity) {
        // Clearing is needed because null fields are skipped below; a cleared parameter binds as
        // NULL instead of a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters are 1-based, hence index 1 for ordinal 0.
            stmt.bindLong(1, id);
        }
 
        String channelName = entity.getChannelName();
        if (channelName != null) {
            stmt.bindString(2, channelName);
        }
        // No null check, as the day is a primitive.
        stmt.bindLong(3, entity.getDate());
 
        List<VideoCell> videoCells = entity.getVideoCells();
        if (videoCells != null) {
            // A null list is left unbound and so stored as NULL, which reads back as null without
            // the converter.
            stmt.bindString(4, converter.convertToDatabaseValue(videoCells));
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoCellCache entity) {
        // Same bindings through Android's SQLiteStatement; keep this overload identical to the one
        // above.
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
 
        List<VideoCell> videoCells = entity.getVideoCells();
        if (videoCells != null) {
            stmt.bindString(4, converter.convertToDatabaseValue(videoCells));
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin, so the id is at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoCellCache readEntity(Cursor cursor, int offset) {
        // Constructor arguments run id, channelName, date, videoCells. The date uses getInt with
        // no null test because the column is NOT NULL.
        VideoCellCache entity = new VideoCellCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // channelName
            cursor.getInt(offset + 2), // date
            cursor.isNull(offset + 3) ? null : converter.convertToEntityProperty(cursor.getString(offset + 3)) // videoCells
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoCellCache entity, int offset) {
        // In-place refresh of an existing object, using the same column mapping.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannelName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.getInt(offset + 2));
        entity.setVideoCells(cursor.isNull(offset + 3) ? null : converter.convertToEntityProperty(cursor.getString(offset + 3)));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VideoCellCache entity, long rowId) {
        // Puts the new SQLite row id on the entity, so later updates or deletes address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VideoCellCache entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(VideoCellCache entity) {
        // An entity with a null id counts as not yet inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Permits the in-place update that saveVideoCells uses when the key already has a row.
        return true;
    }
    
}
