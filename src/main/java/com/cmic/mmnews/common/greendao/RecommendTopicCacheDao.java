/*
 * Maps RecommendTopicCache entities to RECOMMEND_TOPIC_CACHE rows for greenDAO. CacheManager's
 * saveRecommendTopics and getRecommendTopics reach the table through this class. A row holds an
 * autoincrement key, the topic name, the int day of its last save, and the list of
 * RecommendModel.RecommendList flattened into text by TopicInfoConverter. Property ordinals, the
 * createTable column order, bind positions and cursor offsets all refer to the same four columns,
 * so they must change together.
 */
package com.cmic.mmnews.common.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cmic.mmnews.common.bean.RecommendTopicCache;
import com.cmic.mmnews.logic.model.RecommendModel;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "RECOMMEND_TOPIC_CACHE".
*/
public class RecommendTopicCacheDao extends AbstractDao<RecommendTopicCache, Long> {

    public static final String TABLENAME = "RECOMMEND_TOPIC_CACHE";

    /**
     * Properties of entity RecommendTopicCache.<br/>
     * Properties of entity.
     */
    public static class Properties{
        /**
         * Key property at ordinal 0, stored in _id. The entity names it mId, so its getters and
         * setters are getMId and setMId.
         */
        public final static Property MId = new Property(0, Long.class, "mId", true, "_id");
        /**
         * The column CacheManager filters on to find a topic's row. Nothing in the schema forbids
         * two rows with the same name.
         */
        public final static Property MName = new Property(1, String.class, "mName", false, "M_NAME");
        /**
         * Day of year of the last save; CacheManager compares it with topicCacheDays.
         */
        public final static Property MDate = new Property(2, int.class, "mDate", false, "M_DATE");
        /**
         * Declared as String because the stored value is the converter's text, not the list.
         */
        public final static Property RecommendInfo = new Property(3, String.class, "recommendInfo", false, "RECOMMEND_INFO");
    };

    /**
     * Shared by bindValues for encoding and by readEntity for decoding.
     */
    private final RecommendTopicCache.TopicInfoConverter converter = new RecommendTopicCache.TopicInfoConverter();

    public RecommendTopicCacheDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // ifNotExists true turns creation into a no-op on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // M_DATE is NOT NULL to match the primitive int field. AUTOINCREMENT means removed ids are
        // not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"RECOMMEND_TOPIC_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mId
                "\"M_NAME\" TEXT," + // 1: mName
                "\"M_DATE\" INTEGER NOT NULL ," + // 2: mDate
                "\"RECOMMEND_INFO\" TEXT);"); // 3: recommendInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECOMMEND_TOPIC_CACHE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, RecommendTopicCache entity) {
        // Cleared so that a skipped null field binds as NULL rather than keeping a value from the
        // statement's previous use.
        stmt.clearBindings();
 
        Long mId = entity.getMId();
        if (mId != null) {
            // Position 1 for ordinal 0; every bind index here is the ordinal plus one.
            stmt.bindLong(1, mId);
        }
 
        String mName = entity.getMName();
        if (mName != null) {
            stmt.bindString(2, mName);
        }
        // The day is always bound, since a primitive cannot be null.
        stmt.bindLong(3, entity.getMDate());
 
        List<RecommendModel.RecommendList> recommendInfo = entity.getRecommendInfo();
        if (recommendInfo != null) {
            // The list is encoded only when present; a null list stays a NULL column and reads
            // back as null.
            stmt.bindString(4, converter.convertToDatabaseValue(recommendInfo));
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecommendTopicCache entity) {
        // Android SQLiteStatement overload with the same bindings; any edit to one overload
        // belongs in the other too.
        stmt.clearBindings();
 
        Long mId = entity.getMId();
        if (mId != null) {
            stmt.bindLong(1, mId);
        }
 
        String mName = entity.getMName();
        if (mName != null) {
            stmt.bindString(2, mName);
        }
        stmt.bindLong(3, entity.getMDate());
 
        List<RecommendModel.RecommendList> recommendInfo = entity.getRecommendInfo();
        if (recommendInfo != null) {
            stmt.bindString(4, converter.convertToDatabaseValue(recommendInfo));
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Columns for this entity start at offset, so the key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RecommendTopicCache readEntity(Cursor cursor, int offset) {
        // Argument order must match the constructor: mId, mName, mDate, recommendInfo. M_DATE
        // needs no null check because it is NOT NULL.
        RecommendTopicCache entity = new RecommendTopicCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mName
            cursor.getInt(offset + 2), // mDate
            cursor.isNull(offset + 3) ? null : converter.convertToEntityProperty(cursor.getString(offset + 3)) // recommendInfo
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecommendTopicCache entity, int offset) {
        // Fills an existing object from the cursor with the same column mapping.
        entity.setMId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMDate(cursor.getInt(offset + 2));
        entity.setRecommendInfo(cursor.isNull(offset + 3) ? null : converter.convertToEntityProperty(cursor.getString(offset + 3)));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RecommendTopicCache entity, long rowId) {
        // Stores the row id SQLite assigned, so later updates and deletes of this object target
        // the right row.
        entity.setMId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RecommendTopicCache entity) {
        if(entity != null) {
            return entity.getMId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RecommendTopicCache entity) {
        // An entity without mId is treated as not yet stored.
        return entity.getMId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets CacheManager overwrite a topic row in place instead of inserting a second one.
        return true;
    }
    
}
