/*
 * Marker view interface that adds nothing to BaseView.
 */
package com.cmic.mmnews.mycenter.view2;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;

public interface BaseMyCenterView extends BaseView {
}
