/*
 * Maps AdvertInfo entities to rows of the ADVERT_INFO table for greenDAO's AbstractDao, keyed by a
 * long id stored in "_id". createTable and dropTable manage the schema. The two bindValues
 * overloads write an entity into an insert or update statement. readKey and both readEntity
 * methods read a row back from a cursor, starting at a column offset. The column order is shared
 * by the Properties ordinals, the CREATE TABLE text, the bind indices and the cursor offsets, so a
 * column added or moved in one place must be changed in all four.
 */
package com.cmic.mmnews.common.utils.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cmic.mmnews.common.utils.bean.AdvertInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AdvertInfoDao extends AbstractDao<AdvertInfo, Long> {

    public static final String TABLENAME = "ADVERT_INFO";

    /**
     * Properties of entity AdvertInfo.<br>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key; each ordinal is the cursor offset used in readEntity and
         * one less than the bind index used in bindValues.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Desc = new Property(2, String.class, "desc", false, "DESC");
        public final static Property ImgUrl = new Property(3, String.class, "imgurl", false, "IMGURL");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property LocationUrl = new Property(5, String.class, "locationurl", false, "LOCATIONURL");
        public final static Property DownloadUrl = new Property(6, String.class, "downloadurl", false, "DOWNLOADURL");
        public final static Property BeginTime = new Property(7, String.class, "begintime", false, "BEGINTIME");
        public final static Property EndTime = new Property(8, String.class, "endtime", false, "ENDTIME");

    }

    public AdvertInfoDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing schema does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ADVERT_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"DESC\" TEXT," + // 2: desc
                "\"IMGURL\" TEXT," + // 3: imgurl
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"LOCATIONURL\" TEXT," + // 5: locationurl
                "\"DOWNLOADURL\" TEXT," + // 6: downloadurl
                "\"BEGINTIME\" TEXT," + // 7: begintime
                "\"ENDTIME\" TEXT);"); // 8: endtime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADVERT_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdvertInfo entity) {
        // Null text fields are skipped rather than bound, so stale values from a reused statement
        // must be cleared first; otherwise a null title would be written with the previous
        // entity's title.
        stmt.clearBindings();

        // Bind indices are 1-based, so the column at ordinal n binds at n + 1; for example title,
        // ordinal 1, binds at 2.
        stmt.bindLong(1, entity.getId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }

        String imgurl = entity.getImgurl();
        if (imgurl != null) {
            stmt.bindString(4, imgurl);
        }
        // The type is a primitive int and is always bound, which matches its NOT NULL column.
        stmt.bindLong(5, entity.getType());

        String locationurl = entity.getLocationurl();
        if (locationurl != null) {
            stmt.bindString(6, locationurl);
        }

        String downloadurl = entity.getDownloadurl();
        if (downloadurl != null) {
            stmt.bindString(7, downloadurl);
        }

        String begintime = entity.getBegintime();
        if (begintime != null) {
            stmt.bindString(8, begintime);
        }

        String endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindString(9, endtime);
        }


    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdvertInfo entity) {
        // Same binding as the DatabaseStatement overload, for the plain SQLiteStatement; any
        // change to one must be repeated in the other.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }

        String imgurl = entity.getImgurl();
        if (imgurl != null) {
            stmt.bindString(4, imgurl);
        }
        stmt.bindLong(5, entity.getType());

        String locationurl = entity.getLocationurl();
        if (locationurl != null) {
            stmt.bindString(6, locationurl);
        }

        String downloadurl = entity.getDownloadurl();
        if (downloadurl != null) {
            stmt.bindString(7, downloadurl);
        }

        String begintime = entity.getBegintime();
        if (begintime != null) {
            stmt.bindString(8, begintime);
        }

        String endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindString(9, endtime);
        }

    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so it is read at the offset itself.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public AdvertInfo readEntity(Cursor cursor, int offset) {
        // Text columns are checked with isNull so SQL NULL becomes Java null. id and type are read
        // directly because their columns are NOT NULL.
        AdvertInfo entity = new AdvertInfo(
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desc
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imgurl
                cursor.getInt(offset + 4), // type
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // locationurl
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // downloadurl
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // begintime
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // endtime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdvertInfo entity, int offset) {
        // Fills an existing instance in place, in the same column order as the constructor-based
        // readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImgurl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setLocationurl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDownloadurl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBegintime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEndtime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(AdvertInfo entity, long rowId) {
        // Copies the row id returned by the insert into the entity; because "_id" is declared
        // INTEGER PRIMARY KEY, SQLite uses it as the row id, so the two values are the same.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(AdvertInfo entity) {
        // A null entity has no key, so null is returned instead of dereferencing it.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * The id column is NOT NULL, so every entity has a key and save() is not available.
     */
    @Override
    protected boolean hasKey(AdvertInfo entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    protected AdvertInfoDao(){
        super(null ,null);
    }

}
