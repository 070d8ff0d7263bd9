/*
 * Pairs a list item of any type with an int type code and an optional tag; it is Serializable, so
 * it can travel whole only if its item and tag are serializable too.
 */
package com.cmic.mmnews.common.bean;

import java.io.Serializable;

/**
 * 新闻列表数据和频道类型的包装类
 */
public class ItemInfoWrapper<T> implements Serializable{

    /**
     * 列表数据
     */
    public T t;

    /**
     * 数据的类型
     */
    public int type;

    /**
     * Opaque extra value for callers; nothing in this class reads it.
     */
    public Object tag;

    /**
     * Leaves type at its default of 0; use the two-argument constructor or setType to give it a
     * value.
     */
    public ItemInfoWrapper(T t) {
        this.t = t;
        this.type = type;
    }

    public ItemInfoWrapper(T t, int type) {
        this.type = type;
        this.t = t;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T get() {
        return t;
    }

    public void set(T t) {
        this.t = t;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

}
