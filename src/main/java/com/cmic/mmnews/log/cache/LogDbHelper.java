/*
 * SQLite implementation of LogCacheStore. One table, named cache, holds an autoincrement id, an
 * integer log type and the JSON text. Every public method is synchronized on the helper and first
 * calls openDatabase, which stores the writable database in a shared field. addLogs and
 * takeLogsByType close that database in their finally blocks, and the next call reopens it.
 * Exceptions inside the try blocks are logged and not rethrown.
 */
package com.cmic.mmnews.log.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import com.cmic.mmnews.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class LogDbHelper extends SQLiteOpenHelper implements LogCacheStore {

    private SQLiteDatabase database;

    private static final String TABLE_NAME = "cache";

    /**
     * Database file logcache.db at schema version 1, so onUpgrade has nothing to migrate.
     */
    public LogDbHelper(Context context) {
        super(context, "logcache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_NAME + " (" + "id" + " integer primary key autoincrement, " + "type" + " integer, " + "json" + " text" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Runs before the connection is used and turns on write-ahead logging;
     * setWriteAheadLoggingEnabled exists only from API 16, hence the version check.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        db.enableWriteAheadLogging();
        if (Build.VERSION.SDK_INT >= 16) {
            setWriteAheadLoggingEnabled(true);
        }
    }

    @Override
    public synchronized void addLog(int type, String json) {
        try {
            openDatabase();
            ContentValues v = new ContentValues();
            v.put("type", type);
            v.put("json", json);
            database.insert(TABLE_NAME, null, v);
        } catch (Exception e) {
            Logger.logException(LogDbHelper.class, e);
        }
    }

    /**
     * 查询缓存是否为空
     */
    @Override
    public synchronized boolean isEmpty() {
        Cursor cursor = null;
        // Starts true, so a failed query reports the cache as empty; a single row of any type
        // makes it false.
        boolean result = true;
        try {
            openDatabase();
            cursor = database.query(TABLE_NAME, new String[]{"id"},
                    null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = false;
            } else {
                result = true;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(LogDbHelper.class, e.toString());
        }
        return result;
    }

    @Override
    public synchronized void addLogs(int type, List<String> jsonList) {
        SQLiteStatement statement = null;
        try {
            openDatabase();
            // The id placeholder is never bound, so it inserts as null and SQLite assigns the next
            // autoincrement id. Bindings persist between executions, so only type and json are
            // rebound for each row.
            String sql = "insert into " + TABLE_NAME + " (" + "id" + "," + "type" + "," + "json" + ") values(?,?,?)";
            statement = database.compileStatement(sql);
            // All rows share one transaction: if any insert throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back the whole batch. An empty list commits
            // nothing.
            database.beginTransaction();
            for (String json : jsonList) {
                statement.bindLong(2, type);
                statement.bindString(3, json);
                statement.executeInsert();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logException(LogDbHelper.class, e);
        } finally {
            if (database.isOpen() && database.inTransaction()) {
                database.endTransaction();
            }
            if (statement != null) {
                statement.close();
            }
            database.close();
        }
    }

    @Override
    public synchronized List<String> takeLogsByType(int type) {
        List<String> jsonList = new ArrayList<>();
        Cursor cursor = null;
        try {
            openDatabase();
            // Reading and deleting share one transaction, which commits only after every row of
            // the type is copied and the delete succeeds. With no matching rows nothing is
            // committed and an empty list is returned.
            database.beginTransaction();
            cursor = database.query(TABLE_NAME, new String[]{"id", "type", "json"}, "type" + "=?", new String[]{String.valueOf(type)}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    cursor.getInt(cursor.getColumnIndex("id"));
                    cursor.getInt(cursor.getColumnIndex("type"));
                    String json = cursor.getString(cursor.getColumnIndex("json"));
                    jsonList.add(json);
                } while (cursor.moveToNext());
                if (cursor != null) {
                    cursor.close();
                }
                database.delete(TABLE_NAME, "type" + "=?", new String[]{String.valueOf(type)});
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Logger.error(LogDbHelper.class, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database.isOpen() && database.inTransaction()) {
                database.endTransaction();
            }
            database.close();
        }
        return jsonList;
    }

    /**
     * Synchronized like the other methods, so closing cannot interleave with a running read or
     * write.
     */
    @Override
    public synchronized void close() {
        super.close();
    }

    /**
     * Exceptions from getWritableDatabase are printed and not rethrown, leaving the field as it
     * was.
     */
    private synchronized void openDatabase() {
        try {
            database = getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
