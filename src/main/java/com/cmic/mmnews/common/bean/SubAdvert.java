package com.cmic.mmnews.common.bean;

/**
 * One page of a shop-window advert (NewsInfo.subAdverts). The entry with sort -1 is the "more"
 * link, whose name is shown as its text.
 */
public class SubAdvert {
    public long id;
    public int sort;
    public int contentType;
    /**
     * Numeric id of the advertised object as text; empty means id is used.
     */
    public String objectId;
    public String ahreportid;
    public Ahadtracking aohaiTracking;

    private String name;
    private String title;
    private String tagName;
    private String source;
    private String image;
    private String url;
    private int objectType;

    public long getId() {
        return id;
    }

    public int getSort() {
        return sort;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getTagName() {
        return tagName;
    }

    public String getSource() {
        return source;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public int getObjectType() {
        return objectType;
    }
}
