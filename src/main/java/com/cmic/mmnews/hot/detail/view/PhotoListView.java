/*
 * Declares callbacks that show photo content strings, their tag strings, or an empty state.
 */
package com.cmic.mmnews.hot.detail.view;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;

import java.util.ArrayList;

/**
 * 类的描述：图集详情的View
 */
public interface PhotoListView extends BaseView {

    void showPhotos(ArrayList<String> contentList);

    void showPhotoTags(ArrayList<String> tagList);

    void showPhotosEmpty();

}
