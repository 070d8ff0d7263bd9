/*
 * Plain mutable holder of share-request fields, with no constructor or checks.
 */
package com.cmic.mmnews.logic.model;

public class ShareInfoRequestBean {
    public long id;
    public int type;
    public int baiduNewsObjType;
    public String baiduRequestId;
}
