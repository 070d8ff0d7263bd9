/*
 * Plain holder for a page's name, id, type, update time and expiry time, all set through its one
 * constructor.
 */
package com.cmic.mmnews.common.bean;

public class NewsprintTimeBean {
    public long expressTime;
    public String name;
    public int id;
    public int type;
    public long updateTime;

    public NewsprintTimeBean(String name, int id, int type, long updateTime, long expressTime) {
        this.name = name;
        this.id = id;
        this.type = type;
        this.updateTime = updateTime;
        this.expressTime = expressTime;
    }
}
