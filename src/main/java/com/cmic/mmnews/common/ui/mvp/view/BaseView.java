package com.cmic.mmnews.common.ui.mvp.view;

/**
 * Marker for every view a presenter talks to; each view interface declares its own methods.
 */
public interface BaseView {
}
