/*
 * Shows a paged list of read-history news items and lets the user choose and delete them. A
 * HistoryNewsPresenter loads pages on request, and its callbacks (onLoadSuccess, onLoadError,
 * onLoadEmpty, onDeleteSuccess, onDeleteFail) switch between the list, the error page and the
 * footer state. Each successful load advances pageIndex, so the next idle scroll on the footer row
 * asks for the following page. Edit mode is toggled by the host HistoryOrPushNewsActivity and
 * shows a delete bar and per-item check marks. Checked items are kept as the comma-joined string
 * chooseDeleteIds, which drives the delete button label and goes to the presenter once the user
 * confirms in a SingleTextDialog.
 */
package com.cmic.mmnews.mycenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.item.NewsFooterViewHolder;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.fragment.BizFragment;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.AppContextHolder;
import com.cmic.mmnews.common.utils.LogUtils;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.log.ClickLogger;
import com.cmic.mmnews.logic.view.ErrorPageView;
import com.cmic.mmnews.mycenter.R;
import com.cmic.mmnews.mycenter.activity.HistoryOrPushNewsActivity;
import com.cmic.mmnews.mycenter.adapter.HistoryNewsAdapter;
import com.cmic.mmnews.mycenter.mvp.presenter.HistoryNewsPresenter;
import com.cmic.mmnews.mycenter.mvp.view.HistoryNewsView;
import com.cmic.mmnews.widget.HistoryOrPushTopTitleBar;
import com.cmic.mmnews.widget.SingleTextDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

