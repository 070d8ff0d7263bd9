package com.cmic.mmnews.mycenter.model;

/**
 * Result of a feedback upload. The screen only needs to know that it succeeded, so no field is
 * read.
 */
public class FeedbackUpdateInfoModel {
}
