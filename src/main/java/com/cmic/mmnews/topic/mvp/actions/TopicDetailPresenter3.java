/*
 * Loads one page of a topic group's news on an I/O scheduler, reports it to TopicDetailLoadView
 * and turns the model into list cells. loadPage guards requests with the loading flag, which
 * onDetailLoaded and onDetailError clear; loadTopicDetail itself is unguarded. buildCells maps
 * each news item to a typed cell, and addPageFooter appends a marker cell chosen by comparing the
 * page count with a page number. Both take the model as input, independent of the loading flow.
 */
package com.cmic.mmnews.topic.mvp.actions;

import android.content.Context;
import android.os.Bundle;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.bean.PicsInfo;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.topic.mvp.model.TopicDetailCell;
import com.cmic.mmnews.topic.mvp.model.TopicDetailModel;
import com.cmic.mmnews.topic.mvp.view.TopicDetailLoadView;
import com.cmic.mmnews.topic.service.TopicDetailService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class TopicDetailPresenter3 extends BasePresenter2<TopicDetailLoadView> {
    private int page = 0;
    /**
     * This is the page size that loadPage passes on to every request.
     */
    private int pageSize = 20;
    /**
     * Starts false, so the first loadPage call goes through; onCreate triggers no load.
     */
    private boolean loading;

    public TopicDetailPresenter3(Context context, TopicDetailLoadView view) {
        super(context, view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }


    /**
     * Does not touch loading, so a direct call can overlap a request started by loadPage.
     */
    public void loadTopicDetail(final int groupId, final int page, final int pageSize) {
        Observable.create(subscriber -> fetchTopicDetail(groupId, page, pageSize, subscriber))
                .compose(RxTransformers.ioTransformer())
                .subscribe(
                        response -> onDetailLoaded((ApiResponseObj<TopicDetailModel>) response),
                        throwable -> onDetailError(throwable)
                );
    }


    /**
     * Makes the blocking service call on the subscribing thread and emits either the response or
     * an error.
     */
    void fetchTopicDetail(int groupId, int page, int pageSize, Subscriber subscriber) {
        try {
            ApiResponseObj<TopicDetailModel> response = new TopicDetailService(getContext()).getTopicNews(groupId, page, pageSize);
            if (ApiUtils.isSuccess(response)) {
                subscriber.onNext(response);
            } else {
                // A response that did not succeed becomes an exception through ErrorToaster, so it
                // reaches onDetailError like a thrown failure.
                subscriber.onError(ErrorToaster.toSimpleException(response));
            }

        } catch (Exception e) {
            subscriber.onError(e);
        }

    }

    /**
     * loading is cleared even when no view is attached, so a later loadPage is still accepted.
     */
    void onDetailLoaded(ApiResponseObj<TopicDetailModel> response) {
        if (view != null) {
            view.showTopicDetail(response.data);
        }
        this.loading = false;
    }


    /**
     * The toast is shown whether or not a view is attached, then loading is released for a retry.
     */
    void onDetailError(Throwable e) {
        ErrorToaster.showError(e);
        if (view != null) {
            view.showError(errorMessage);
        }
        this.loading = false;
    }

    /**
     * data.news must be non-null, because it is read before the null check on its list; a null
     * list yields an empty result. Cells come out in list order, and null entries are skipped.
     */
    public ArrayList<TopicDetailCell.BaseCellInfo> buildCells(TopicDetailModel data) {
        ArrayList<TopicDetailCell.BaseCellInfo> cells = new ArrayList<>();
        if (data.news.list != null) {
            for (int i = 0; i < data.news.list.size(); i++) {
                if (data.news.list.get(i) == null) continue;

                TopicDetailCell.NewsCellInfo item = new TopicDetailCell.NewsCellInfo();
                com.cmic.mmnews.common.bean.NewsInfo newsInfo = new NewsInfo();
                newsInfo.id = data.news.list.get(i).id;
                newsInfo.title = data.news.list.get(i).title;
                newsInfo.source = data.news.list.get(i).source;
                newsInfo.comment = data.news.list.get(i).comment;
                // Multiplying by a long literal makes the product long, so a dateLine of 1500
                // becomes 1500000.
                newsInfo.dateLine = data.news.list.get(i).dateLine * 1000l;
                newsInfo.newsMode = data.news.list.get(i).newsMode;
                newsInfo.newsUrl = data.news.list.get(i).newsUrl;

                // Every cell is attributed to the topicinfo page with id 0, matching the values
                // logPageView sends.
                newsInfo.pageVar = "topicinfo";
                newsInfo.pageId = 0;
                newsInfo.readNum = data.news.list.get(i).readNum;
                newsInfo.isShare = data.news.list.get(i).isShare;

                // Pictures are copied into a fresh list and attached only when it is non-empty, so
                // an empty pics list leaves newsInfo.pics unset.
                if (data.news.list.get(i).pics != null) {
                    List<PicsInfo> picsInfoList = new ArrayList<>();
                    for (int j = 0; j < data.news.list.get(i).pics.size(); j++) {
                        picsInfoList.add(data.news.list.get(i).pics.get(j));
                    }
                    if (picsInfoList != null && !picsInfoList.isEmpty())
                        newsInfo.pics = picsInfoList;
                }

                item.newsInfo = new ItemInfoWrapper<>(newsInfo);
                // cell type depends on the item's look type
                switch (data.news.list.get(i).lookType) {
                    // lookType 2 maps to cell type 100, 3 maps to 101 and any other value to 102.
                    // Every branch adds the item, so no non-null entry is dropped.
                    case 2:
                        item.cellType = 100;
                        cells.add(item);
                        break;
                    case 3:
                        item.cellType = 101;
                        cells.add(item);
                        break;
                    default:
                        item.cellType = 102;
                        cells.add(item);
                        break;
                }
            }
        }
        return cells;
    }

    /**
     * Adds at most one footer cell, and only when the news list has items; data.news.list must be
     * non-null whenever data.news is. With pages = 5, page 3 gets cell type 130, while page 5 or
     * higher gets 131.
     */
    public void addPageFooter(final TopicDetailModel data, ArrayList<TopicDetailCell.BaseCellInfo> cells, int page) {
        if (data.news != null && data.news.list.size() > 0 && !data.news.list.isEmpty()) {
            if (data.news.pages > page) {
                TopicDetailCell.BaseCellInfo cellInfo = new TopicDetailCell.BaseCellInfo();
                cellInfo.cellType = 130;
                cells.add(cellInfo);
            } else {
                TopicDetailCell.BaseCellInfo cellInfo = new TopicDetailCell.BaseCellInfo();
                cellInfo.cellType = 131;
                cells.add(cellInfo);
            }
        }
    }

    /**
     * The page argument shadows the field and is passed straight through. Only this entry point
     * checks and sets loading, and it logs loadtype 2.
     */
    public void loadPage(int groupId, int page) {
        if (!loading) {
            loading = true;
            logPageView(2);
            loadTopicDetail(groupId, page, pageSize);
        }
    }

    /**
     * Sends one analytics event for the topicinfo page with the given loadtype and the current
     * time in seconds.
     */
    private void logPageView(int view) {
        LogBuilder.create(1)
                .addParam("pagevar", "topicinfo")
                .addParam("pageid", 0)
                .addParam("pageon", 1)
                .addParam("loadtype", view)
                .addParam("pagetxt", "")
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000L)
                .send(getContext());
    }
}
