package com.cmic.mmnews.topic.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmic.mmnews.common.holder.ItemCallback;
import com.cmic.mmnews.common.ui.listener.ClickDebounceListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for the topic list view holders.
 *
 * @param <T> The type of model object.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context context;

    public Map<String, ItemCallback> listeners = null;
    public Map<String, ItemCallback> extraListeners = null;

    public BaseViewHolder(View itemView) {
        super(itemView);

        this.context = itemView.getContext();
        listeners = new HashMap<String, ItemCallback>();
        extraListeners = new HashMap<String, ItemCallback>();
        // Clicks on the whole item reach onClick through ClickDebounceListener rather than
        // directly.
        itemView.setOnClickListener(new ClickDebounceListener(this));
    }

    /**
     * Bind data with view.
     * @param data the model object
     */
    public void bindData(int position, T data) {
    }

    /**
     * Registers a callback under the given key; an existing one is kept.
     */
    public void addListener(String key, ItemCallback itemCallback) {
        // A null or empty key is rejected; other keys are free-form strings that subclasses look
        // up in onClick.
        if(TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Please provide the corret key!");
        }

        // A key mapped to a null callback counts as free, so it can still be filled by a later
        // call.
        if(this.listeners.get(key) == null) {
            this.listeners.put(key, itemCallback);
        }
    }

    public static View inflateView(Context context, int resId, ViewGroup container) {
        // attachToRoot is false because the RecyclerView adds the view itself; the container only
        // supplies layout params.
        return LayoutInflater.from(context).inflate(resId, container, false);
    }

}
