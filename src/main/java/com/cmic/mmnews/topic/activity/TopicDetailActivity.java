/*
 * Shows one topic: a collapsing header with image, title, follow count, comment count and tags,
 * HTML content in a web view, a two-page pager for news and comments, and a bottom bar for
 * commenting, switching pages, sharing and liking. initViews wires the views, reads the topic id
 * and referrer extras from the intent and installs the web view client and bridge handlers.
 * initPresenter starts the load using topicId, so it relies on initViews having run first. The
 * presenter calls back into the TopicPageView methods, which fill the shared fields (topicDetail,
 * followState, followCount, commentCount, likeCount); click handlers and event-bus handlers then
 * read and update those same fields. Statistics go out through LogBuilder on start, stop, tab
 * changes, follow results and comment actions.
 */
package com.cmic.mmnews.topic.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.common.ui.utils.StatusBarUtils;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.TagGroup;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.DisplayUtils;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.activity.WebViewActivity;
import com.cmic.mmnews.logic.event.LoginStateEvent;
import com.cmic.mmnews.logic.freeflow.LoginGate;
import com.cmic.mmnews.logic.b.ShareManager;
import com.cmic.mmnews.logic.view.CommentEditor;
import com.cmic.mmnews.logic.view.ErrorPageView;
import com.cmic.mmnews.logic.view.MMNewsWebViewClient;
import com.cmic.mmnews.logic.view.MMWebview;
import com.cmic.mmnews.topic.R;
import com.cmic.mmnews.topic.event.AttentionChangedEvent;
import com.cmic.mmnews.topic.event.CountParam;
import com.cmic.mmnews.topic.event.IntParam;
import com.cmic.mmnews.topic.event.PairParam;
import com.cmic.mmnews.topic.event.SingleIntParam;
import com.cmic.mmnews.topic.event.TripleParam;
import com.cmic.mmnews.topic.adapter.DetailViewAdapter;
import com.cmic.mmnews.topic.fragment.DetailCommentFragment;
import com.cmic.mmnews.topic.fragment.DetailNewsFragment;
import com.cmic.mmnews.topic.mvp.actions.TopicDetailPresenter2;
import com.cmic.mmnews.topic.mvp.model.RecomAttentionModel;
import com.cmic.mmnews.topic.mvp.model.TopicCommentModel;
import com.cmic.mmnews.topic.mvp.model.TopicDetailCell;
import com.cmic.mmnews.topic.mvp.model.TopicDetailModel;
import com.cmic.mmnews.topic.mvp.view.TopicPageView;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题详情页
 */
