/*
 * Keeps recent search keywords as one comma-joined preference string, newest first, with a
 * repeated keyword moved to the front.
 */
package com.cmic.mmnews.hot.utils;

import android.text.TextUtils;

import com.cmic.mmnews.common.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchHistory {

    /**
     * Returns a new mutable list, or null when nothing is stored or the string holds only commas.
     * A keyword containing a comma comes back as separate entries.
     */
    public static ArrayList<String> getHistory() {
        String history = PreferenceHelper.getInstance().getString("search_history", "");
        if (!TextUtils.isEmpty(history)) {
            ArrayList<String> list = new ArrayList<String>(Arrays.asList(history.split(",")));
            if (list != null && list.size() > 0) {
                return list;
            }
        }
        return null;
    }

    /**
     * 保存搜索关键词，最多保存9个，超出则删除最旧的
     */
    public static void addHistory(String key) {
        if (!TextUtils.isEmpty(key)) {
            ArrayList<String> keyList = getHistory();
            if (keyList == null) {
                keyList = new ArrayList<>();
            }
            // A repeated key is moved to the front instead of being added twice.
            if (keyList.contains(key)) {
                keyList.remove(key);
            }
            keyList.add(0, key);
            // Adding the new key makes at most 10 entries, and dropping the last one keeps 9; with
            // 9 stored, a new key removes the oldest.
            if (keyList.size() >= 10) {
                keyList.remove(keyList.size() - 1);
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < keyList.size(); i++) {
                sb.append(keyList.get(i));
                if (i != keyList.size() - 1) {
                    sb.append(",");
                }
            }
            PreferenceHelper.getInstance().putString("search_history", sb.toString());
        }
    }

    public static void clearHistory() {
        PreferenceHelper.getInstance().putString("search_history", "");
    }

}
