/*
 * Holds a row view and binds no data of its own.
 */
package com.cmic.mmnews.common.card;

import android.view.View;

import com.cmic.mmnews.common.holder.BaseViewHolder;

public class BlankHolder extends BaseViewHolder {
    public BlankHolder(View itemView) {
        super(itemView);
    }
}
