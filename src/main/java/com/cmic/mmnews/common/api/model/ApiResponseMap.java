/*
 * Response envelope whose payload is a string-keyed map that keeps insertion order.
 */
package com.cmic.mmnews.common.api.model;

import java.util.LinkedHashMap;

public class ApiResponseMap<T> extends  BaseApiResponse{
    public LinkedHashMap<String,T> data;
}
