/*
 * Shows a topic's news list, starting from cells passed in the arguments and appending later pages
 * fetched through TopicDetailPresenter3. The scroll listener asks for page pageCount when the last
 * visible cell has type 130. showTopicDetail drops the trailing cell of that type, appends the new
 * cells and lets the presenter add a footer for the new page count. It then refreshes the single
 * adapter built in showNews.
 */
package com.cmic.mmnews.topic.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.ui.fragment.BizFragment;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.logic.view.ErrorPageView;
import com.cmic.mmnews.topic.R;
import com.cmic.mmnews.topic.adapter.TopicDetailAdapter;
import com.cmic.mmnews.topic.mvp.actions.TopicDetailPresenter3;
import com.cmic.mmnews.topic.mvp.model.TopicDetailCell;
import com.cmic.mmnews.topic.mvp.model.TopicDetailModel;
import com.cmic.mmnews.topic.mvp.view.TopicDetailLoadView;

import java.util.ArrayList;

/**
 * 专题详情新闻列表
 */

public class DetailNewsFragment extends BizFragment implements TopicDetailLoadView {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TopicDetailAdapter adapter;

    private ErrorPageView errorView;

    /**
     * Pages held so far, which is also the index requested next: 1 after preloaded cells, plus one
     * per appended response.
     */
    private int pageCount = 0;
    private boolean isLoading = false;
    /**
     * Backing list of the adapter that showNews creates once, so changes made here appear after
     * notifyDataSetChanged.
     */
    ArrayList<TopicDetailCell.BaseCellInfo> newsCells = new ArrayList<>();
    private int newsId;


    @Override
    public BasePresenter2 getPresenter() {
        return createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            newsId = bundle.getInt("id");
            ArrayList<TopicDetailCell.BaseCellInfo> tempList = (ArrayList<TopicDetailCell.BaseCellInfo>) bundle.getSerializable("newsCell");
            // Cells are copied only while newsCells is empty, so a second onCreateView on the same
            // fragment instance neither duplicates them nor counts the page again.
            if (newsCells.isEmpty() && tempList != null && !tempList.isEmpty()) {
                newsCells.addAll(tempList);
                pageCount++;
            }
            if (!newsCells.isEmpty()) {
                showNews();
            } else {
                // The error page appears when the arguments bring no cells; without arguments
                // neither view is touched.
                showErrorPage();
            }
        }
        return rootView;
    }

    public void showNews() {
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The adapter is created once over newsCells; later calls only refresh it.
        if (adapter == null) {
            adapter = new TopicDetailAdapter(getContext(), newsCells);
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    public void showErrorPage() {
        recyclerView.setVisibility(View.GONE);
        errorView.showError(6);
        errorView.setVisibility(View.VISIBLE);
    }


    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_detail_common, null);
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView = (RecyclerView) view.findViewById(R.id.detail_recycler_common);
        recyclerView.setLayoutManager(layoutManager);
        errorView = (ErrorPageView) view.findViewById(R.id.detail_error_common);
        return view;
    }

    public TopicDetailPresenter3 createPresenter() {
        return new TopicDetailPresenter3(getContext(), this);
    }

    /**
     * 添加滚动加载更多处理
     */
    @Override
    public void initListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获得RecyclerView的布局管理器
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    // Guards against NO_POSITION (-1) from findLastVisibleItemPosition and against
                    // positions past the end of the list.
                    if (lastPosition < 0 || lastPosition >= newsCells.size()) {
                        return;
                    }
                    // When the last visible cell is of type 130, pageCount is passed as the next
                    // page index, e.g. 1 after one preloaded page.
                    int currentType = newsCells.get(lastPosition).cellType;
                    if (currentType == 130) {
                        ((TopicDetailPresenter3) presenter).loadPage(newsId, pageCount);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void showTopicDetail(TopicDetailModel topicDetailModel) {

        // A null model or an empty news list leaves the list as it is.
        if (topicDetailModel != null && topicDetailModel.news.list.size() > 0) {
            ArrayList<TopicDetailCell.BaseCellInfo> cellInfos = ((TopicDetailPresenter3) presenter).buildCells(topicDetailModel);
            // The trailing type-130 cell is removed before appending, so the footer that
            // addPageFooter adds ends up the only one at the end.
            if (newsCells.get(newsCells.size() - 1).cellType == 130) {
                newsCells.remove(newsCells.size() - 1);
            }
            newsCells.addAll(cellInfos);
            // Counted before addPageFooter, so the presenter sees the pages now held, e.g. 2 after
            // one preloaded page and one response.
            pageCount++;

            ((TopicDetailPresenter3) presenter).addPageFooter(topicDetailModel, newsCells, pageCount);

            if (newsCells != null && newsCells.size() > 0) {
                // Only notifies, because the adapter built in showNews already wraps newsCells.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showError(String errorMsg) {
        ToastManager.getInstance().show(errorMsg);
    }
}
