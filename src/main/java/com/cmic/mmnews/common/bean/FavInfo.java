/*
 * Holds only an integer code field.
 */
package com.cmic.mmnews.common.bean;

public class FavInfo {

    public int code;
}
