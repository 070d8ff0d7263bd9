/*
 * Holds business fields in a LinkedHashMap and renders them as JSON through Gson; insertion order
 * is kept in the output, and toString returns that same JSON.
 */
package com.cmic.mmnews.log.model;

import com.google.gson.Gson;

import java.util.LinkedHashMap;

public class Data {
    public LinkedHashMap<String, Object> bussiness = new LinkedHashMap<String, Object>();

    public String toString() {
        return treeMapToJson();
    }

    public String treeMapToJson() {
        Gson gson = new Gson();
        return gson.toJson(bussiness);
    }
}
