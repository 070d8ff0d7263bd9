/*
 * Process-wide wrapper over one SharedPreferences file opened in private mode. The eager singleton
 * must receive a Context through init or initWithName before any get or put, because until then
 * both the preferences and the editor are null. A later init call switches every caller to the
 * newly named file.
 */
package com.cmic.mmnews.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceHelper {

    private static String DEFAULT_PREF_NAME = "aspire-pref";

    private SharedPreferences sharedPreferences;

    private SharedPreferences.Editor editor;

    private String prefName;

    private static PreferenceHelper instance = new PreferenceHelper();

    private PreferenceHelper() {
    }

    public static PreferenceHelper getInstance() {
        return instance;
    }

    public void init(Context ctx) {
        initWithName(ctx, null);
    }

    /**
     * A null or empty name selects DEFAULT_PREF_NAME.
     */
    public void initWithName(Context ctx, String name) {
        this.prefName = (TextUtils.isEmpty(name))
                ? DEFAULT_PREF_NAME : name;

        sharedPreferences = ctx.getSharedPreferences(this.prefName, Context.MODE_PRIVATE);
        // One editor is kept and reused for every put.
        editor = sharedPreferences.edit();
    }

    public void putString(String key, String value) {
        // Each put commits at once, synchronously on the calling thread, and the success result of
        // commit is discarded.
        editor.putString(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public int getInt(String key, int def) {
        return sharedPreferences.getInt(key, def);
    }

    public String getString(String key, String def) {
        return sharedPreferences.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return sharedPreferences.getBoolean(key, def);
    }

    public float getFloat(String key, float def) {
        return sharedPreferences.getFloat(key, def);
    }

    public long getLong(String key, long def) {
        return sharedPreferences.getLong(key, def);
    }
}
