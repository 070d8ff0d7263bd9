/*
 * Storage contract for log JSON strings grouped by an integer type.
 */
package com.cmic.mmnews.log.cache;

import java.util.List;

public interface LogCacheStore {

    void addLog(int type, String json);

    boolean isEmpty();

    void addLogs(int type, List<String> jsons);

    List<String> takeLogsByType(int type);
}