public class TopicDetailActivity extends SwiperBackActivity<TopicDetailPresenter2> implements View.OnClickListener,
        TopicPageView {

    /**
     * Upper bound on header tags; bindTopicDetail keeps only the first six tags of a longer list.
     */
    private static final int DISPLAY_PIES_COUNT = 6;

    /**
     * Values for attentionAction. onClick picks one from followState before sending the request,
     * and the attention callbacks read it back to know which request finished.
     */
    private static final int TYPE_CANCEL_FOLLOW = 0;
    private static final int TYPE_FOLLOW = 1;

    private ImageView backButton, commentIconTop, bottomCommentIcon, bottomShareIcon;
    private Button attentionButton;
    private TextView newsTab, newsTabBg, commentTab, commentTabBg, bottomEditText,
            titleTop, titleBarTitle, commentCountTop, attentionTop, descTop, bottomCommentCount,likeButton;
    private MMWebview contentWebView;

    /**
     * Null until onGetTopicDetailSuccess assigns it. The web view callbacks read topicInfo.pics
     * from it, and the content only loads in bindTopicDetail after it is assigned.
     */
    private TopicDetailModel topicDetail;

    /**
     * attentionFollowed mirrors the last style set by setAttentionNormal or setAttentionFollowed.
     * The app bar offset listener reads it to pick the button style; newsTabActive starts true to
     * match the pager's first page.
     */
    private boolean attentionFollowed, newsTabActive = true;//默认新闻tab选中
    private AppBarLayout appBar;
    private View detailRootView;
    private CollapsingToolbarLayout collapsingToolbar;
    private SimpleDraweeView headerBg;
    private TagGroup tagGroupTop;
    private FrameLayout topBarLayout;
    private RelativeLayout newsTabLayout, commentTabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private DetailViewAdapter pagerAdapter;
    private DetailNewsFragment newsFragment;
    private DetailCommentFragment commentFragment;

    private ErrorPageView errorPage;
    private CoordinatorLayout coordinatorLayout;

    /**
     * followState 0 means not followed, as bindTopicDetail and onClick use it. commentCount is the
     * baseline that updateBottomCommentCount compares against.
     */
    private int topicId, followCount, followState, attentionAction, commentCount, likeCount;
    private boolean liked;
    private String fromRow = "";

    /**
     * 评论Tab
     */
    private boolean commentTabActive;
    /**
     * 用于记录是否处于评论模式
     */
    private boolean commentMode;
    /**
     * Both lists go into the fragment arguments in initViewPager while still empty.
     * onGetTopicDetailSuccess fills them later with addAll, which appends without clearing.
     */
    ArrayList<TopicDetailCell.BaseCellInfo> newsCells = new ArrayList<TopicDetailCell.BaseCellInfo>();
    ArrayList<TopicDetailCell.BaseCellInfo> commentCells = new ArrayList<TopicDetailCell.BaseCellInfo>();


    /**
     * getStringExtra returns null when an extra is absent, so these "" defaults only remain when
     * getIntent() is null. The values are echoed into the page statistics.
     */
    private String lastPageVar = "", lastPageTxt = "";
    private int lastPageId = -1, lastPageNumber = 0;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_detail_topic;
    }

    @Override
    public void initViews(final Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarMode(this, 2);
        // Registration lets onEventMainThread(CountParam) receive comment-count updates; onDestroy
        // unregisters.
        EventBusManager.getInstance().register(this);
        detailRootView = findViewById(R.id.rl_topic_detail);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.layout_coordinator);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.coll_toolbar_layout);
        collapsingToolbar.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp_news_comment);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        errorPage = (ErrorPageView) findViewById(R.id.error_page_topic_detail);
        // The try block logs any exception without stopping setup. topicId stays 0 when the extra
        // is absent.
        if (getIntent() != null) {
            try {
                topicId = getIntent().getIntExtra("topicid", 0);
                lastPageVar = getIntent().getStringExtra("lastpagevar");
                lastPageId = getIntent().getIntExtra("lastpageid", -1);
                fromRow = getIntent().getStringExtra("fromrow");
                lastPageTxt = getIntent().getStringExtra("lastpagetxt");
                lastPageNumber = getIntent().getIntExtra("lastpagenumber", 0);
            } catch (Exception e) {
                Logger.logException(TopicDetailActivity.class, e);
            }
        }

        // This has to come after the extras are read, because initViewPager copies topicId into
        // both fragments' arguments.
        initTopBar();
        initViewPager();
        newsTabLayout = (RelativeLayout) findViewById(R.id.rl_detail_tab_news);
        newsTabLayout.setOnClickListener(this);
        commentTabLayout = (RelativeLayout) findViewById(R.id.rl_detail_tab_comment);
        commentTabLayout.setOnClickListener(this);

        newsTab = (TextView) findViewById(R.id.tv_tab_news);
        newsTabBg = (TextView) findViewById(R.id.tv_bg_news);
        commentIconTop = (ImageView) findViewById(R.id.iv_top_comment);
        commentTab = (TextView) findViewById(R.id.tv_tab_comment);
        commentTabBg = (TextView) findViewById(R.id.tv_bg_comment);
        // Registers this activity's onClick for the like button, which is handled in the
        // is_use_btn branch.
        likeButton = (TextView) ViewUtils.findViewAndSetClick(this, R.id.is_use_btn, this);


        contentWebView = (MMWebview) findViewById(R.id.topic_content_view);
        contentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // With LOAD_NO_CACHE the web view does not serve resources from its HTTP cache. Images are
        // answered by shouldInterceptRequest instead.
        contentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Returning true consumes the long press, so the web view's own long-press handling never
        // runs.
        contentWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        //加载外链可以跳转到WebView
        contentWebView.setWebViewClient(new MMNewsWebViewClient(contentWebView) {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // When the base client does not handle a URL, it is opened in
                        // WebViewActivity. The method returns true in every case, so the embedded
                        // view itself never navigates away from the topic HTML.
                        if (!super.shouldOverrideUrlLoading(view, url)) {
                            try {
                                startActivity(WebViewActivity.getIntent(TopicDetailActivity.this, url, ""));
                            } catch (Exception e) {
                                Logger.logException(TopicDetailActivity.class, e);
                            }
                        }
                        return true;
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        // The presenter looks up a response for URLs among the topic pictures. A
                        // null result falls back to normal loading.
                        WebResourceResponse cachedWebResponse = presenter.interceptImageRequest(
                                url, topicDetail.topicInfo.pics);
                        return null == cachedWebResponse ?
                                super.shouldInterceptRequest(view, url) : cachedWebResponse;
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                                      WebResourceRequest request) {
                        WebResourceResponse cachedWebResponse = null;
                        // WebResourceRequest.getUrl exists only from API 21, so on older devices
                        // this overload always defers to the base client.
                        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
                            String url = request.getUrl().toString().trim();
                            cachedWebResponse = presenter.interceptImageRequest(url, topicDetail.topicInfo.pics);
                        }
                        return null == cachedWebResponse ?
                                super.shouldInterceptRequest(view, request) : cachedWebResponse;
                    }

                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Injects the bridge script once the page has loaded, so the setVote and
                        // callHandler calls below have a bridge to talk to.
                        BridgeUtil.a(contentWebView, "jsbridge_webview.js");
                        // Topics with module 2 get their vote data pushed into the page as JSON
                        // built by the presenter.
                        if (topicDetail.topicInfo.module == 2) {
                            contentWebView.loadUrl("javascript:setVote(" + presenter.buildPkInfoJson(topicDetail) + ")");
                        }

                        List<TopicDetailModel.PicList> pics = topicDetail.topicInfo.pics;
                        // With no pictures there is nothing to push, so the method returns after
                        // the bridge and vote setup.
                        if (null == pics || pics.size() <= 0)
                            return;

                        // Each picture with an original URL is pushed to the page with
                        // updateImage. Uncached ones are prefetched first and pushed only from the
                        // subscriber's onNewResult() callback; cached ones are pushed at once.
                        for (int i = 0; i < pics.size(); ++i) {
                            if (!TextUtils.isEmpty(pics.get(i).imgurl_o)) {
                                final String imageUrl = pics.get(i).imgurl_o;
                                // A missing cache file triggers a prefetch. A picture already in
                                // cache is sent to updateImage right away in the else branch.
                                if (ImageLoader.getCachedImageFile(view.getContext(), imageUrl) == null) {
                                    ImageLoader.prefetchImage(view.getContext(), imageUrl, false, null, new DataSubscriber() {
                                        @Override
                                        public void onNewResult(DataSource dataSource) {
                                            Logger.info(TopicDetailActivity.class, dataSource.getResult().toString());
                                            // The call is posted to the view so callHandler runs
                                            // on the view's thread rather than on the thread that
                                            // delivered the prefetch result.
                                            view.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    contentWebView.callHandler("updateImage", imageUrl,
                                                            new CallBackFunction() {
                                                                @Override
                                                                public void onCallBack(String s) {
                                                                }
                                                            });
                                                }
                                            });
                                        }

                                        // Failed or cancelled prefetches send nothing, so the page
                                        // keeps whatever it showed for that image.
                                        @Override
                                        public void onFailure(DataSource dataSource) {
                                        }

                                        @Override
                                        public void onCancellation(DataSource dataSource) {
                                        }

                                        @Override
                                        public void onProgressUpdate(DataSource dataSource) {
                                        }
                                    });
                                } else {
                                    contentWebView.callHandler("updateImage", imageUrl,
                                            new CallBackFunction() {
                                                @Override
                                                public void onCallBack(String s) {
                                                }
                                            });
                                }
                            }
                        }
                    }
                }
        );

        // The page calls showImage with the tapped image's URL. The handler returns early when the
        // URL is empty or the topic has no pictures.
        contentWebView.registerHandler("showImage", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                List<TopicDetailModel.PicList> pics = topicDetail.topicInfo.pics;
                if (TextUtils.isEmpty(s) || null == pics || pics.size() <= 0)
                    return;

                // Collects the original URLs in pics order, so the zoom screen pages through them
                // in the same order as the topic.
                ArrayList<String> imagePathList = new ArrayList<>();
                for (TopicDetailModel.PicList item : pics) {
                    imagePathList.add(item.imgurl_o);
                }

                // With pics [a, b, c] and s = b the index is 1. An s that matches no original URL
                // opens at index 0.
                int imageIndex = imagePathList.indexOf(s);
                if (imageIndex < 0) {
                    imageIndex = 0;
                }

                Intent intent = new Intent();
                intent.putStringArrayListExtra("extra_zoomable_paths", imagePathList);
                intent.putExtra("extra_zoomable_index", imageIndex);
                Router.getInstance().navigate(TopicDetailActivity.this,
                        "mmnews://activity/photozoomactivity", intent);
            }
        });

        //pk 支持
        contentWebView.registerHandler("clickActivityEvent", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                if (null != presenter) {
                    presenter.submitPkSupport(s, topicId);
                }
            }
        });

        initBottomBar();
        // The initial state is the news tab, with the coordinator hidden until a successful load
        // reveals it. When connected, errorPage shows state 0 on a background drawable; when
        // offline, showErrorPage shows state 1 with a refresh action.
        setNewsTabSelected();
        setCommentTabUnselected();
        coordinatorLayout.setVisibility(View.GONE);
        if (ApiUtils.isNetworkConnected(getApplicationContext())) {
            errorPage.showError(0);
            errorPage.setBackgroundResource(R.drawable.default_htxq);
            errorPage.setVisibility(View.VISIBLE);
        } else {
            showErrorPage();
        }
    }

    private void initTopBar() {
        topBarLayout = (FrameLayout) findViewById(R.id.layout_bar_top);
        // ratio is the scrolled distance clamped to the header height, divided by that height.
        // With height 600 and offset -300, ratio is 0.5 and alpha is 127. Past 0.8, which is 480px
        // here, the title shows and the large back icon and collapsed button style apply. If the
        // header height is 0 the division gives NaN, alpha casts to 0 and the expanded branch
        // runs.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int height = headerBg.getHeight();
                float ratio = (float) (Math.abs(verticalOffset) > height ? height : Math.abs(verticalOffset))
                        / (float) height;
                int alpha = (int) (255 * ratio);
                // mutate() gives this drawable its own state, so changing its alpha does not fade
                // other views sharing the same background resource.
                topBarLayout.getBackground().mutate().setAlpha(alpha);
                if (ratio > 0.8f) {
                    titleTop.setVisibility(View.VISIBLE);
                    setBackIconLarge();
                    if (attentionFollowed) {
                        // setAttentionDisabled leaves attentionFollowed true, so expanding again
                        // can restore the followed style through setAttentionFollowed.
                        setAttentionDisabled();
                    } else {
                        setAttentionNormal();
                    }
                } else {
                    titleTop.setVisibility(View.GONE);
                    setBackIconSmall();
                    if (attentionFollowed) {
                        setAttentionFollowed();
                    } else {
                        setAttentionNormal();
                    }
                }
            }
        });
        backButton = (ImageView) findViewById(R.id.iv_topic_detail_back);
        backButton.setOnClickListener(this);
        attentionButton = (Button) findViewById(R.id.btn_topic_detail_attention);
        attentionButton.setOnClickListener(this);
        // The attention button stays hidden until onGetTopicDetailSuccess shows it.
        attentionButton.setVisibility(View.GONE);
        headerBg = (SimpleDraweeView) findViewById(R.id.drawee_detail_bg);
        titleTop = (TextView) findViewById(R.id.tv_topic_detail_title);
        titleBarTitle = (TextView) findViewById(R.id.tv_detail_title_top);
        attentionTop = (TextView) findViewById(R.id.tv_detail_attention_top);
        commentCountTop = (TextView) findViewById(R.id.tv_detail_comment_top);
        descTop = (TextView) findViewById(R.id.tv_detail_desc_top);
        tagGroupTop = (TagGroup) findViewById(R.id.tag_group_top);
    }

    private void initBottomBar() {
        bottomEditText = (TextView) findViewById(R.id.tv_bottom_edit);
        bottomEditText.setOnClickListener(this);
        bottomCommentIcon = (ImageView) findViewById(R.id.iv_bottom_comment);
        bottomCommentIcon.setOnClickListener(this);
        bottomCommentCount = (TextView) findViewById(R.id.tv_bottom_comment_topic);
        bottomShareIcon = (ImageView) findViewById(R.id.iv_bottom_share);
        bottomShareIcon.setOnClickListener(this);
    }

    /**
     * Used when the bar is mostly collapsed: a 24dp icon with 16dp left and top margins and the
     * back_s drawable, against 30dp and 13dp with back in setBackIconSmall.
     */
    private void setBackIconLarge() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        int iconSize = (int) DisplayUtils.dpToPx(this, 24.0F);
        int topMargin = (int) DisplayUtils.dpToPx(this, 16.0F);
        layoutParams.height = iconSize;
        layoutParams.width = iconSize;
        layoutParams.setMargins(topMargin, topMargin, 0, 0);
        backButton.setLayoutParams(layoutParams);
        backButton.setImageResource(R.drawable.back_s);
    }

    private void setBackIconSmall() {
        RelativeLayout.LayoutParams bLayoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        int letSize = (int) DisplayUtils.dpToPx(this, 30.0F);
        int leftMargin = (int) DisplayUtils.dpToPx(this, 13.0F);
        bLayoutParams.height = letSize;
        bLayoutParams.width = letSize;
        bLayoutParams.setMargins(leftMargin, leftMargin, 0, 0);
        backButton.setLayoutParams(bLayoutParams);
        backButton.setImageResource(R.drawable.back);
    }

    /**
     * The select methods set both active flags; the unselect methods leave the flags alone.
     * Callers therefore always pair one tab's select with the other tab's unselect.
     */
    @SuppressLint("ResourceAsColor")
    private void setNewsTabSelected() {
        newsTabActive = true;
        commentTabActive = false;
        newsTab.setTextColor(Color.parseColor("#212121"));
        newsTabBg.setVisibility(View.VISIBLE);
        newsTab.getPaint().setFakeBoldText(true);
    }

    @SuppressLint("ResourceAsColor")
    private void setNewsTabUnselected() {
        newsTab.setTextColor(Color.parseColor("#bdbdbd"));
        newsTabBg.setVisibility(View.GONE);
        newsTab.getPaint().setFakeBoldText(false);
    }

    @SuppressLint("ResourceAsColor")
    private void setCommentTabSelected() {
        commentTabActive = true;
        newsTabActive = false;
        commentTab.setTextColor(Color.parseColor("#212121"));
        commentTabBg.setVisibility(View.VISIBLE);
        commentTab.getPaint().setFakeBoldText(true);
    }

    @SuppressLint("ResourceAsColor")
    private void setCommentTabUnselected() {
        commentTab.setTextColor(Color.parseColor("#bdbdbd"));
        commentTabBg.setVisibility(View.GONE);
        commentTab.getPaint().setFakeBoldText(false);
    }


    /**
     * This clears attentionFollowed and setAttentionFollowed sets it. setAttentionDisabled only
     * restyles the button, so the flag still holds the real follow state.
     */
    private void setAttentionNormal() {
        attentionFollowed = false;
        attentionButton.setGravity(Gravity.CENTER);
        attentionButton.setText("关注");
        attentionButton.setTextColor(Color.parseColor("#212121"));
        attentionButton.setBackgroundResource(R.drawable.btn_attention);
    }

    private void setAttentionFollowed() {
        attentionFollowed = true;
        attentionButton.setGravity(Gravity.CENTER);
        attentionButton.setText("已关注");
        attentionButton.setTextColor(Color.parseColor("#ff8000"));
        attentionButton.setBackgroundResource(R.drawable.btn_attention_yes);
    }

    private void setAttentionDisabled() {
        attentionButton.setGravity(Gravity.CENTER);
        attentionButton.setText("已关注");
        attentionButton.setTextColor(Color.parseColor("#bdbdbd"));
        attentionButton.setBackgroundResource(R.drawable.btn_attention_unselected);
    }

    @Override
    public void initPresenter() {
        //加载专题明细
        ProgressDialogUtil.show(this);
        presenter = new TopicDetailPresenter2(this, this);
        presenter.loadTopicDetail(topicId);
    }

    @Override
    public void onGetAttentionSuccess(RecomAttentionModel recomAttentionModel, String message) {
        // Only a non-null result with code 0 changes anything. Any other result leaves the counts,
        // followState and the button untouched.
        if (recomAttentionModel != null && recomAttentionModel.code == 0) {
            // attentionAction tells which request this result answers. TYPE_CANCEL_FOLLOW reverts
            // the button to normal and records the stat with operatetype 2.
            if (attentionAction == TYPE_CANCEL_FOLLOW) {
                ToastManager.getInstance().show(
                        TextUtils.isEmpty(message) ? getResources().getString(R.string.attention_cancel_succeed) : message);
                // Above 9999 the count is left unchanged and shown as the integer quotient in 万.
                // For example, 12345 shows as 1万 and 20000 as 2万. A count at or below
                // zero is shown as 0 without decrementing.
                if (followCount > 9999) {
                    int wan = followCount / 10000;
                    attentionTop.setText(wan + "万关注");
                } else if (followCount > 0) {
                    --followCount;
                    attentionTop.setText(followCount + "关注");
                } else {
                    attentionTop.setText("0关注");
                }
                followState = 0;
                setAttentionNormal();
                sendFollowStat("follow", 2, 1);
            } else {
                ToastManager.getInstance().show(
                        TextUtils.isEmpty(message) ? getResources().getString(R.string.attention_succeed) : message);
                // A count from 0 to 9999 is incremented. For example, 9999 becomes 10000 and shows
                // "10000关注"; only a later call or reload shows it as 1万.
                if (followCount > 9999) {
                    int wan = followCount / 10000;
                    attentionTop.setText(wan + "万关注");
                } else if (followCount >= 0) {
                    ++followCount;
                    attentionTop.setText(followCount + "关注");
                } else {
                    attentionTop.setText("0关注");
                }
                followState = 1;
                setAttentionFollowed();
                sendFollowStat("follow", 1, 1);
            }
            // Broadcasts the new followState and followCount together with topicId so other
            // screens can update their own copy, then posts a LoginStateEvent.
            EventBusManager.getInstance().post(new AttentionChangedEvent(topicId, followState, followCount));
            EventBusManager.getInstance().post(new LoginStateEvent());
        }
    }

    @Override
    public void onGetAttentionFailed(String message) {
        // A failure only records the statistic with result 2, against result 1 on success;
        // operatetype 1 means follow and 2 means cancel.
        if (attentionAction == TYPE_CANCEL_FOLLOW) {
            sendFollowStat("follow", 2, 2);
        } else {
            sendFollowStat("follow", 1, 2);
        }

    }

    public void initViewPager() {
        // Page 0 is news and page 1 is comments. onPageSelected, onClick and onCommentTopicSuccess
        // all rely on these indices.
        fragments = new ArrayList<Fragment>();
        newsFragment = new DetailNewsFragment();
        Bundle dataNews = new Bundle();
        dataNews.putSerializable("newsCell", newsCells);
        dataNews.putInt("id", topicId);
        newsFragment.setArguments(dataNews);

        commentFragment = new DetailCommentFragment();
        Bundle dataComment = new Bundle();
        dataComment.putSerializable("commentCell", commentCells);
        dataComment.putInt("id", topicId);
        commentFragment.setArguments(dataComment);

        fragments.add(newsFragment);
        fragments.add(commentFragment);
        pagerAdapter = new DetailViewAdapter(getSupportFragmentManager(), this, fragments);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping keeps the tab styles and the bottom icon in step with the page.
                // Returning to news re-shows the count badge, while the comment page hides it.
                if (position == 0) {
                    setNewsTabSelected();
                    setCommentTabUnselected();
                    bottomCommentIcon.setImageResource(R.drawable.icon_detail_comment);
                    updateBottomCommentCount(commentCount);

                    sendNewsTabStat();
                } else if (position == 1) {
                    setCommentTabSelected();
                    setNewsTabUnselected();
                    bottomCommentIcon.setImageResource(R.drawable.icon_detail_content);
                    bottomCommentCount.setVisibility(View.GONE);

                    sendCommentTabStat();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onGetTopicDetailSuccess(TopicDetailModel model) {
        ProgressDialogUtil.dismiss();
        // The content becomes visible even when model is null; the error page then shows over it
        // with state 2.
        attentionButton.setVisibility(View.VISIBLE);
        coordinatorLayout.setVisibility(View.VISIBLE);
        topBarLayout.setVisibility(View.VISIBLE);
        errorPage.setVisibility(View.GONE);
        topicDetail = model;
        if (null != model) {

            // followState must be set before bindTopicDetail, which reads it to choose the button
            // style.
            followState = model.topicInfo.isfollow;
            // The presenter builds the cells and appends a footer to each list, which the
            // fragments received as arguments.
            newsCells.addAll(presenter.buildNewsCells(model));
            presenter.addNewsPageFooter(model, newsCells);
            commentCells.addAll(presenter.buildCommentCells(model));
            presenter.addCommentPageFooter(model, commentCells);
            bindTopicDetail(model);
        } else {
            errorPage.showError(2);
            errorPage.setVisibility(View.VISIBLE);
        }
    }

    private void bindTopicDetail(TopicDetailModel model) {
        if (followState == 0) {
            setAttentionNormal();
        } else {
            setAttentionFollowed();
        }
        if (!StringUtils.isEmpty(model.topicInfo.imgurl)) {
            ImageLoader.loadImage(headerBg, model.topicInfo.imgurl);
        }
        // The title bar always gets the full title plus " #". The header title is shortened to fit
        // the screen width minus 145dp.
        if (StringUtils.isEmpty(model.topicInfo.title)) {
            titleBarTitle.setText("");
            titleTop.setText("");
        } else {
            titleBarTitle.setText(model.topicInfo.title + " #");
            float maxLineWidth = DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 145.0F);
            String text = model.topicInfo.title;
            Paint paint = titleTop.getPaint();
            String trueText;
            if (paint.measureText(text + " #") > maxLineWidth) {
                float tempWidth;
                int i;
                // The loop finds the first prefix length i whose "prefix... #" is too wide, then
                // keeps i - 1 characters. For example, if 10 characters plus "... #" exceed the
                // width, i is 10 and 9 characters are kept. If no prefix exceeds it, i ends at the
                // title length and the last character is dropped.
                for (i = 0; i < text.length(); i++) {
                    tempWidth = paint.measureText(text.subSequence(0, i) + "... #");
                    if (tempWidth > maxLineWidth) {
                        break;
                    }
                }
                trueText = text.substring(0, i - 1) + "... #";
            } else {
                trueText = text + " #";
            }
            titleTop.setText(trueText);
        }

        // followCount keeps the raw server value, which the attention callbacks later increment or
        // decrement. Only the label is rounded to 万.
        followCount = model.topicInfo.follow;
        if (followCount > 9999) {
            int wan = followCount / 10000;
            attentionTop.setText(wan + "万关注");
        } else if (followCount > 0) {
            attentionTop.setText(followCount + "关注");
        } else {
            attentionTop.setText("0关注");
        }
        // commentCount becomes the baseline that updateBottomCommentCount compares against.
        commentCount = model.topicInfo.comment;
        createStatusBarView(commentCount);
        if (StringUtils.isEmpty(model.topicInfo.desc)) {
            descTop.setVisibility(View.GONE);
        } else {
            descTop.setText(model.topicInfo.desc);
        }

        if (TextUtils.isEmpty(model.topicInfo.content)) {
            contentWebView.setVisibility(View.GONE);
        } else {
            contentWebView.setVisibility(View.VISIBLE);
            String html = presenter.buildTopicHtml(model);
            // A null base URL loads the presenter's HTML with no origin. Images in it are then
            // answered through shouldInterceptRequest.
            contentWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }

        // Tags are shown in at most two rows. Tapping one opens search with the tag as the "keys"
        // extra.
        if (model.topicInfo.tags.size() > 0) {
            tagGroupTop.setVisibility(View.VISIBLE);
            tagGroupTop.setMaxRow(2);
            List<String> subPieces = new ArrayList<>();
            if (model.topicInfo.tags.size() > DISPLAY_PIES_COUNT) {
                for (int i = 0; i < DISPLAY_PIES_COUNT; i++) {
                    subPieces.add(model.topicInfo.tags.get(i));
                }
                tagGroupTop.setTags(subPieces);
            } else {
                tagGroupTop.setTags(model.topicInfo.tags);
            }
            tagGroupTop.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                @Override
                public void onTagClick(String tag) {
                    Intent intent = new Intent();
                    intent.putExtra("keys", tag);
                    Router.getInstance().navigate(TopicDetailActivity.this,
                            "mmnews://newssearch", intent);
                }
            });
        } else {
            tagGroupTop.setVisibility(View.GONE);
        }
        // isLike 1 means liked. likeCount is kept so the like click can adjust it locally.
        liked = model.topicInfo.isLike == 1;
        likeCount = model.topicInfo.likeNum;
        if (liked) {
            likeButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.good_click), null, null, null);
        } else {
            likeButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.good), null, null, null);
        }

        // Only module 1 topics show the like button. Its label is set only when the count is not
        // negative.
        if (model.topicInfo.module == 1) {
            likeButton.setVisibility(View.VISIBLE);
            if (likeCount >= 0) {
                likeButton.setText(likeCount + "人觉得有用");
            }
        } else {
            likeButton.setVisibility(View.GONE);
        }
        updateBottomCommentCount(commentCount);
    }

    @Override
    public void onGetTopicDetailFailed(String message) {
        ProgressDialogUtil.dismiss();
        showErrorPage();
    }

    @Override
    public void onGetTopicDetailNull() {
        ProgressDialogUtil.dismiss();
        errorPage.showError(2);
        errorPage.setVisibility(View.VISIBLE);
        EventBusManager.getInstance().post(new IntParam(topicId));
    }

    private void showErrorPage() {
        errorPage.setVisibility(View.VISIBLE);
        errorPage.showError(1);
        // Refresh shows the progress dialog again and repeats the same load, which ends in one of
        // the three detail callbacks.
        errorPage.setOnClickRefresh(new ErrorPageView.RefreshClickListener() {
            @Override
            public void onRefresh() {
                ProgressDialogUtil.show(TopicDetailActivity.this);
                presenter.loadTopicDetail(topicId);
            }
        });
    }

    private void createStatusBarView(int count) {
        // Called from bindTopicDetail and onEventMainThread; it makes the header comment icon
        // visible and writes the formatted count.
        commentIconTop.setVisibility(View.VISIBLE);
        // Same 万 formatting as the follow count: 25000 shows as 2万, and zero or less as "0".
        if (count > 9999) {
            int wan = count / 10000;
            commentCountTop.setText(wan + "万");
        } else if (count > 0) {
            commentCountTop.setText(count + "");
        } else {
            commentCountTop.setText("0");
        }
    }

    @Override
    public void onCommentTopicSuccess(TopicCommentModel model) {
        // Code 0 switches to the comment page and posts SingleIntParam with topicId. The progress
        // dialog is dismissed whatever the code is.
        if (model.code == 0) {
            ToastManager.getInstance().show(getString(R.string.comment_success));
            viewPager.setCurrentItem(1);
            setCommentTabSelected();
            setNewsTabUnselected();
            EventBusManager.getInstance().post(new SingleIntParam(topicId));
        } else {
            ToastManager.getInstance().show(getString(R.string.comment_failed));
        }
        ProgressDialogUtil.dismiss();
    }

    /**
     * 更新总体评论数
     */
    public void onEventMainThread(CountParam param){
        // The event carries an absolute count that replaces commentCount. Both displays are
        // refreshed and the count is rebroadcast as PairParam with topicId.
        if(null!=param){
            commentCount = param.value;
            createStatusBarView(commentCount);
            updateBottomCommentCount(commentCount);
            EventBusManager.getInstance().post(new PairParam(topicId,commentCount));
        }
    }

    @Override
    public void onCommentTopicFailed(String message) {
        ProgressDialogUtil.dismiss();
    }

    @Override
    public void refreshTopicRecommendList(int refreshCount, boolean refreshAll) {
        // Forwards the refresh request on the event bus as TripleParam, with 2 fixed in the middle
        // position.
        EventBusManager.getInstance().post(new TripleParam(refreshCount, 2, refreshAll));
    }

    /**
     * @param bottomCount 新评论数
     */
    private void updateBottomCommentCount(int bottomCount) {
        // When positive and the news tab is active, the badge shows the larger of bottomCount and
        // commentCount, capped at "999+". For example, 5 against 8 shows "8", and 1200 shows
        // "999+". With the comment tab active the badge's visibility is left as it is; zero or
        // less hides it.
        if (bottomCount > 0) {
            if (newsTabActive) {
                bottomCommentCount.setVisibility(View.VISIBLE);
                if (bottomCount >= commentCount) {
                    if (bottomCount > 999) {
                        bottomCommentCount.setText("999+");
                    } else {
                        bottomCommentCount.setText(bottomCount + "");
                    }
                } else {
                    if (commentCount > 999) {
                        bottomCommentCount.setText("999+");
                    } else {
                        bottomCommentCount.setText(commentCount + "");
                    }
                }
            }
        } else {
            bottomCommentCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Any toast still showing is cancelled before any click is handled.
        ToastManager.getInstance().cancel();
        int i = v.getId();
        if (i == R.id.rl_detail_tab_news) {
            // Tapping a tab that is already active does nothing except send the statistic.
            if (!newsTabActive) {
                viewPager.setCurrentItem(0);
                setNewsTabSelected();
                setCommentTabUnselected();
                bottomCommentIcon.setImageResource(R.drawable.icon_detail_comment);
                updateBottomCommentCount(commentCount);
            }

            sendFollowStat("tabcomment", 0, 0);

        } else if (i == R.id.rl_detail_tab_comment) {
            if (!commentTabActive) {
                viewPager.setCurrentItem(1);
                setCommentTabSelected();
                setNewsTabUnselected();
                bottomCommentIcon.setImageResource(R.drawable.icon_detail_content);
                bottomCommentCount.setVisibility(View.GONE);
            }

            sendFollowStat("tabnews", 0, 0);

        } else if (i == R.id.iv_topic_detail_back) {
            // Clears the saved "edit_comment" draft before leaving.
            PreferenceHelper.getInstance().putString("edit_comment", "");
            backOrFinish();

        } else if (i == R.id.btn_topic_detail_attention) {
            // Following needs a phone-number login and a network connection. followState 0 sends
            // TYPE_FOLLOW and otherwise TYPE_CANCEL_FOLLOW, and the outcome arrives in
            // onGetAttentionSuccess or onGetAttentionFailed.
            if (LoginGate.hasPhoneNumber()) {
                if (ApiUtils.isNetworkConnected(getApplicationContext())) {
                    attentionAction = followState == 0 ? TYPE_FOLLOW : TYPE_CANCEL_FOLLOW;
                    presenter.loadRecommendAttention(attentionAction, topicId);
                } else {
                    ToastManager.getInstance().show(getResources().getString(R.string.error_network));
                }
            } else {
                LoginGate.openValidateView(this);
            }
        } else if (i == R.id.tv_bottom_edit) {
            showCommentDialog();

        } else if (i == R.id.iv_bottom_comment) {
            if (ApiUtils.isNetworkConnected(getApplicationContext())) {
                // commentMode changes only here; tab clicks and swipes leave it as it is. true
                // moves to the comment page and false returns to news.
                commentMode = !commentMode;
                if (commentMode) {
                    bottomCommentCount.setVisibility(View.GONE);
                    bottomCommentIcon.setImageResource(R.drawable.icon_detail_content);
                    viewPager.setCurrentItem(1);
                    setCommentTabSelected();
                    setNewsTabUnselected();
                } else {
                    bottomCommentIcon.setImageResource(R.drawable.icon_detail_comment);
                    updateBottomCommentCount(commentCount);
                    viewPager.setCurrentItem(0);
                    setNewsTabSelected();
                    setCommentTabUnselected();
                }

            } else {
                ToastManager.getInstance().show(getResources().getString(R.string.error_network));
            }

        } else if (i == R.id.iv_bottom_share) {
            if (ApiUtils.isNetworkConnected(this)) {
                // Sharing passes detailRootView, type 2 and topicId to the share manager; it needs
                // a network connection.
                ShareManager.getInstance().shareWithDefaults(detailRootView, 2, topicId, null, null, null, null);
            } else {
                ToastManager.getInstance().show(getResources().getString(R.string.error_network));
            }
        }else if(i == R.id.is_use_btn){

            // The like is applied locally before the request. For example, not liked with 10 likes
            // becomes liked with 11 and shows "11人觉得有用"; a second tap returns to 10.
            liked = !liked || false;

            if (liked) {
                likeCount++;
                likeButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.good_click), null, null, null);
            } else {
                likeCount--;
                likeButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.good), null, null, null);
            }
            if (likeCount >= 0) {
                likeButton.setText(likeCount + "人觉得有用");
            }
            if (null != presenter) {
                presenter.submitLike(liked,topicId);
            }
        }
    }

    private void showCommentDialog() {
        // Without a phone-number login the validation view opens instead of the editor. Opening
        // the editor records "btncommenttxt", and submitting records "btncomment" and sends the
        // comment with -1 as its third argument.
        if (LoginGate.hasPhoneNumber()) {
            CommentEditor.showCommentDialog(this, new CommentEditor.CommentCallback() {
                @Override
                public void onSubmit(String comment) {
                    ProgressDialogUtil.show(TopicDetailActivity.this);
                    presenter.requestComment(topicId, comment, -1);
                    sendFollowStat("btncomment", 0, 0);
                }
            }, 200);
            sendFollowStat("btncommenttxt", 0, 0);
        } else {
            LoginGate.openValidateView(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // pageon 1 is sent on start and 2 on stop, so each visible period is bracketed by a pair
        // of page records.
        sendPageStat(1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sendPageStat(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the comment editor's cache and stops event delivery to this activity.
        CommentEditor.clearEditCache();
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * Page record of log type 1 carrying the referrer values from the intent. dateline is in whole
     * seconds.
     */
    private void sendPageStat(int pageOn) {
        LogBuilder.create(1)
                .addParam("pagevar", "topicinfo")
                .addParam("pageid", topicId)
                .addParam("pageon", pageOn)
                .addParam("loadtype", 0)
                .addParam("pagetxt", "")
                .addParam("notes", "")
                .addParam("lastpagevar", lastPageVar)
                .addParam("lastpageid", lastPageId)
                .addParam("lastpagetxt", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(this);
    }

    private void sendNewsTabStat() {
        LogBuilder.create(2)
                .addParam("pagevar", "topicinfo")
                .addParam("pageid", topicId)
                .addParam("funvar", "tabinfo")
                .addParam("pagetxt", "")
                .addParam("operateid", 0)
                .addParam("operatetxt", "")
                .addParam("operatetype", 0)
                .addParam("operateresult", 1)
                .addParam("sharetype", 0)
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(this);
    }

    /**
     * Unlike sendNewsTabStat, this sends 0 as pageid and puts topicId in operateid.
     */
    private void sendCommentTabStat() {
        LogBuilder.create(2)
                .addParam("pagevar", "topicinfo")
                .addParam("pageid", 0)
                .addParam("funvar", "tabcomment")
                .addParam("pagetxt", "")
                .addParam("operateid", topicId)
                .addParam("operatetxt", "")
                .addParam("operatetype", 0)
                .addParam("operateresult", 1)
                .addParam("sharetype", 0)
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(this);
    }

    /**
     * Shared type 2 record used for follow results, tab clicks and comment actions. topicId fills
     * both pageid and operateid.
     */
    private void sendFollowStat(String funvar, int optype, int opresult) {
        LogBuilder.create(2)
                .addParam("pagevar", "topicinfo")
                .addParam("pageid", topicId)
                .addParam("funvar", funvar)
                .addParam("pagetxt", "")
                .addParam("operateid", topicId)
                .addParam("operatetxt", "")
                .addParam("operatetype", optype)
                .addParam("operateresult", opresult)
                .addParam("sharetype", 0)
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(this);
    }
}
