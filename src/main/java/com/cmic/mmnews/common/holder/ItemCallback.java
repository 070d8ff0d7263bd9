/*
 * Callback stored on a BaseViewHolder under a key, given a position.
 */
package com.cmic.mmnews.common.holder;

public interface ItemCallback {
    void onSelect(int position);
}
