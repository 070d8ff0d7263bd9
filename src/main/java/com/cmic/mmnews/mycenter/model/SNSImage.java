package com.cmic.mmnews.mycenter.model;

/**
 * A photo picked for the feedback form.
 */
public class SNSImage {
    /**
     * Path of the local image file.
     */
    public String image;
}
