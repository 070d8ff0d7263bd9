/*
 * Hot search keyword panel: a two-column grid that does not scroll, plus a "change" text view.
 * setNewData stores the full keyword list, and showNextPage fills the adapter with a circular
 * window of up to pageSize items. Each call moves the window forward and wraps to the start of the
 * list. Taps on the change view and on keyword items are forwarded to listeners registered by the
 * host.
 */
package com.cmic.mmnews.hot.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.BaseLinearLayout;
import com.cmic.mmnews.common.ui.widget.SpaceItemDecoration;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.adapters.HotSearchAdapter;
import com.cmic.mmnews.hot.model.HotSearchModel.HotlistBean.HotSearchBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 热搜词列表组件
 */

@NBSInstrumented
public class HotSearchListView extends BaseLinearLayout implements View.OnClickListener,
        HotSearchAdapter.AdapterItemClickListener {

    private ChangeKeyClickListener changeClickListener; //更换热词监听器
    private RecyclerView hotSearchRecycler;
    private HotSearchAdapter adapter;
    private TextView changeKeyView;

    private HotSearchItemClickListener itemClickListener;

    /**
     * The full keyword list from setNewData. It starts as an empty list handed to the adapter in
     * setupRecyclerView.
     */
    private List<HotSearchBean> hotSearchList;
    /**
     * Reused buffer for the current window. It is cleared and refilled on each paged call.
     */
    private List<HotSearchBean> pageList = new ArrayList<>();
    private int pageSize = 10;
    private int unusedCounter = 0;
    /**
     * startIndex is the first item of the next window. endIndex is the exclusive end of the last
     * slice, or the wrapped count after a wrap.
     */
    private int endIndex = 0, startIndex = 0;


    public HotSearchListView(Context context) {
        super(context);
    }

    public HotSearchListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HotSearchListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

       @Override
    protected int[] getStyleables() {
		return R.styleable.HotSearchListView;
	}

	@Override
    protected void applyAttributes(TypedArray a) {
	}

	@Override
    protected int getLayoutId() {
		return R.layout.merge_hot_search_list_view_layout;
	}

    @Override
    protected void initViews() {
        changeKeyView = (TextView) ViewUtils.findViewAndSetClick(this, R.id.tv_change_hot_key, this);
        hotSearchRecycler = (RecyclerView) findViewById(R.id.rcv_hot_search_list);
    }

    @Override
    protected void initListeners() {
        setOrientation(LinearLayout.VERTICAL);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        SpaceItemDecoration itemSpaceDec = new SpaceItemDecoration(0,0,16,16);
        hotSearchRecycler.addItemDecoration(itemSpaceDec);

        // Two vertical columns with vertical scrolling turned off, so the grid shows only the
        // current page.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        hotSearchRecycler.setLayoutManager(gridLayoutManager);

        // The adapter needs a list at once. The real data arrives later through setNewData.
        hotSearchList = new ArrayList<>();
        adapter = new HotSearchAdapter(hotSearchList);
        hotSearchRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    public void setNewData(@Nullable List<HotSearchBean> data) {
        hotSearchList = data;
        // Resetting both indexes makes a new list start its first window at item 0. A null or
        // empty list hides the whole view and leaves the adapter as it was.
        startIndex = endIndex = 0;
        if (hotSearchList == null || hotSearchList.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        showNextPage();
    }

    /**
     * refresh page
     */
    public void showNextPage() {
        // A list of pageSize items or fewer is shown whole, and the indexes are not advanced, so
        // "change" shows the same items.
        if(hotSearchList.size() <= pageSize){
            adapter.setData(hotSearchList);
            return;
        }

        pageList.clear();

        // The end is capped at the list size. For example, with 25 items and startIndex 20,
        // endIndex becomes 25 and items 20 to 24 are taken.
        endIndex = endIndex + pageSize >= hotSearchList.size() ? hotSearchList.size() : endIndex + pageSize;
        pageList.addAll(hotSearchList.subList(startIndex,endIndex));

        if(endIndex == hotSearchList.size()) {
            // Wrap-around: the page is topped up from the start. With 25 items and startIndex 20,
            // endIndex becomes 10 - 5 = 5, so items 0 to 4 are appended and the next window begins
            // at 5. With 20 items the wrap adds nothing and restarts at 0.
            endIndex = pageSize - (hotSearchList.size() - startIndex);
            pageList.addAll(hotSearchList.subList(0,endIndex));
        }
        adapter.setData(pageList);
        startIndex = endIndex;

    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Only the change view's id is handled, and nothing happens when no listener is set.
        if (v.getId() == R.id.tv_change_hot_key && changeClickListener != null) {
            changeClickListener.onChangeClick(v);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onItemClick(View view, String searchTag) {
        // Forwards the adapter's tapped keyword. With no listener registered the tap is dropped.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, searchTag);
        }
    }

    public interface ChangeKeyClickListener {
        void onChangeClick(View v);
    }

    public interface HotSearchItemClickListener {
        void onItemClick(View view, String searchTag);
    }

    public HotSearchListView setOnChangeClickListener(ChangeKeyClickListener listener) {
        changeClickListener = listener;
        return this;
    }

    public void setOnItemClickHotSearchListener(HotSearchItemClickListener listener) {
        itemClickListener = listener;
    }
}
