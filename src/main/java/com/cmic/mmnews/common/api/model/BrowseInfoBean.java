/*
 * Plain holder pairing an object id with its object type.
 */
package com.cmic.mmnews.common.api.model;

public class BrowseInfoBean {
    public long objId;
    public int objType;

    public BrowseInfoBean(long objId, int objType) {
        this.objId = objId;
        this.objType = objType;
    }
}
