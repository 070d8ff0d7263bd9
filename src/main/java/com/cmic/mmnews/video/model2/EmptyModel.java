package com.cmic.mmnews.video.model2;

/**
 * description：Do nothing
 */

public class EmptyModel {
}
