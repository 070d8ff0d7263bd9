/*
 * Holds a push item's ids, type, text and two URLs in public fields without name annotations.
 */
package com.cmic.mmnews.model;

public class PushModel {
    public int id;
    public String title;
    public String content;
    public int pushid;
    public int type;
    public String locationurl;
    public String url;
}
