/*
 * Callback that reports which grid position's delete button was tapped.
 */
package com.cmic.mmnews.mycenter.adapter;

import android.view.View;

public interface OnPhotoDeleteListener {
    void onDeleteClick(View view, int position);
}
