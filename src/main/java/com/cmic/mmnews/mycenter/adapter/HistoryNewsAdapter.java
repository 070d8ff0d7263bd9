/*
 * Adds a delete checkbox to each reading-history row. The checkbox writes the row's isChooseDelete
 * flag and passes every change to the listener set by setOnItemCheckedListener. Rows are recycled,
 * so each bind restores the checkbox from the news' own flags rather than from whatever row the
 * view showed before.
 */
package com.cmic.mmnews.mycenter.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.mycenter.R;

import java.util.List;

/**
 * The reading-history rows: in edit mode each row shows a checkbox, and tapping the row toggles
 * it.
 */
public class HistoryNewsAdapter extends PushNewsAdapter {
    private OnItemCheckedListener listener;

    public interface OnItemCheckedListener {
        void onItemChecked(NewsInfo news, boolean isChecked);
    }

    public HistoryNewsAdapter(List<ItemInfoWrapper<NewsInfo>> data) {
        super(data);
    }

    /**
     * Returns this, so the call can be chained onto the constructor.
     */
    public HistoryNewsAdapter setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.listener = listener;
        return this;
    }

    public List<ItemInfoWrapper<NewsInfo>> getData() {
        return data;
    }

    @Override
    protected void bindNews(View item, final NewsInfo news) {
        super.bindNews(item, news);
        final CheckBox deleteBox = (CheckBox) item.findViewById(R.id.cb_history_delete);
        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not fire the previous row's callback and flip that news' flag.
        deleteBox.setOnCheckedChangeListener(null);
        deleteBox.setVisibility(news.showBtnDelete ? View.VISIBLE : View.GONE);
        deleteBox.setChecked(news.isChooseDelete);
        deleteBox.setOnCheckedChangeListener((box, isChecked) -> {
            news.isChooseDelete = isChecked;
            if (listener != null) {
                listener.onItemChecked(news, isChecked);
            }
        });
        // Only in edit mode does the row click replace the one set by super.bindNews; otherwise
        // tapping the row still opens the article.
        if (news.showBtnDelete) {
            item.setOnClickListener(v -> deleteBox.toggle());
        }
    }
}
