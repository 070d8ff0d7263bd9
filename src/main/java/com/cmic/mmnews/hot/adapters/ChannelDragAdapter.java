/*
 * Draws news channels in a draggable grid. Each cell shows the channel name, a delete icon in edit
 * mode, an orange colour for the selected name and smaller text for long names. Channels with
 * status 0 cannot be dragged and show no delete icon. hiddenItem marks one cell to draw invisible:
 * addChannel sets it and clearHiddenItem clears it.
 */
package com.cmic.mmnews.hot.adapters;

import android.graphics.Color;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.model.NewsChannel;
import com.cmic.mmnews.hot.widget.draggrid.DragGridBaseAdapter;

import java.util.List;

/**
 * 新闻drag
 */
public class ChannelDragAdapter extends DragGridBaseAdapter<NewsChannel> {

    /**
     * first holds the position to draw invisible; the Boolean is stored as false and not read
     * here.
     */
    private Pair<Integer, Boolean> hiddenItem;
    private String selectedName = "";

    public ChannelDragAdapter(List<NewsChannel> datas){
        super(datas);
    }


    /**
     * 绘制子视图，和我们正常写法一样
     */
    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {



        // A new drag_item view is inflated on every call, whatever convertView holds.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drag_item, null) ;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .drag_item, null);
        }

        NewsChannel item = getData().get(position);

        TextView textView = (TextView) convertView.findViewById(R.id.text_item) ;
        ImageView deleteIv = (ImageView) convertView.findViewById(R.id.channel_del) ;

        // In edit mode the delete icon shows, except on status 0 channels, which also get a
        // transparent background. Outside edit mode, every cell gets the grey rounded background
        // and no icon.
        if (isEditMode()) {
            deleteIv.setVisibility(View.VISIBLE);
            if (item.getStatus() == 0){
                deleteIv.setVisibility(View.GONE);
                textView.setBackgroundColor(0);
            }
        }else {
            deleteIv.setVisibility(View.GONE);
            textView.setBackgroundResource(R.drawable.rect_grey_r3);
        }

        if (getData().get(position).getName().equals(selectedName)) {
            textView.setTextColor(Color.parseColor("#f65913"));
        } else {
            textView.setTextColor(Color.parseColor("#212121"));
        }

        // Names of five or more characters drop to 12sp; for example, a five-character name gets
        // 12sp and a four-character name gets 14sp.
        if (getData().get(position).getName().length() >= 5){
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        }else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        }

        textView.setText(item.getName());

        // first is an Integer compared with an int, so it unboxes and the values are compared.
        if (hiddenItem != null && hiddenItem.first == position) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * 设置可以进行拖拽
     */
    @Override
    public boolean canDrag(int position) {
        return getData().get(position).getStatus() != 0;
    }

    /**
     * 添加元素
     */
    public void addChannel(NewsChannel channelItem) {
        getData().add(channelItem);
        if (hiddenItem != null) {
            hiddenItem = null;
        }
        // Marks position getCount()-1 to draw invisible until clearHiddenItem runs.
        hiddenItem = new Pair<Integer, Boolean>(getCount()-1, false);
        notifyDataSetChanged();
    }

    /**
     * 移除
     */
    public void removeChannel(int position) {
        getData().remove(position);
        notifyDataSetChanged();
    }

    /**
     * 删除隐藏Item
     */
    public void clearHiddenItem() {
        // Refreshes only when a hidden cell was set, so an idle call causes no redraw.
        if (hiddenItem != null) {
            hiddenItem = null;
            notifyDataSetChanged();
        }
    }

    /**
     * No refresh is triggered, so the new highlight appears only on the next redraw.
     */
    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }
}
