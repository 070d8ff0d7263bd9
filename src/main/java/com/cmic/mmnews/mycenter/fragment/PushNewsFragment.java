/*
 * Shows a paged, read-only list of pushed news items loaded by a PushNewsPresenter. The
 * presenter's callbacks switch between the list, a full-page error or empty view and a footer
 * error. Each successful load advances pageIndex, so the next idle scroll on the footer row, or a
 * refresh from the error page, asks for the following page. It has no edit or delete mode.
 */
package com.cmic.mmnews.mycenter.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.item.NewsFooterViewHolder;
import com.cmic.mmnews.common.ui.fragment.BizFragment;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter;
import com.cmic.mmnews.common.utils.AppContextHolder;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.logic.view.ErrorPageView;
import com.cmic.mmnews.mycenter.R;
import com.cmic.mmnews.mycenter.adapter.PushNewsAdapter;
import com.cmic.mmnews.mycenter.mvp.presenter.PushNewsPresenter;
import com.cmic.mmnews.mycenter.mvp.view.PushNewsView;

import java.util.List;

public class PushNewsFragment extends BizFragment implements ErrorPageView.RefreshClickListener, PushNewsView {

    private ErrorPageView errorPageView;
    private RecyclerView recyclerView;
    private PushNewsAdapter adapter;
    /**
     * Page requested by the next load; starts at 0, grows by one on each onLoadSuccess and is
     * never reset here.
     */
    private int pageIndex = 0;

    @Override
    public BasePresenter createPresenter() {
        return createPushPresenter();
    }

    public PushNewsPresenter createPushPresenter() {
        // This fragment is the presenter's view, so load results come back through the
        // PushNewsView callbacks.
        return new PushNewsPresenter(getContext(), this);
    }

    public static PushNewsFragment newInstance(String whichFragment) {
        Bundle bundle = new Bundle();
        // Carries the caller's tag under WHICH_FRAGMENT.
        bundle.putString("WHICH_FRAGMENT", whichFragment);
        PushNewsFragment fragment = new PushNewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_push_news_layout, null);
        recyclerView = (RecyclerView) v.findViewById(R.id.rcv_push_news);
        errorPageView = (ErrorPageView) v.findViewById(R.id.error_page);
        // Setting the layout manager before returning lets the scroll and footer code cast it to
        // LinearLayoutManager.
        initLayoutManager();
        return v;
    }

    @Override
    public void initListeners() {
        // The error page's refresh button calls onRefresh.
        errorPageView.setOnClickRefresh(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling comes to rest, checks the footer row and, when it qualifies, requests
                // page pageIndex.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateFooterAndLoadMore(recyclerView, true, getString(R.string.on_data_loading));
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getLayoutManager() == null || !isAdded() || isHidden() || presenter == null) {
                    return;
                }
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager l = (LinearLayoutManager) recyclerView.getLayoutManager();
                }
            }
        });
    }

    private void initLayoutManager() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void updateFooterAndLoadMore(RecyclerView item, boolean isLoadMoreData, String footerText) {
        if (null != item && adapter != null) {
            if (item.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager l = (LinearLayoutManager) item.getLayoutManager();
                // Returns unless the last fully visible row has view type 13 and is held by a
                // NewsFooterViewHolder. That footer then shows the loading text and, with
                // isLoadMoreData, the current pageIndex is requested. With pageIndex 1 after the
                // first page, coming to rest on that row asks for page 1.
                int adapterPosition = l.findLastCompletelyVisibleItemPosition();
                if (13 != adapter.getItemViewType(adapterPosition))
                    return;
                RecyclerView.ViewHolder holder = item.findViewHolderForLayoutPosition(l.findLastCompletelyVisibleItemPosition());
                if (holder instanceof NewsFooterViewHolder) {
                    ((NewsFooterViewHolder) holder).showLoading(footerText);
                    if (isLoadMoreData) {
                        ((PushNewsPresenter) presenter).loadPushList(pageIndex);
                    }
                }
            }
        }
    }

    private void updateFooterText(RecyclerView item, String footerText) {
        if (adapter != null) {
            if (item.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager l = (LinearLayoutManager) item.getLayoutManager();
                // Returns on an empty adapter or when the last fully visible row is not view type
                // 13, so the error text only reaches a footer in full view.
                if (adapter.getItemCount() <= 0 || 13 != adapter.getItemViewType(l.findLastCompletelyVisibleItemPosition()))
                    return;
                RecyclerView.ViewHolder holder = item.findViewHolderForLayoutPosition(l.findLastCompletelyVisibleItemPosition());
                if (holder instanceof NewsFooterViewHolder) {
                    ((NewsFooterViewHolder) holder).showError(footerText);
                }
            }
        }
    }

    /**
     * GONE only hides the page. Any other visibility also shows the network error for style 1,
     * else the empty list.
     */
    private void setErrorPageState(int visibility, int type, int style, int loadEmptyType) {
        if (visibility == View.GONE) {
            errorPageView.setVisibility(visibility);
        } else {
            errorPageView.setVisibility(visibility);
            errorPageView.showError(style == 1 ? 1 : 6);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showProcessingView(String text) {
        // Shows the shared progress dialog for this context; hideProcessingView dismisses it.
        ProgressDialogUtil.show(getContext());
    }

    @Override
    public void hideProcessingView() {
        ProgressDialogUtil.dismiss();
    }

    @Override
    public void onLoadSuccess(List<ItemInfoWrapper<NewsInfo>> newsItems) {
        // Every successful load hides the error page first.
        setErrorPageState(View.GONE, View.GONE, -1, View.GONE);
        // The first success wraps newsItems in a new adapter; later ones only redraw the adapter's
        // existing data without passing newsItems on.
        if (adapter == null) {
            adapter = new PushNewsAdapter(newsItems);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh();
        }
        // The next idle scroll or refresh then asks for the page after this one.
        pageIndex++;
    }

    @Override
    public void onLoadError() {
        // The full-page error in style 1 is shown only before any page has loaded; once an adapter
        // exists, the page stays hidden and the footer shows the error when one is in view.
        if (adapter == null) {
            setErrorPageState(View.VISIBLE, View.VISIBLE, 1, View.GONE);
        } else {
            setErrorPageState(View.GONE, View.GONE, -1, View.GONE);
            updateFooterText(recyclerView, AppContextHolder.getContext().getString(R.string.load_more_error));
        }
    }

    @Override
    public void onLoadEmpty() {
        // Shows the empty page; the list is left as it is.
        setErrorPageState(View.VISIBLE, View.GONE, -1, View.VISIBLE);
    }

    @Override
    public void onMoreDataLoaded(List<ItemInfoWrapper<NewsInfo>> newsItems) {
        // Only redraws the adapter's current data; newsItems is not passed on.
        adapter.refresh();
    }

    @Override
    public void onRefresh() {
        // Retries the current pageIndex with the progress dialog shown; nothing happens before the
        // presenter exists.
        if (presenter != null) {
            showProcessingView("");
            ((PushNewsPresenter) presenter).loadPushList(pageIndex);
        }
    }
}
