package com.cmic.mmnews.hot.events;

/**
 * The home centre advert in home_center_ad changed.
 */
public class HomeCenterAdEvent {
}
