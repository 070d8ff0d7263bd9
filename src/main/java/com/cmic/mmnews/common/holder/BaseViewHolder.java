/*
 * Base for RecyclerView item holders. It keeps the item's Context, sends clicks on the whole item
 * view to onClick, and stores named ItemCallback listeners for subclasses to look up. bind and
 * onClick are empty hooks meant to be overridden. It also offers inflation helpers and checks
 * whether a news or video item counts as free.
 */
package com.cmic.mmnews.common.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmic.mmnews.common.api.config.FreeSettings;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.bean.VideoCell;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected Context context = null;
    protected Map<String, ItemCallback> listeners = null;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        listeners = new HashMap<>();
        itemView.setOnClickListener(this);
    }

    public static View inflateView(Context context, int layoutId) {
        // With a null parent, the layout root's layout_ attributes are not applied.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static View inflateViewWithParent(Context context, int layoutId, ViewGroup parent) {
        // The parent supplies layout parameters without the view being attached, as RecyclerView
        // needs for item views.
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    public void bind(final int position, final T data) {}

    @Override
    public void onClick(View v) {}

    public void registerListener(String key, ItemCallback listener) {
        // An empty key throws, and a key mapped to null can still be replaced.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Please provide the corret key!");
        }
        // the first listener registered for a key is kept
        if (listeners.get(key) == null) {
            listeners.put(key, listener);
        }
    }

    protected boolean isFreeNews(NewsInfo news) {
        return news.isFree == 1 && isFreeAllowed();
    }

    protected boolean isFreeVideo(VideoCell video) {
        return video.isFree == 1 && isFreeAllowed();
    }

    protected boolean isFreeAllowed() {
        // All three must hold: free support is 1, order status is 1 and the free count is 0.
        return FreeSettings.getInstance().getFreeInfo().isSupportFree == 1
                && FreeSettings.getInstance().getFreeInfo().orderStatus == 1 && FreeSettings.getInstance().getFreeCount() == 0;
    }
}
