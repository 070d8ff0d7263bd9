/*
 * Serializable request holder for a news detail call; the fields are public, and each constructor
 * fills only its own subset, leaving the rest at 0 or null.
 */
package com.cmic.mmnews.logic.model;

import java.io.Serializable;

public class NewsDetailRequestBean implements Serializable{

    public long newsId;
    public long curPaperId;
    public int type;
    public String baiduRequestId;
    public int baiduNewsObjType;

    /**
     * The int id widens into the long newsId; curPaperId and type stay 0.
     */
    public NewsDetailRequestBean(int id, int baiduNewsObjType, String baiduRequestId) {
        this.newsId = id;
        this.baiduNewsObjType = baiduNewsObjType;
        this.baiduRequestId = baiduRequestId;
    }

    public NewsDetailRequestBean() { }

    public NewsDetailRequestBean(long newsId, long curPaperId, int type) {
        this.newsId = newsId;
        this.curPaperId = curPaperId;
        this.type = type;
    }



}