@NBSInstrumented
public class HistoryNewsFragment extends BizFragment implements View.OnClickListener,
        ErrorPageView.RefreshClickListener, HistoryOrPushNewsActivity.OnClickEditHistoryListener,
        HistoryNewsAdapter.OnItemCheckedListener, HistoryNewsView, SingleTextDialog.OnLeftClickListener,
        SingleTextDialog.OnRightClickListener {

    private ErrorPageView errorPageView;
    private RecyclerView historyRecyclerView;
    private View edgeView;
    private LinearLayout deleteContainer;
    private HistoryNewsAdapter adapter;
    private TextView deleteAllButton, deleteButton;
    /**
     * Set only by onEditModeChanged; the host reads it back through isEditMode, and onLoadError
     * uses it to decide whether to update the edit control.
     */
    private boolean editMode;

    /**
     * Count that getChooseDeleteCount reports when nothing is chosen.
     */
    private final int initialCount = 0;
    /**
     * Page requested by the next load; starts at 0, grows by one on each onLoadSuccess and is
     * reset to 0 only in clearListIfHeaderOnly.
     */
    private int pageIndex = 0;
    /**
     * Chosen historyIds joined by idSeparator with no leading or trailing separator, e.g. "5,9";
     * the empty string means none is chosen.
     */
    private String chooseDeleteIds = "";
    private final String idSeparator = ",";

    @Override
    public BasePresenter createPresenter() {
        return createHistoryPresenter();
    }

    public HistoryNewsPresenter createHistoryPresenter() {
        // This fragment is passed as the view, so the presenter's results come back through the
        // HistoryNewsView callbacks below.
        return new HistoryNewsPresenter(getContext(), this);
    }

    public static HistoryNewsFragment newInstance(String whichFragment) {
        Bundle bundle = new Bundle();
        // The caller's tag travels in the arguments under WHICH_FRAGMENT.
        bundle.putString("WHICH_FRAGMENT", whichFragment);
        HistoryNewsFragment fragment = new HistoryNewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflated without a parent; the layout manager is attached before returning so the scroll
        // and footer code can cast it to LinearLayoutManager.
        View v = inflater.inflate(R.layout.fragment_history_news_layout, null);
        errorPageView = (ErrorPageView) v.findViewById(R.id.error_page);
        historyRecyclerView = (RecyclerView) v.findViewById(R.id.rcv_history_news);
        edgeView = v.findViewById(R.id.v_edge);
        deleteContainer = (LinearLayout) v.findViewById(R.id.ll_delete_container);
        // Both delete buttons send their clicks to onClick below.
        deleteAllButton = (TextView) ViewUtils.findViewAndSetClick(v, R.id.tv_delete_all, this);
        deleteButton = (TextView) ViewUtils.findViewAndSetClick(v, R.id.tv_delete, this);
        initLayoutManager();
        return v;
    }

    @Override
    public void initListeners() {
        errorPageView.setOnClickRefresh(this);
        // Registers for edit-mode toggles only when hosted by HistoryOrPushNewsActivity; under
        // another host nothing here registers it.
        if (getContext() instanceof HistoryOrPushNewsActivity) {
            ((HistoryOrPushNewsActivity) getContext()).setOnClickEditHistoryListener(this);
        }
        historyRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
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
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * The separator view and the delete bar are always shown or hidden together.
     */
    public void setDeleteBarVisibility(int visibility) {
        edgeView.setVisibility(visibility);
        deleteContainer.setVisibility(visibility);
    }

    public void setEditCheckBoxVisibility(int visibility) {
        // Forwards to the host activity's edit control and does nothing under any other host.
        if (getContext() instanceof HistoryOrPushNewsActivity) {
            ((HistoryOrPushNewsActivity) getContext()).doVisibilityCheckBoxEditHistory(visibility);
        }
    }

    public void updateFooterAndLoadMore(RecyclerView item, boolean isLoadMoreData, String footerText) {
        if (null != item && adapter != null) {
            if (item.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager l = (LinearLayoutManager) item.getLayoutManager();
                // Returns unless the last fully visible row has view type 13. Only a
                // NewsFooterViewHolder there is switched to loading, and the page request is made
                // only when isLoadMoreData is true. With pageIndex 2, a scroll that comes to rest
                // on that row asks for page 2.
                int adapterPosition = l.findLastCompletelyVisibleItemPosition();
                if (13 != adapter.getItemViewType(adapterPosition))
                    return;
                RecyclerView.ViewHolder holder = item.findViewHolderForLayoutPosition(l.findLastCompletelyVisibleItemPosition());
                if (holder instanceof NewsFooterViewHolder) {
                    ((NewsFooterViewHolder) holder).showLoading(footerText);
                    if (isLoadMoreData) {
                        ((HistoryNewsPresenter) presenter).loadHistoryList(pageIndex);
                    }
                }
            }
        }
    }

    private void updateFooterText(RecyclerView item, String footerText) {
        if (adapter != null) {
            if (item.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager l = (LinearLayoutManager) item.getLayoutManager();
                // Also returns on an empty adapter, so the error text only reaches a footer row in
                // full view.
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
    public void showProcessingView(String text) {
        // Shows the shared progress dialog for this context; hideProcessingView dismisses it.
        ProgressDialogUtil.show(getContext());
    }

    @Override
    public void hideProcessingView() {
        ProgressDialogUtil.dismiss();
    }

    @Override
    public void onEditModeChanged(HistoryOrPushTopTitleBar v, View item, boolean isEditMode) {
        // Entering and leaving edit mode both clear every item's check mark and the chosen ids;
        // the per-item delete controls follow isEditMode.
        editMode = isEditMode;
        setDeleteBarVisibility(isEditMode ? View.VISIBLE : View.GONE);
        setItemsDeleteState(isEditMode, false, true);
    }

    private void setItemsDeleteState(boolean showDelete, boolean isChooseDelete, boolean isClear) {
        // Precondition: the adapter already exists, i.e. a page has loaded. The flags are set on
        // the data objects and drawn by refresh; isClear decides whether chooseDeleteIds is
        // emptied before the button is redrawn.
        if (adapter.getData() != null) {
            for (ItemInfoWrapper<NewsInfo> news : adapter.getData()) {
                if (news != null && news.get() != null) {
                    news.get().showBtnDelete = showDelete;
                    news.get().isChooseDelete = isChooseDelete;
                }
            }
            adapter.refresh();
            updateDeleteButton(isClear);
        }
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void onLoadSuccess(List<ItemInfoWrapper<NewsInfo>> newsItems) {
        // A successful load always hides the error page first.
        setErrorPageState(View.GONE, View.GONE, -1, View.GONE);
        // The first success builds the adapter around newsItems. Later ones do not pass newsItems
        // on; they recompute date headers over the adapter's data and refresh it.
        if (adapter == null) {
            adapter = new HistoryNewsAdapter(newsItems).setOnItemCheckedListener(this);
            historyRecyclerView.setAdapter(adapter);
        } else {
            updateDateHeaders();
            adapter.refresh();
        }
        // The host's edit control is shown only while the list has entries.
        setEditCheckBoxVisibility(!adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        // Advancing here makes the next idle scroll or onRefresh ask for the page after this one.
        pageIndex++;
        LogUtils.debug(HistoryNewsFragment.class, "DebugTagError --> loadSuccessHistoryNewsList: " + newsItems.size());
    }

    @Override
    public void onLoadError() {
        // With nothing to show, the full-page error in style 1 is used; with rows already shown,
        // the page stays hidden and only the footer shows the error text.
        if (adapter == null || adapter.getData().isEmpty()) {
            setErrorPageState(View.VISIBLE, View.VISIBLE, 1, View.GONE);
        } else {
            setErrorPageState(View.GONE, View.GONE, -1, View.GONE);
            updateFooterText(historyRecyclerView, AppContextHolder.getContext().getString(R.string.load_more_error));
        }
        if (editMode) {
            // In edit mode the host's edit control stays visible only if rows remain.
            setEditCheckBoxVisibility(adapter == null || adapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onLoadEmpty() {
        // Hides the edit control and shows the empty-list page.
        setEditCheckBoxVisibility(View.GONE);
        setErrorPageState(View.VISIBLE, View.GONE, -1, View.VISIBLE);
    }

    @Override
    public void onMoreDataLoaded(List<ItemInfoWrapper<NewsInfo>> newsItems) {
        // newsItems is not handed to the adapter here; its current data is only redrawn.
        adapter.refresh();
    }

    @Override
    public void onDeleteSuccess(String successMessage, int isDeleteAll) {
        ToastManager.getInstance().show(successMessage, AppContextHolder.getContext().getString(R.string.delete_success));
        // isDeleteAll 2 comes from the delete-all dialog (type 2 in onClick, passed on by
        // onRightClick); other values mean a delete of chosen items. The click log gets the chosen
        // ids only for the latter, and they are read before being cleared below.
        String clickType = isDeleteAll == 2 ? "deleteAll" : "delete";
        String params = isDeleteAll == 2 ? "" : getChooseDeleteIds();
        ClickLogger.log(clickType, params, 1);
        if (isDeleteAll == 2) {
            // Delete-all empties the list in place, resets the chosen ids and label, hides the
            // edit control and shows the empty page.
            adapter.getData().clear();
            updateDeleteButton(true);
            adapter.refresh();
            setEditCheckBoxVisibility(View.GONE);
            setErrorPageState(View.VISIBLE, View.GONE, -1, View.VISIBLE);
        } else {
            // Items must be removed before updateDeleteButton(true), because deleteSelectedItems
            // reads the chooseDeleteIds that call empties.
            deleteSelectedItems();
            updateDeleteButton(true);
        }
    }

    private void deleteSelectedItems() {
        // Does nothing when the list or the chosen ids are empty.
        if (adapter.getData() != null && !adapter.getData().isEmpty() && !TextUtils.isEmpty(getChooseDeleteIds())) {
            String[] chooseIds = getChooseDeleteIds().split(idSeparator);
            // Removal goes through the iterator so the list can shrink during the walk. Each
            // item's historyId is compared as a string with every chosen id: with "5,9", items 5
            // and 9 go and item 15 stays. Items whose t is null are kept.
            Iterator<ItemInfoWrapper<NewsInfo>> iterator = adapter.getData().iterator();
            while (iterator.hasNext()) {
                NewsInfo news = iterator.next().t;
                if (news != null) {
                    for (String id : chooseIds) {
                        if (id.equals(String.valueOf(news.historyId))) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
            // If the first remaining row has type 12 or 13, clearListIfHeaderOnly reloads from
            // scratch; otherwise headers are recomputed over what remains and the list is redrawn.
            if (!clearListIfHeaderOnly()) {
                updateDateHeaders();
                adapter.refresh();
            }
        }
    }

    private boolean clearListIfHeaderOnly() {
        List<ItemInfoWrapper<NewsInfo>> data = adapter.getData();
        // Only the first row's type is checked. On a match the list is emptied, the progress
        // dialog shown and page 0 requested again, so onLoadSuccess counts up from 0; returns true
        // so the caller skips its own refresh.
        if (null != data && !data.isEmpty() && (data.get(0).type == 12 || data.get(0).type == 13)) {
            adapter.getData().clear();
            adapter.refresh();
            showProcessingView("");
            pageIndex = 0;
            ((HistoryNewsPresenter) presenter).loadHistoryList(pageIndex);
            return true;
        }
        return false;
    }

    /**
     * 更新分组头布局，显示在一组数据的顶端
     */
    public void updateDateHeaders() {
        // Walks the adapter's data in order and sets showDate on each item whose formatDate
        // differs from the last dated item's. For dates A, A, B the first A and the B get
        // showDate. Items with a null wrapper, null t or empty formatDate are skipped and do not
        // end the current run. It only sets fields, so refresh must follow to redraw.
        List<ItemInfoWrapper<NewsInfo>> newsItems = adapter.getData();
        String date = "";
        for (ItemInfoWrapper<NewsInfo> newsItem : newsItems) {
            if (newsItem != null && newsItem.t != null) {
                NewsInfo newsInfo = newsItem.t;
                if (TextUtils.isEmpty(date) || !date.equals(newsInfo.formatDate)) {
                    if (TextUtils.isEmpty(newsInfo.formatDate)) {
                        continue;
                    }
                    date = newsInfo.formatDate;
                    newsInfo.showDate = date;
                }
            }
        }
    }

    @Override
    public void onDeleteFail(int isDeleteAll) {
        // Logs the failed delete with the same type and id rules as onDeleteSuccess, but with
        // status 2 instead of 1; the chosen ids and the list are left as they were.
        String clickType = isDeleteAll == 2 ? "deleteAll" : "delete";
        String params = isDeleteAll == 2 ? "" : getChooseDeleteIds();
        ClickLogger.log(clickType, params, 2);
    }

    public String getChooseDeleteIds() {
        LogUtils.debug(HistoryNewsFragment.class, "DebugTagError --> getChooseDeleteIds: " + chooseDeleteIds);
        return chooseDeleteIds;
    }

    public int getChooseDeleteCount() {
        // Counts ids by splitting: "" gives 0 and "5,9" gives 2.
        return TextUtils.isEmpty(chooseDeleteIds) ? initialCount : chooseDeleteIds.split(idSeparator).length;
    }

    @Override
    public void onRefresh() {
        // Retries the current pageIndex, which after a failed first load is still 0.
        if (presenter != null) {
            showProcessingView("");
            ((HistoryNewsPresenter) presenter).loadHistoryList(pageIndex);
        }
    }

    public void onClickGoHome(View item) {
        if (getContext() instanceof HistoryOrPushNewsActivity) {
            // Routes to the home news tab through the router, then finishes the host activity.
            Intent intent = new Intent();
            intent.putExtra("tab", "news");
            intent.putExtra("which_hot_column", 0);
            Router.getInstance().navigate(this, "mmnews://goHome", intent);
            ((HistoryOrPushNewsActivity) getContext()).finish();
        }
    }

    @Override
    public void onItemChecked(NewsInfo news, boolean isChecked) {
        if (isChecked) {
            // Wrapping both sides in separators makes the match whole-id: with "15" chosen,
            // checking 5 tests ",15," for ",5,", finds nothing and gives "15,5", while checking 15
            // again changes nothing.
            if (!(idSeparator + chooseDeleteIds + idSeparator).contains(idSeparator + String.valueOf(news.historyId) + idSeparator)) {
                chooseDeleteIds = String.format(Locale.getDefault(), "%s%s%s", chooseDeleteIds, TextUtils.isEmpty(chooseDeleteIds) ? "" : idSeparator, news.historyId);
            }
        } else {
            // Unchecking removes the whole id between separators. From "5,9", unchecking 9 leaves
            // "5", and unchecking 5 leaves "9".
            String padded = idSeparator + chooseDeleteIds + idSeparator;
            String idPattern = String.format(Locale.getDefault(), "%s%s%s", idSeparator, news.historyId, idSeparator);
            if (padded.contains(idPattern)) {
                padded = padded.replace(idPattern, idSeparator);
                // A padded string of one character means the last id was removed, which leaves the
                // empty string.
                chooseDeleteIds = padded.length() <= 1 ? "" : padded.substring(1, padded.length() - 1);
            }
        }
        // The label is redrawn without clearing the ids.
        updateDeleteButton(false);
    }

    private void updateDeleteButton(boolean clearChooseIds) {
        if (clearChooseIds) {
            this.chooseDeleteIds = "";
        }
        // Splitting "" yields one empty element, so the ids[0] check tells no choice apart from
        // one. "5,9" gives the counted label with 2, and counts above 10000 read 10000+. The text
        // turns grey when nothing is chosen and orange otherwise.
        String[] ids = this.chooseDeleteIds.split(idSeparator);
        String text;
        if (ids.length > 0 && !TextUtils.isEmpty(ids[0])) {
            text = String.format(Locale.getDefault(), "删除（%s）", ids.length > 10000 ? "10000+" : ids.length);
            deleteButton.setText(text);
        } else {
            text = "删除";
            deleteButton.setText(text);
        }
        this.deleteButton.setTextColor(TextUtils.isEmpty(chooseDeleteIds) ? ContextCompat.getColor(getContext(), R.color.font_color_grey) : ContextCompat.getColor(getContext(), R.color.orange_ff3912));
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
    public void onClick(View v) {
        // Every click is bracketed by the trace engine's enter and exit calls.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.tv_delete_all) {
            // Delete-all first checks every item so chooseDeleteIds holds all ids, then asks for
            // confirmation with dialog type 2, which onRightClick forwards as a delete-all.
            // Cancelling leaves those items checked.
            selectAll();
            new SingleTextDialog(getContext()).setMessage(AppContextHolder.getContext().getString(R.string.read_history_delete_all))
                    .setLeftText(getString(R.string.btn_cancel))
                    .setRightText(getString(R.string.btn_clean_all))
                    .setOnLeftClickListener((SingleTextDialog.OnLeftClickListener) this)
                    .setOnRightClickListener((SingleTextDialog.OnRightClickListener) this)
                    .setType(2)
                    .showDialog();
        } else if (id == R.id.tv_delete && !TextUtils.isEmpty(getChooseDeleteIds())) {
            // The single delete dialog opens only when something is chosen, shows the count from
            // getChooseDeleteCount and listens only for the confirm button.
            new SingleTextDialog(getActivity())
                    .setMessage(String.format(Locale.getDefault(), "确认删除%s条阅读历史吗？", getChooseDeleteCount()))
                    .setLeftText(getString(R.string.btn_cancel))
                    .setRightText(getString(R.string.btn_confirm))
                    .setOnRightClickListener((SingleTextDialog.OnRightClickListener) this)
                    .showDialog();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void selectAll() {
        // Rebuilds chooseDeleteIds from the current rows in order, e.g. items 3, 7 and 8 give
        // "3,7,8"; rows with a null wrapper or item are left out.
        chooseDeleteIds = "";
        if (adapter.getData() != null) {
            for (ItemInfoWrapper<NewsInfo> news : adapter.getData()) {
                if (news != null && news.get() != null) {
                    news.get().showBtnDelete = true;
                    news.get().isChooseDelete = true;
                    chooseDeleteIds = String.format(Locale.getDefault(), "%s%s%s", chooseDeleteIds, TextUtils.isEmpty(chooseDeleteIds) ? "" : idSeparator, news.get().historyId);
                }
            }
            updateDeleteButton(false);
            adapter.refresh();
        }
    }

    @Override
    public void onRightClick(View item, int type, Object data) {
        LogUtils.debug(HistoryNewsFragment.class, "DebugTagError --> onClickDialogRight: " + getChooseDeleteIds());
        // Type 2 asks the presenter to delete all, and any other type to delete the chosen ids.
        showProcessingView("");
        ((HistoryNewsPresenter) presenter).deleteHistory(type == 2 ? 2 : 1, getChooseDeleteIds());
    }

    /**
     * Cancelling needs no action here; the choice made so far is kept.
     */
    @Override
    public void onLeftClick(View item, int type, Object data) {
    }
}
