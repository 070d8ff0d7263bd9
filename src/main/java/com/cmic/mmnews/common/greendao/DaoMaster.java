/*
 * Sets up a greenDAO SQLite database holding four cache tables: news info, recommended topics,
 * video cells and video cell info. The constructor registers each DAO class into the inherited
 * config map, and newSession hands that map to a DaoSession. So a master is built on an open
 * database first, and sessions are then drawn from it. The static helpers create or drop the four
 * tables in one fixed order. The nested helpers call them when the file is created and, in the dev
 * helper, on any upgrade.
 */
package com.cmic.mmnews.common.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and the open helper; raising it makes the platform call onUpgrade
     * on databases created with a lower value.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(NewsInfoCacheDao.class);
        registerDaoClass(RecommendTopicCacheDao.class);
        registerDaoClass(VideoCellCacheDao.class);
        registerDaoClass(VideoCellInfoCacheDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so loading one key twice within it
        // returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        NewsInfoCacheDao.createTable(db, ifNotExists);
        RecommendTopicCacheDao.createTable(db, ifNotExists);
        VideoCellCacheDao.createTable(db, ifNotExists);
        VideoCellInfoCacheDao.createTable(db, ifNotExists);
    }
    
    public static void dropAllTables(Database db, boolean ifExists) {
        NewsInfoCacheDao.dropTable(db, ifExists);
        RecommendTopicCacheDao.dropTable(db, ifExists);
        VideoCellCacheDao.dropTable(db, ifExists);
        VideoCellInfoCacheDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // With false, creation fails for a table that already exists; that does not happen
            // here, since onCreate runs only for a new database file.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and recreates them. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every cached row is lost on any version change, and onCreate then rebuilds the
            // tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
