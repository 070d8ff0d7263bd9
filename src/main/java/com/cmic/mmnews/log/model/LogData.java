/*
 * One log entry: type selects the upload group (1 is sent as "pagejson", any other value as
 * "funjson"), and json is the entry's JSON text.
 */
package com.cmic.mmnews.log.model;

public class LogData {
    public int type;
    public String json;

}
