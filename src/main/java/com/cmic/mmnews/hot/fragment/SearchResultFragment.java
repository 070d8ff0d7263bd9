/*
 * Shows the results for one search word in a vertical RecyclerView backed by a
 * SearchResultPresenter. onCreate starts the search with the "word" argument. The presenter
 * answers through appendItems, showItemsEmpty, showItemsPage and hideItemsFooter. When the footer
 * item with view type 13 scrolls fully into view, the scroll listener turns its hint into a
 * spinner and asks for the next page. resetLoadingFooter turns that spinner back into the hint
 * once a page or an error arrives. Page visibility is logged as (1, 0) on showing, (2, 0) on
 * leaving and (1, 2) for each next-page request.
 */
package com.cmic.mmnews.hot.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.ui.fragment.BizFragment;
import com.cmic.mmnews.common.ui.view.MaterialCircleView;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.adapters.BaseItemAdapter;
import com.cmic.mmnews.hot.detail.view.MoreItemsView;
import com.cmic.mmnews.hot.events.StringEvent;
import com.cmic.mmnews.hot.presenter.SearchResultPresenter;
import com.cmic.mmnews.logic.view.ErrorPageView;

import java.util.List;

/**
 * Description： 搜索结果
 */
public class SearchResultFragment extends BizFragment implements MoreItemsView {

    private ErrorPageView errorView;
    private RecyclerView listView;
    private BaseItemAdapter searchAdapter;

    /**
     * Builds a new SearchResultPresenter on each call, which the casts of the presenter field
     * below depend on.
     */
    @Override
    public BasePresenter2 getPresenter() {
        return createPresenter();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.frag_search_result, null);
        errorView = (ErrorPageView) rootView.findViewById(R.id.error_v);
        listView = ((RecyclerView) rootView.findViewById(R.id.list_view));
        // A vertical LinearLayoutManager is required, since the scroll listener reads item
        // positions through LinearLayoutManager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        return rootView;
    }

    public SearchResultPresenter createPresenter() {
        return new SearchResultPresenter(getContext(), this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Requires arguments holding a "word" string. A fragment created without any arguments
        // throws on getArguments().getString.
        super.onCreate(savedInstanceState);
        //搜索任务
        ((SearchResultPresenter) presenter).onEventMainThread(new StringEvent(getArguments().getString("word")));
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isHidden()) {
            ((SearchResultPresenter) presenter).logPageView(1, 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!isHidden()) {
            ((SearchResultPresenter) presenter).logPageView(2, 0);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding makes both the error view and the list GONE. Showing again only restores the
        // list, so an error view hidden here stays hidden until showItemsPage shows it.
        if (hidden) {
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }
            ((SearchResultPresenter) presenter).logPageView(2, 0);
        } else {
            if (listView != null) {
                listView.setVisibility(View.VISIBLE);
            }
            ((SearchResultPresenter) presenter).logPageView(1, 0);
        }
    }

    @Override
    public void initListeners() {
        // Runs on each scroll state change and looks at the last completely visible position.
        // Loading starts only when that item is of view type 13 and its view is laid out. Taking
        // position 20 of 21 items as an example, if it is type 13 and fully visible, the tip turns
        // INVISIBLE, the spinner VISIBLE, and the next page is requested.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int lastItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (searchAdapter != null) {
                        if (13 == searchAdapter.getItemViewType(lastItemPosition)) {
                            View lastView = linearLayoutManager.findViewByPosition(lastItemPosition);
                            // The next page and the (1, 2) log are requested whenever the footer
                            // view exists, even if its hint or spinner children are missing.
                            if (lastView != null) {
                                TextView moreHintView = (TextView) lastView.findViewById(R.id.loading_tip);
                                MaterialCircleView loadingView = (MaterialCircleView) lastView.findViewById(R.id.loading_v);
                                if (moreHintView != null && loadingView != null) {
                                    if (moreHintView != null) {
                                        moreHintView.setVisibility(View.INVISIBLE);
                                    }
                                    if (loadingView != null) {
                                        loadingView.setVisibility(View.VISIBLE);
                                    }
                                }
                                //下页加载
                                ((SearchResultPresenter) presenter).loadNextPage();
                                //上报VIEW
                                ((SearchResultPresenter) presenter).logPageView(1, 2);
                            }
                        }
                    }
                }
            }
        });
    }


    @Override
    public void appendItems(List<ItemInfoWrapper> items) {
        // The footer is reset first, so a spinner left over from a next-page request goes back to
        // its hint before new rows appear.
        resetLoadingFooter();

        if (listView != null && listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
        }

        if (errorView != null && errorView.isShowing()) {
            errorView.hide();
        }

        // The first call hands this items list to a new adapter. Later calls ignore their argument
        // and only notify, so new results appear only if they were added to the list the adapter
        // received first.
        if (searchAdapter == null) {
            searchAdapter = new BaseItemAdapter(items);
            listView.setAdapter(searchAdapter);
        } else {
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the list is hidden. The error view keeps whatever state it had.
     */
    @Override
    public void showItemsEmpty() {
        if (listView.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showItemsPage(int serviceCode, boolean reload) {
        resetLoadingFooter();

        // An error view that is already showing is left alone, so a second error neither changes
        // the code shown nor replaces its refresh listener.
        if (errorView != null && !errorView.isShowing()) {
            errorView.showError(serviceCode);

            //第一条不能加载错误的时候刷新
            if (reload) {
                // The refresh listener is installed only when reload is true. With reload false, a
                // listener set by an earlier call stays in place.
                errorView.setOnClickRefresh(new ErrorPageView.RefreshClickListener() {
                    @Override
                    public void onRefresh() {
                        if (presenter != null) {
                            ((SearchResultPresenter) presenter).refresh();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void hideItemsFooter() {
        // Only re-binds the rows, so what the footer shows depends on the data the adapter now
        // holds.
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reverses what the scroll listener did to the footer: a VISIBLE spinner becomes INVISIBLE and
     * an INVISIBLE hint becomes VISIBLE. Nothing happens when the adapter is absent or empty, when
     * the last item is not view type 13, when it is not laid out, or when either child view is
     * missing.
     */
    private void resetLoadingFooter() {
        //细节处理，当有加载错误的时候，滑动列表的时候未重置状态
        if (searchAdapter != null) {
            if (searchAdapter.getItemCount() > 0) {
                if (13 == searchAdapter.getItemViewType(searchAdapter.getItemCount() - 1)) {
                    View lastView = listView.getLayoutManager().findViewByPosition(searchAdapter.getItemCount() - 1);
                    if (lastView != null) {
                        TextView moreHintView = (TextView) lastView.findViewById(R.id.loading_tip);
                        MaterialCircleView loadingView = (MaterialCircleView) lastView.findViewById(R.id.loading_v);
                        if (moreHintView == null || loadingView == null) {
                            return;
                        }
                        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                            loadingView.setVisibility(View.INVISIBLE);
                        }
                        if (moreHintView != null && moreHintView.getVisibility() == View.INVISIBLE) {
                            moreHintView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }
}
