/*
 * Shows a newspaper detail page: a collapsing header with the paper's name, date and update time
 * (or a top advert in its place), a list of paper cells with a load-more footer, and play/stop
 * buttons for the paper's audio. initPresenter builds a NewsPaperPresenter from the "paperid"
 * extra, and the presenter calls back into the view methods here (updatePaperView, updateBarInfo,
 * showTopAdvert, updatePlayButtom and the progress and error methods). Scrolling the list tells
 * the presenter which page is on screen and asks it for more items when the footer comes fully
 * into view. Audio state moves both ways through AudioPlayerEvent: taps send Play or Stop, and
 * events received on the bus switch the buttons between the play icon and an animated gif.
 */
package com.cmic.mmnews.hot.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.common.ui.utils.StatusBarUtils;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.MaterialCircleView;
import com.cmic.mmnews.common.utils.DisplayUtils;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.NetworkUtils;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.adapters.PaperAdapter;
import com.cmic.mmnews.hot.presenter.NewsPaperPresenter;
import com.cmic.mmnews.hot.detail.view.PaperDetailView;
import com.cmic.mmnews.hot.events.AudioPlayerEvent;
import com.cmic.mmnews.hot.model.PaperCellInfo;
import com.cmic.mmnews.hot.model.PaperDetailModel;
import com.cmic.mmnews.hot.utils.AudioMediaPlayer;
import com.cmic.mmnews.logic.b.ShareManager;
import com.cmic.mmnews.logic.view.ErrorPageView;
import com.cmic.mmnews.widget.PermissionRequestDialog;
import com.cmic.mmnews.widget.PermissionSkipDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewsPaperActivity extends SwiperBackActivity<NewsPaperPresenter> implements View.OnClickListener, PaperDetailView {

    // 广告
    private RelativeLayout imageClickLayout;
    private SimpleDraweeView mainBackdrop;
    private ImageView mainBackdropImage;
    private TextView paperNameTopText, dateTopText;
    private TextView pagerAboutText;

    private LinearLayout paperLayout;

    private PaperAdapter adapter;
    private ErrorPageView errorPageView;
    private RecyclerView paperContainer;

    private TextView paperNameBarText, paperDateBarText, paperHeaderText, dateHeaderText, updateTimeHeaderText;
    private CollapsingToolbarLayout collapsingToolbar;

    private RelativeLayout typeContainer;
    private ImageView paperPlayButton;
    private SimpleDraweeView paperStopButton;
    private RelativeLayout paperPlayLayout;

    private Handler handler = new Handler();

    /**
     * Builds the launch intent; the id goes under "paperid", the key initPresenter reads back.
     */
    public static Intent getPaperIntent(Context context, int paperId) {
        Intent intent = new Intent(context, NewsPaperActivity.class);
        intent.putExtra("paperid", paperId);
        return intent;
    }

    private int paperId;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_paper;
    }

    private RelativeLayout realToolbar;
    private ImageView backButton;
    private ImageView moreButton;
    private AppBarLayout appBarLayout;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Starts in status bar mode 2, the same mode the offset listener restores when the app bar
        // is fully expanded.
        StatusBarUtils.setStatusBarMode(this, 2);

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout,int verticalOffset) {
                // alpha is the collapsed fraction. With a scroll range of 400 and an offset of
                // -300 it is 0.75: the toolbar background gets alpha 191, the app bar gets 0.25,
                // and the bar texts stay hidden because 0.75 is not above 0.8.
                float alpha = Math.abs(verticalOffset) * 1.0f / appBarLayout.getTotalScrollRange();
                // The status bar mode changes only at the two ends (mode 1 when fully collapsed,
                // mode 2 when fully expanded), so it keeps its last mode in between.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    StatusBarUtils.setStatusBarMode(NewsPaperActivity.this, 1);
                } else if (verticalOffset == 0) {
                    StatusBarUtils.setStatusBarMode(NewsPaperActivity.this, 2);
                }
                Logger.info(NewsPaperActivity.class, alpha + "|" + appBarLayout.getTotalScrollRange());
                // mutate() gives this toolbar its own drawable state, so the alpha change does not
                // reach other views that share the same background drawable.
                realToolbar.getBackground().mutate().setAlpha((int) (255 * alpha));
                appBarLayout.setAlpha(1 -alpha);
                // Past 80% collapsed the toolbar shows the paper name and date and swaps both
                // icons; at or below 80% it reverses all four changes.
                if (alpha > 0.8f) {
                    paperNameBarText.setVisibility(View.VISIBLE);
                    paperDateBarText.setVisibility(View.VISIBLE);
                    backButton.setImageResource(R.drawable.back_a);
                    moreButton.setImageResource(R.drawable.share);
                } else {
                    paperNameBarText.setVisibility(View.GONE);
                    paperDateBarText.setVisibility(View.GONE);
                    backButton.setImageResource(R.drawable.back);
                    moreButton.setImageResource(R.drawable.share_a);
                }

            }
        });

        realToolbar = (RelativeLayout) findViewById(R.id.real_toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_container);

        paperNameBarText = (TextView) findViewById(R.id.paper_name_bar_tv);
        paperDateBarText = (TextView) findViewById(R.id.paper_date_bar_tv);
        paperNameBarText.setVisibility(View.GONE);
        paperDateBarText.setVisibility(View.GONE);

        paperHeaderText = (TextView) findViewById(R.id.paper_header_tv);
        dateHeaderText = (TextView) findViewById(R.id.date_header_tv);
        updateTimeHeaderText = (TextView) findViewById(R.id.updatetime_header_tv);

        errorPageView = (ErrorPageView) findViewById(R.id.error_v);
        paperContainer = (RecyclerView) findViewById(R.id.paper_container);

        mainBackdrop = (SimpleDraweeView) findViewById(R.id.main_backdrop);
        mainBackdropImage = (ImageView) findViewById(R.id.main_backdrop1);
        paperLayout = (LinearLayout) findViewById(R.id.ll_paper);
        imageClickLayout = (RelativeLayout) findViewById(R.id.rl_image_click);
        paperNameTopText = (TextView) findViewById(R.id.paper_Name_top_tv);
        dateTopText = (TextView) findViewById(R.id.date_top_tv);
        pagerAboutText = (TextView) findViewById(R.id.tv_pager_about);

        typeContainer = (RelativeLayout) findViewById(R.id.type_con);
        paperPlayButton = (ImageView) findViewById(R.id.paper_play);
        paperStopButton = (SimpleDraweeView) findViewById(R.id.paper_stop);
        paperPlayLayout = (RelativeLayout) findViewById(R.id.paper_play_button);
        // 报纸详情页的播放按钮默认是影藏的
        paperPlayLayout.setVisibility(View.GONE);
        paperPlayButton.setOnClickListener(this);
        paperStopButton.setOnClickListener(this);

        typeContainer.setVisibility(View.VISIBLE);
        //all click
        mainBackdrop.setOnClickListener(this);
        paperPlayButton.setOnClickListener(this);
        paperStopButton.setOnClickListener(this);

        backButton = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.back_btn, this);
        moreButton = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.more_btn, this);

        // Runs on scroll state changes rather than on every scrolled pixel, so the bar text and
        // the load-more check follow each start and stop of a scroll.
        paperContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                    int pos = manager.findFirstVisibleItemPosition();
                    // First visible positions 0 and 1 both give page index 0; otherwise the index
                    // is one less than the position, so position 3 gives updateBarForPosition(2,
                    // 3).
                    if (pos == 0) {
                        presenter.updateBarForPosition(0, 0);
                    } else {
                        int currentPagePos = pos - 1;
                        presenter.updateBarForPosition(currentPagePos, pos);
                    }

                    // Returns -1 when no item is completely visible, which the bounds check below
                    // rejects before the view type is read.
                    int lastItem = manager.findLastCompletelyVisibleItemPosition();
                    // 13: footer item type of the paper list
                    if (lastItem >= 0 && lastItem < adapter.getItemCount() &&
                            adapter.getItemViewType(lastItem) == 13) {
                        View layout = manager.findViewByPosition(lastItem);
                        // The footer is switched to its spinner and loadMore is requested only
                        // when its view is laid out; hideLoadingFooter switches it back.
                        if (layout != null) {
                            TextView loadingTip = (TextView) layout.findViewById(R.id.loading_tip);
                            MaterialCircleView loadingV = (MaterialCircleView) layout.findViewById(R.id.loading_v);
                            if (loadingTip != null && loadingV != null) {
                                if (loadingTip != null) {
                                    loadingTip.setVisibility(View.INVISIBLE);
                                }
                                if (loadingV != null) {
                                    loadingV.setVisibility(View.VISIBLE);
                                }
                            }
                            presenter.loadMore();
                        }

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        // The retry button on the error page shows the progress dialog, then asks the presenter to
        // reload.
        errorPageView.setOnClickRefresh(new ErrorPageView.RefreshClickListener() {
            @Override
            public void onRefresh() {
                showProgress();
                presenter.refresh();
            }
        });
        // Reads the shared player state so that a page opened while audio is loading or playing
        // shows the matching gif; a null, Stop or Close state keeps the default play button.
        AudioPlayerEvent.EventState state =AudioMediaPlayer.getInstance().getPlayState();
        if (state!=null){
            if (state==AudioPlayerEvent.EventState.Loading){
                updatePlayButtonState(true);
            }else if (state==AudioPlayerEvent.EventState.Play){
                updatePlayButtonState(false);
            }
        }
    }



     @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for AudioPlayerEvent delivery to onEventMainThread; the matching unregister is
        // in onDestroy.
        EventBusManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    @Override

    public void initPresenter() {
        try {
            // A missing extra leaves paperId at 0; any exception is logged and paperId stays 0.
            paperId = getIntent().getIntExtra("paperid", 0);
        } catch (Exception e) {
            Logger.logException(NewsPaperActivity.class, e);
        }
        presenter = new NewsPaperPresenter(this, this, paperId);

    }

    @Override
    public void onClick(View v) {
        // The first chain handles back, share and advert taps; the second chain is separate and
        // handles play and stop.
        int id = v.getId();
        if (id == R.id.back_btn) {
            backOrFinish();
        } else if (id == R.id.more_btn) {
            ShareManager.getInstance().shareWithDefaults(v, 8, paperId, null, null, null, null);
        } else if (id == R.id.main_backdrop) {
            presenter.openAdvertisement();
        }
        if(v.getId() ==R.id.paper_play){
            // Play is sent only when the overlay-window permission is held. Otherwise the request
            // dialog appears while the "permission_window" flag is still true (its default), and
            // the skip dialog appears after that.
            if (NetworkUtils.hasAlertWindowPermission(this) ){
                 AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Play);
            } else if (PreferenceHelper.getInstance().getBoolean("permission_window", true)) {
                showAlertWindowPermissionDialog();
            } else {
                showContactsPermissionDialog();
            }
        }else if (v.getId() ==R.id.paper_stop){
             AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Stop);
        }

    }

    private void showAlertWindowPermissionDialog() {
        new PermissionRequestDialog(this)
                .setPermissionTag("permission_window")
                .setIconRes(R.drawable.permission_alert_window)
                .setTextRes(R.string.permission_alert_window_open)
                .setTipsRes(R.string.permission_alert_window_open_tips)
                .setButtonTextRes(R.string.permission_alert_window_open_text)
                .setOpenListener(this::onAlertWindowSettingsClick)
                .setSkipListener(this::onAlertWindowSkipClick)
                .showDialog();
    }

    /**
     * Opens the overlay-permission settings and clears the flag, so later taps without the
     * permission go to the skip dialog.
     */
    void onAlertWindowSettingsClick(String permissionTag,View anchorView) {
        NetworkUtils.openAlertWindowSettings(this);
        PreferenceHelper.getInstance().putBoolean("permission_window", false);
    }

    /**
     * Skipping goes straight to the skip dialog and clears the same flag, so the request dialog is
     * not offered again.
     */
    void onAlertWindowSkipClick(String permissionTag,View anchorView) {
        showContactsPermissionDialog();
        PreferenceHelper.getInstance().putBoolean("permission_window", false);
    }

    private void showContactsPermissionDialog() {
        PermissionSkipDialog dialog = new PermissionSkipDialog(this);
        dialog.setPermissionTag("permission_contacts");
        dialog.setJumpListener(this::onContactsSettingsClick);
        // The negative offset is half the screen height.
        dialog.setYOffset(-DisplayUtils.getScreenHeight(this) / 2);
        dialog.showWithTimeout();
    }

    /**
     * The settings screen is looked up by class name at runtime; if the class cannot be found, the
     * trace is printed and nothing opens.
     */
    void onContactsSettingsClick(String permissionTag,View anchorView) {
        try {
            Intent intent = new Intent(this,
                    Class.forName("com.cmic.mmnews.mycenter.activity.PermissionSettingActivity"));
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateBarInfo(String paperName, String date) {
        paperNameBarText.setText(paperName);
        paperDateBarText.setText("(" + date + ")");
    }

    @Override
    public void updatePaperView(List<PaperCellInfo> items) {
        // Null or empty lists are ignored; all the header texts come from the first item only.
        if (items != null && items.size() > 0) {
            PaperCellInfo firstInfo = items.get(0);
            paperHeaderText.setText(firstInfo.paperName);
            dateHeaderText.setText("(" + firstInfo.date + ")");
            dateTopText.setText("(" + firstInfo.date + ")");
            paperNameTopText.setText(firstInfo.paperName);
            // updateTime is read as epoch milliseconds and shown as hour:minute in the device time
            // zone, for example "14:30 更新".
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            String timeStr = format.format(new Date(firstInfo.updateTime));
            updateTimeHeaderText.setText(timeStr + " 更新");

            // The first non-empty list creates the adapter and layout manager. Later calls only
            // notify, without passing items on, so new rows appear only if they are in the list
            // the adapter already holds.
            if (adapter == null) {
                adapter = new PaperAdapter(items);
                LinearLayoutManager manager = new LinearLayoutManager(this);
                paperContainer.setLayoutManager(manager);
                paperContainer.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void  NoUpdateAdvertView() {
        // Reverses showTopAdvert: shows the plain backdrop and the paper title block and hides the
        // advert block.
        mainBackdropImage.setVisibility(View.VISIBLE);
        paperLayout.setVisibility(View.VISIBLE);
        imageClickLayout.setVisibility(View.GONE);
    }

    @Override
    public void updatePlayButtom(PaperDetailModel paperDetailModel) {
        // The play controls become visible only when there is at least one audio, and nothing here
        // hides them again. The audio list and paper id are broadcast whenever the model is
        // non-null, even if the list is null or empty.
        if (paperDetailModel!=null){
            if (paperDetailModel.audios!=null&&paperDetailModel.audios.size()>0){
                paperPlayLayout.setVisibility(View.VISIBLE);
            }
            AudioPlayerEvent.sendAudios(paperDetailModel.audios);
            AudioPlayerEvent.sendPaperId(paperDetailModel.paperId);
        }
    }

    @Override
    public void dismissHeaderOrFooter() {
        hideLoadingFooter();

    }

    @Override
    public void showProgress() {
        ProgressDialogUtil.show(this);
    }

    @Override
    public void dismissionProgress() {
        ProgressDialogUtil.dismiss();
    }

    @Override
    public void showErrorView() {
        // The isShowing check stops showError(1) from running again while the error page is
        // already up.
        if (errorPageView!=null&&!errorPageView.isShowing()){
            errorPageView.showError(1);
        }
    }

    @Override
    public void dismissionErrorView() {
        if (errorPageView!=null&&errorPageView.isShowing()){
            errorPageView.hide();
        }
    }

    @Override
    public void showTopAdvert(String imgUrl, String about) {
        // Hides the plain backdrop and title block, then shows the advert image with its caption
        // in their place.
        mainBackdropImage.setVisibility(View.GONE);
        paperLayout.setVisibility(View.GONE);
        imageClickLayout.setVisibility(View.VISIBLE);
        pagerAboutText.setText(about);
        ImageLoader.loadImage(mainBackdrop, imgUrl);
    }

   /**
    * Reverses the footer change made in the scroll listener: when the last adapter item is the
    * footer (type 13) and its view is laid out, the spinner is hidden and the tip is shown.
    */
   private  void hideLoadingFooter(){
        if (adapter != null && 13 == adapter.getItemViewType(adapter.getItemCount() - 1) ) {
            View footerView = paperContainer.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
            if (footerView != null) {
                 TextView loadingTip = (TextView) footerView.findViewById(R.id.loading_tip);
                 MaterialCircleView loadingBar = (MaterialCircleView) footerView.findViewById(R.id.loading_v);
                if (loadingTip != null && loadingBar != null) {
                    if (loadingBar != null && loadingBar.getVisibility() == View.VISIBLE) {
                        loadingBar.setVisibility(View.INVISIBLE);
                    }

                    if (loadingTip != null && loadingTip.getVisibility() == View.INVISIBLE) {
                        loadingTip.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
    }


    /**
     * Loading shows the loading gif, Play shows the playing gif, and Stop or Close bring back the
     * play button; other states leave the buttons unchanged.
     */
    public void onEventMainThread(AudioPlayerEvent event) {
        switch (event.state) {
            case Loading:
                updatePlayButtonState(true);
                break;
            case Play:
                updatePlayButtonState(false);
                break;
            case Stop:
            case Close:
                updateStopUI();
                break;
        }
    }


    private void updatePlayButtonState(boolean isLoading){
        String uriStr = isLoading ? "asset:///audio_play_loading_detail.gif": "asset:///audio_play_orange.gif";
        // Without the overlay-window permission the buttons are left as they are, even though an
        // event arrived.
        if (NetworkUtils.hasAlertWindowPermission(this) ){
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(uriStr))
                    .setAutoPlayAnimations(true)
                    .build();
            //显示播放动画的gif图，表示正在播放
            paperStopButton.setVisibility(View.VISIBLE);
            paperStopButton.setController(controller);
            //隐藏播放按钮
            paperPlayButton.setVisibility(View.GONE);

        }
    }

    /**
     * Also called from onEventMainThread for the Stop and Close states.
     */
    public void updateStopUI() {
        //隐藏播放动画的gif图，表示正在播放已经停止播放
        paperStopButton.setVisibility(View.GONE);
        //显示播放按钮
        paperPlayButton.setVisibility(View.VISIBLE);
    }

}
