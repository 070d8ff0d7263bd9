package com.cmic.mmnews.common.item.base;

import android.content.Context;
import android.view.View;

import com.cmic.mmnews.common.holder.BaseViewHolder;

/**
 * Base of the feed items that bind through bindData; an adapter's bind call arrives there.
 */
public abstract class BaseItemHolder<T> extends BaseViewHolder<T> {

    protected Context mContext;

    public BaseItemHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    @Override
    public void bind(int position, T data) {
        bindData(position, data);
    }

    public void bindData(int position, T data) {
    }
}
