package com.cmic.mmnews.hot.widget.draggrid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Adapter of a DragGridView: holds the items, the edit mode (in which items can be dragged) and
 * swaps items as a drag passes over them.
 */
public abstract class DragGridBaseAdapter<T> extends BaseAdapter {

    private final List<T> data;
    private boolean editMode;

    public DragGridBaseAdapter(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    public List getChannels() {
        return data;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Items can be dragged only in edit mode.
     */
    public boolean isDragEnabled() {
        return editMode;
    }

    public boolean canDrag(int position) {
        return true;
    }

    /**
     * Moves the item at from to to, shifting the ones between.
     */
    public void swap(int from, int to) {
        if (from < to) {
            Collections.rotate(data.subList(from, to + 1), -1);
        } else {
            Collections.rotate(data.subList(to, from + 1), 1);
        }
        notifyDataSetChanged();
    }

    protected abstract View createItemView(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }
}
