/*
 * Shows a picture set in a swipeable pager, with a bottom bar for comment, like, collect and
 * share. The activity takes its ids from the launching intent and asks ImageDetailPresenter to
 * load the detail. On success it fills a ViewPager with one ImageFragment per picture, plus a
 * trailing RmImageFragment when recommendations exist. Each page change refreshes the caption, the
 * page counter and the current image URL, then recomputes the caption panel's top margin and drag
 * range through marginTop. Like, collect and comment requests report back through the
 * ImageDetailView callbacks, which log tracking events. Horizontal touch positions recorded in
 * dispatchTouchEvent let a rightward swipe leave the screen, and saving an image goes through a
 * storage-permission dialog flow.
 */
package com.cmic.mmnews.hot.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.api.config.FreeSettings;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.ui.activity.BaseActivity;
import com.cmic.mmnews.common.ui.utils.ActivityCollector;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.BottomViewGroup;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.DisplayUtils;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.StatusBarUtil;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.adapters.ImageFragmentAdapter;
import com.cmic.mmnews.hot.events.IntValueEvent;
import com.cmic.mmnews.hot.events.StringIntEvent;
import com.cmic.mmnews.hot.fragment.ImageFragment;
import com.cmic.mmnews.hot.fragment.RmImageFragment;
import com.cmic.mmnews.hot.model.ImgDetailModel;
import com.cmic.mmnews.hot.presenter.ImageDetailPresenter;
import com.cmic.mmnews.hot.detail.view.ImageDetailView;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.activity.HotCommentActivity;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.freeflow.LoginGate;
import com.cmic.mmnews.logic.model.ServiceCode;
import com.cmic.mmnews.logic.b.ShareManager;
import com.cmic.mmnews.logic.view.CommentEditor;
import com.cmic.mmnews.logic.view.ErrorPageView;
import com.cmic.mmnews.widget.PermissionRequestDialog;
import com.cmic.mmnews.widget.PermissionSkipDialog;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 类描述：图片详情界面
 */
@RuntimePermissions
public class ImgDetailActivity extends BaseActivity<ImageDetailPresenter> implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener, BottomViewGroup.MarginController, ImageDetailView, ImageFragment.ImageClickListener {

    private Toolbar toolbar;
    // 图片详情
    private ViewPager viewPager;
    private ImageFragmentAdapter pagerAdapter;
    /**
     * Shared with the pager adapter. bindImageDetail clears and refills it, and onPageSelected
     * compares positions against its size to spot the trailing recommendation page.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private BottomViewGroup bottomViewGroup;
    private RelativeLayout rlImage;
    private RelativeLayout rlImageContent;
    private RelativeLayout rlSave;
    private ImageView toolbarBack;
    private ImageView toolbarClose;
    private TextView toolbarTitleImage;
    private RelativeLayout toolbarLayout;
    private LinearLayout bottomLayout;
    // 正文文字
    private TextView tvTextTitle;
    // 图片文字
    private TextView tvImageText;
    // 底部评论、赞、收藏、分享按钮
    private ImageView imgComment;
    private ImageView imgLike;
    private ImageView imgCollect;
    private ImageView imgShare;
    // 评论数、赞数
    private TextView imgCommentSum;
    private TextView imgLikeSum;
    // 保存页数量
    private TextView tvNumberAll;
    private TextView tvNumberSaveSize;
    // 保存图集
    private TextView tvSaveImg;
    // 当前页数量
    private TextView tvNumber;
    private TextView tvNumberItem;
    // 免流量
    private TextView tvFreeFlowLogo;
    /**
     * Passed on to RmImageFragment, and posted with photoId in a StringIntEvent when the detail
     * comes back empty.
     */
    private String fromRow;
    /**
     * URL of the picture on the current page. bindImageDetail sets it to the first picture and
     * createStatusBarView resets it on each page change; saveImageToSdcard saves this URL.
     */
    private String imgUrl;
    /**
     * photoId stays -1 when the intent has no "photoid" extra, and that value is still sent to the
     * presenter.
     */
    private int photoId, lastPageId = -1, lastPageNumber = 0;
    private String lastPageVar = "", lastPageTxt = "";
    private ErrorPageView errorPageView;
    private ImageView ivImageLoad;

    /**
     * Last selected pager position. onTouch reads it so that only a rightward swipe on the first
     * page closes the screen.
     */
    private int currentPage = 0;
    /**
     * Set by adjustImageLayout on every page change and read nowhere else in this class.
     */
    private int availableHeight;
    private int topMarginValue;

    /**
     * Starts from the server flag in bindNewsInfo, then toggleLike flips it locally before any
     * response arrives.
     */
    private boolean isLiked = false;
    private boolean  showClose = false;
    private boolean isFav = false;

    private int commentCount;

    /**
     * The same object as bottomViewGroup's layout params. marginTop edits it in place and then
     * reassigns it so the change is laid out.
     */
    private ViewGroup.MarginLayoutParams bottomLayoutParams;

    private ImgDetailModel detailModel = null;
    /**
     * Only assigned when the loaded list is non-empty, so it stays null for a set without
     * recommendations; a non-empty value means the last pager page is the recommendation page.
     */
    private ArrayList<ImgDetailModel.RecommentItem> recommendList = null;
    /**
     * Picture list of the loaded set, indexed by pager position; null until the first successful
     * load.
     */
    private ArrayList<ImgDetailModel.Note> pics = null;
    /**
     * True while the save bar is shown in place of the caption panel; onImageClick switches
     * between the two.
     */
    private boolean barsVisible = false;

    private boolean pendingFlag = false;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_img_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        StatusBarUtil.adaptToolbar(this, toolbar, 0);
        Intent intent = getIntent();
        if (intent != null) {
            photoId = intent.getIntExtra("photoid", -1);
            fromRow = intent.getStringExtra("fromrow");
            lastPageVar = intent.getStringExtra("lastpagevar");
            lastPageId = intent.getIntExtra("lastpageid", -1);
            lastPageTxt = intent.getStringExtra("lastpagetxt");
            lastPageNumber = intent.getIntExtra("lastpagenumber", 0);
            showClose = intent.getBooleanExtra("show_close", false);
        }
        viewPager = findViewById(R.id.vp_image);
        bottomViewGroup = findViewById(R.id.bottomview);
        rlImage = findViewById(R.id.rl_image);
        rlImageContent = findViewById(R.id.rl_image_content);
        rlSave = findViewById(R.id.rl_save);
        toolbarBack = findViewById(R.id.toolbar_back);
        toolbarTitleImage = findViewById(R.id.toolbar_title_image);
        toolbarLayout = findViewById(R.id.toolbar_layout);
        imgComment = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.img_comment, this);
        imgLike = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.img_like, this);
        imgCollect = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.img_collect, this);
        imgShare = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.img_share, this);
        bottomLayout = (LinearLayout) ViewUtils.findViewAndSetClick(this, R.id.imgdetail_bottom, this);
        toolbarClose = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.toolbar_close, this);
        ViewUtils.findViewAndSetClick(this, R.id.edit_text, this);
        imgCommentSum = findViewById(R.id.img_comment_sum);
        imgLikeSum = findViewById(R.id.img_like_sum);
        tvNumber = findViewById(R.id.tv_number);
        tvNumberItem = findViewById(R.id.tv_number_item);
        tvSaveImg = findViewById(R.id.tv_save_img);
        tvSaveImg.setOnClickListener(this);
        tvImageText = findViewById(R.id.tv_image_text);
        tvTextTitle = findViewById(R.id.tv_text_title);
        tvNumberAll = findViewById(R.id.tv_number_all);
        tvFreeFlowLogo = findViewById(R.id.tv_free_flow_logo);
        tvNumberSaveSize = findViewById(R.id.tv_number_save_size);
        ivImageLoad = findViewById(R.id.iv_image_load);
        errorPageView = findViewById(R.id.error_page);
        // Cached here so that marginTop can edit the margin without looking up the params again.
        bottomLayoutParams = (ViewGroup.MarginLayoutParams) bottomViewGroup.getLayoutParams();
        toolbarBack.setOnClickListener(this);
        bottomViewGroup.setListener(this);
        errorPageView.setOnClickRefresh(new ErrorPageView.RefreshClickListener() {
            @Override
            public void onRefresh() {
                Logger.info(ImgDetailActivity.class, "onRefresh");
                // A reload happens only when the last gesture was not a rightward swipe. For
                // example, down at x 100 and up at x 300 gives -200, which skips the reload,
                // because dispatchTouchEvent has already called backOrFinish for that swipe over
                // the error page.
                if (!(touchDownX - touchUpX < 0)) {
                    presenter.loadImageDetail(photoId);
                }
            }
        });
        // The close button, which finishes every collected activity, appears only when the caller
        // passes "show_close".
        if(showClose){
            toolbarClose.setVisibility(View.VISIBLE);
        }else{
            toolbarClose.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes to onBackPressed, and the call still falls through to the superclass
        // afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initPresenter() {
        // Loading starts as soon as the presenter exists, using the photoId read from the intent.
        // The result comes back through onGetImageDetailSuccess, onGetImageDetailFaile or
        // onGetImageDetailNull.
        presenter = new ImageDetailPresenter(this, this);
        presenter.loadImageDetail(photoId);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // Caption updates run for every page except the trailing recommendation page, which has no
        // entry in pics. For example, with 5 pictures plus recommendations the list holds 6
        // fragments, and position 5 skips createStatusBarView because pics.get(5) would be out of
        // range.
        if (position >= 0 && (recommendList == null || recommendList.size() == 0 || position != fragments.size() - 1)) {
            createStatusBarView(position);
        }
        // The recommendation page shows a toolbar title and hides the caption panel, error page
        // and save bar. Any other page hides the title and restores the caption content.
        if (position >= fragments.size() - 1 && recommendList != null && recommendList.size() > 0) {
            toolbarTitleImage.setVisibility(View.VISIBLE);
            rlImage.setVisibility(View.VISIBLE);
            rlImageContent.setVisibility(View.GONE);
            errorPageView.setVisibility(View.GONE);
            rlSave.setVisibility(View.GONE);
            toolbarTitleImage.setText("推荐图集");
        } else {
            toolbarTitleImage.setVisibility(View.GONE);
            rlImageContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    int touchDownX;
    int touchUpX;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super runs first so that the pager and child views still get every event. The return
        // value is then forced to true whatever they reported.
        super.dispatchTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is only recorded here; onTouch and the error-page refresh
                // compare against it.
                touchDownX = (int) ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                touchUpX = (int) ev.getX();
                //如果错误页面在显示状态就返回上个界面
                if (errorPageView.isShowing() && touchDownX - touchUpX < 0) {
                    backOrFinish();
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                touchUpX = (int) ev.getX();
                if (currentPage == 0 && touchDownX - touchUpX < 0) {
                    // 向右滑动
                    backOrFinish();
                }
                break;
        }
        // Returning false leaves the event to the ViewPager so paging still works.
        return false;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.toolbar_back) {// 返回
            backOrFinish();
        } else if (viewId == R.id.toolbar_close) {// 关闭
            ActivityCollector.getInstance().finishAll(this);
        } else if (viewId == R.id.edit_text) {// 编辑框
            showCommentInput();
        } else if (viewId == R.id.img_comment) {// 评论图标
            openHotComment();
        } else if (viewId == R.id.img_like) {// 点赞
            toggleLike();
        } else if (viewId == R.id.img_collect) {// 收藏
            toggleCollect();
        } else if (viewId == R.id.img_share) {// 分享
            shareImage();
        } else if (viewId == R.id.tv_save_img){//保存图片
            saveImageWithPermission();
        }
    }

    private void saveImageWithPermission(){
        // When storage permission is already granted the image is saved at once. Otherwise the
        // "permission_storage" preference, true by default, decides whether the explanation dialog
        // still has to be shown or only the skip dialog.
        if (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveImageToSdcard();
        } else {
            if(PreferenceHelper.getInstance().getBoolean("permission_storage",true)){
                showStoragePermissionDialog();
            }else {
                showPermissionSkipDialog();
            }
        }
    }

    private void showStoragePermissionDialog(){
        // The dialog carries the same "permission_storage" tag that saveImageWithPermission
        // checks.
        new PermissionRequestDialog(this)
                .setPermissionTag("permission_storage")
                .setIconRes(R.drawable.permission_storage)
                .setTextRes(R.string.permission_storage_open)
                .setTipsRes(R.string.permission_storage_open_tips)
                .setButtonTextRes(R.string.permission_storage_open_text)
                .setOpenListener(ImgDetailOpenPermissionListener.create(this))
                .setSkipListener(ImgDetailSkipPermissionListener.create( this)).showDialog();
    }

    /**
     * Asks for the runtime permission and clears the preference, so later save attempts without
     * permission go straight to the skip dialog.
     */
    void onStoragePermissionConfirm(String ignoredTag, View ignoredView){
        ImgDetailStoragePermission.requestSaveImagePermission( this);
        PreferenceHelper.getInstance().putBoolean("permission_storage", false);
    }

    /**
     * Declining also clears the preference, so the explanation dialog is shown at most once
     * whichever way it is dismissed.
     */
    void onStoragePermissionCancel(String ignoredTag, View ignoredView){
        showPermissionSkipDialog();
        PreferenceHelper.getInstance().putBoolean("permission_storage", false);
    }

    private void showPermissionSkipDialog(){
        PermissionSkipDialog skipDialog = new PermissionSkipDialog(this);
        skipDialog.setPermissionTag("permission_storage");
        skipDialog.setJumpListener(ImgDetailJumpSettingListener.create( this));
        int[] location = new int[2];
        getWindow().getDecorView().getLocationOnScreen(location);
        // Shifts the dialog up by half of the decor view's on-screen top. For example, a decor
        // view at y 72 gives an offset of -36.
        int diff = -location[1] / 2;
        skipDialog.setYOffset(diff);
        skipDialog.showWithTimeout();
    }

    void openPermissionSettings(String ignoredTag, View ignoredView){
        try {
            // The settings screen is looked up by class name at run time. If that class is absent,
            // the stack trace is printed and nothing opens.
            startActivity(new Intent(this, Class.forName("com.cmic.mmnews.mycenter.activity.PermissionSettingActivity")));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marked for the PermissionsDispatcher library; it saves whichever picture imgUrl points at,
     * which is the page currently shown.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void saveImageToSdcard(){
        ImageLoader.saveImage(this,imgUrl);
    }

    /**
     * Runs when the storage permission request is refused, and points the user to the settings
     * route.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void denySaveImageToSdcard(){
        showPermissionSkipDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and grant results go on to ImgDetailStoragePermission after the
        // superclass has handled them.
        ImgDetailStoragePermission.onSaveImagePermissionResult(this,requestCode,grantResults);
    }

    // 显示评论弹出框
    private void showCommentInput() {
        if (LoginGate.hasPhoneNumber()) {
            CommentEditor.showCommentDialog(this, new CommentEditor.CommentCallback() {
                @Override
                public void onSubmit(String commentText) {
                    trackAction("btncomment", 0, 0);
                    if (!ApiUtils.isNetworkConnected(getApplication())) {
                        ToastManager.getInstance().show(getResources().getString(R.string.weak_network));
                    } else {
                        ProgressDialogUtil.show(ImgDetailActivity.this);
                        presenter.commentImg(photoId, commentText, -1);
                    }
                }
            }, 200);
            trackAction("btncommenttxt", 0, 0);
        } else {
            LoginGate.openValidateView(this);
        }
    }

    // 打开热点评论界面
    private void openHotComment() {
        // Opens the comment list for this picture set and logs the tab tap.
        startActivity(HotCommentActivity.getHotCommentIntent(this, photoId, 0, "tukuinfo", photoId));
        trackAction("tabcomment", 0, 0);
    }

    // 点赞
    private void toggleLike() {
        if (ApiUtils.isNetworkConnected(this)) {
            // 点赞的时候调用接口
            isLiked = !isLiked;
            presenter.likeImg(isLiked, photoId);
            if (isLiked) {
                imgLike.setImageResource(R.drawable.good_click);
                updateLikeCount(++detailModel.newsInfo.like);
            } else {
                imgLike.setImageResource(R.drawable.good_unclick);
                updateLikeCount(--detailModel.newsInfo.like);
            }
        } else {
            ToastManager.getInstance().show(getResources().getString(R.string.weak_network));
        }
    }

    // 收藏图集
    private void toggleCollect() {
        if (LoginGate.hasPhoneNumber()) {
            // The offline branch is taken only when detailModel and newsInfo exist; it logs
            // operate type 2 if the set was already a favorite and 1 if not, with result 2.
            if (!ApiUtils.isNetworkConnected(this) && detailModel != null && detailModel.newsInfo != null) {
                ToastManager.getInstance().show(getResources().getString(R.string.weak_network));
                trackAction("fav", detailModel.newsInfo.isFav == 1 ? 2 : 1, 2);
            } else {
                ProgressDialogUtil.show(this);
                // Requests the opposite of isFav. isFav itself changes only in
                // onCollectImgSuccess, so a failed request leaves it as it was.
                presenter.collectImg(!isFav, photoId);
            }
        } else {
            LoginGate.openValidateView(this);
        }
    }

    private void shareImage() {
        ShareManager.getInstance().shareWithDefaults(imgShare, 10, photoId, null, null, null, null);
    }

    @Override
    public void onGetImageDetailSuccess(ImgDetailModel imageDetailModel) {
        ProgressDialogUtil.dismiss();
        if (imageDetailModel != null) {
            errorPageView.setVisibility(View.GONE);
            ivImageLoad.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            rlImageContent.setVisibility(View.VISIBLE);
            detailModel = imageDetailModel;
            // An empty recommendation list leaves any earlier recommendList in place rather than
            // clearing it.
            if (imageDetailModel.recommendlist != null && imageDetailModel.recommendlist.size() > 0) {
                recommendList = imageDetailModel.recommendlist;
            }
            // Button states and counts are bound first, then the pager and captions are built.
            bindNewsInfo(imageDetailModel);
            bindImageDetail(imageDetailModel);
        }
    }

    @Override
    public void onGetImageDetailFaile() {
        // The error page is shown only if it is not already up, and the pager, caption panel and
        // loading image are hidden with it.
        if (errorPageView != null && !errorPageView.isShowing()) {
            errorPageView.showError(13);
            viewPager.setVisibility(View.GONE);
            rlImageContent.setVisibility(View.GONE);
            ivImageLoad.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetImageDetailNull() {
        if (errorPageView != null && !errorPageView.isShowing()) {
            errorPageView.showError(14);
            viewPager.setVisibility(View.GONE);
            rlImageContent.setVisibility(View.GONE);
            ivImageLoad.setVisibility(View.GONE);
        }
        // Unlike the failure case, the empty case also posts fromRow and photoId so that
        // subscribers learn this item returned nothing.
        EventBusManager.getInstance().post(new StringIntEvent(fromRow, photoId));
    }

    @Override
    public void onShowProgress() {
        ProgressDialogUtil.show(this);
    }

    @Override
    public void onDismissionProgress() {
        ProgressDialogUtil.dismiss();
    }

    @Override
    public void onLikeImgSuccess(boolean isLike, ServiceCode service) {
        // Across the tracking calls, operate type 1 is a like or collect and 2 its undo, while
        // result 1 is success and 2 is failure.
        if (isLike) {
            trackAction("newslike", 1, 1);
        } else {
            trackAction("newslike", 2, 1);
        }
    }

    @Override
    public void onLikeImgError(boolean isLike, String errorMsg) {
        if (isLike) {
            trackAction("newslike", 1, 2);
        } else {
            trackAction("newslike", 2, 2);
        }
    }

    @Override
    public void onCollectImgSuccess(boolean isCollect, String msg) {
        ProgressDialogUtil.dismiss();
        // The favorite flag follows only the confirmed server result; a successful un-collect also
        // posts an IntValueEvent with photoId.
        isFav = isCollect;
        if (isCollect) {
            imgCollect.setImageResource(R.drawable.blink);
            ToastManager.getInstance().show(TextUtils.isEmpty(msg) ? getString(R.string.collect_success_tips) : msg);
            trackAction("fav", 1, 1);
        } else {
            imgCollect.setImageResource(R.drawable.blink_unclick);
            ToastManager.getInstance().show(TextUtils.isEmpty(msg) ? getString(R.string.collect_cancel_success_tips) : msg);
            trackAction("fav", 2, 1);
            EventBusManager.getInstance().post(new IntValueEvent(photoId));
        }
    }

    @Override
    public void onCollectImgError(boolean isCollect, String msg) {
        ProgressDialogUtil.dismiss();
        if (isCollect) {
            ToastManager.getInstance().show(TextUtils.isEmpty(msg) ? getString(R.string.collect_error_tips) : msg);
            trackAction("fav", 1, 2);
        } else {
            ToastManager.getInstance().show(TextUtils.isEmpty(msg) ? getString(R.string.collect_cancel_error_tips) : msg);
            trackAction("fav", 2, 2);
        }
    }

    /**
     * Logs comment-like outcomes with the same type and result codes as the picture like
     * callbacks.
     */
    public void onLikeCommentSuccess(boolean isLike, ServiceCode service) {
        if (isLike) {
            trackAction("newscommentlike", 1, 1);
        } else {
            trackAction("newscommentlike", 2, 1);
        }
    }

    public void onLikeCommentError(boolean isLike, String errorMsg) {
        if (isLike) {
            trackAction("newscommentlike", 1, 2);
        } else {
            trackAction("newscommentlike", 2, 2);
        }
    }

    public void onGetCommentListSuccess(ImgDetailModel data) {

    }

    public void onGetCommentListError(String errorMsg) {

    }

    /**
     * After a successful comment the comment list is opened, so the user sees the new entry.
     */
    @Override
    public void onCommentImgSuccess(String msg) {
        ProgressDialogUtil.dismiss();
        ToastManager.getInstance().show(TextUtils.isEmpty(msg) ? getString(R.string.comment_success_tips) : msg);
        startActivity(HotCommentActivity.getHotCommentIntent(this, photoId, 0, "tukuinfo", photoId));
    }

    @Override
    public void onCommentImgError(String errorMsg) {
        ProgressDialogUtil.dismiss();
    }

    @Override
    public void showToast(Throwable throwable) {
        ErrorToaster.showError(throwable);
    }


    @Override
    public int marginTop(int topDiff, boolean isReset) {
        if (isReset) {
            bottomLayoutParams.topMargin = 0;
        }
        bottomLayoutParams.topMargin += topDiff;
        bottomViewGroup.setLayoutParams(bottomLayoutParams);
        return bottomLayoutParams.topMargin;
    }

    @Override
    public void onImageClick() {
        if (barsVisible) {
            rlImage.setVisibility(View.VISIBLE);
            rlSave.setVisibility(View.GONE);
            barsVisible = false;
        } else {
            rlImage.setVisibility(View.GONE);
            rlSave.setVisibility(View.VISIBLE);
            barsVisible = true;
        }
    }

    private void bindImageDetail(ImgDetailModel imageDetailModel) {
        // A set with no pictures falls to the error branch, even if it has recommendations.
        if (imageDetailModel.newsInfo != null && imageDetailModel.newsInfo.pics != null && imageDetailModel.newsInfo.pics.size() > 0) {
            // The list is rebuilt in place because the adapter holds this same list object.
            fragments.clear();
            for (int i = 0; i < imageDetailModel.newsInfo.pics.size(); i++) {
                ImageFragment imageFragment = ImageFragment.newInstance(imageDetailModel.newsInfo.pics.get(i).imgUrl, imageDetailModel.newsInfo.pics.get(i).height);
                fragments.add(imageFragment);
            }
            // The recommendation fragment is always appended after every picture, which is what
            // onPageSelected relies on when it tests the last position.
            if (imageDetailModel != null && imageDetailModel.recommendlist != null && imageDetailModel.recommendlist.size() > 0) {
                RmImageFragment rmImageFragment = RmImageFragment.newInstance(imageDetailModel, fromRow, "tukuinfo", "", photoId, 0);
                fragments.add(rmImageFragment);
            }
            // The adapter is created only once and reused; notifyDataSetChanged makes it pick up
            // the rebuilt list on later loads.
            if (pagerAdapter == null) {
                pagerAdapter = new ImageFragmentAdapter(getSupportFragmentManager(), fragments);
                viewPager.setAdapter(pagerAdapter);
            }
            pagerAdapter.notifyDataSetChanged();
            viewPager.addOnPageChangeListener(this);
            viewPager.setOnTouchListener(this);
            // 加载第一页图片
            pics = imageDetailModel.newsInfo.pics;
            // The first page's number, then the total count after it. For example, 12 pictures give
            // "1" and "/12".
            tvNumber.setText("1");
            tvNumberItem.setText("1");
            tvNumberAll.setText("/" + imageDetailModel.newsInfo.pics.size());
            tvNumberSaveSize.setText("/" + imageDetailModel.newsInfo.pics.size());
            updateFreeFlowLogo();
            tvTextTitle.setText(imageDetailModel.newsInfo.title);
            // The first caption keeps its line breaks, while createStatusBarView strips them on
            // later page changes.
            tvImageText.setText(pics.get(0).note);
            bottomViewGroup.setVisibility(View.VISIBLE);
            // Sets the save target and layout for page 0, since onPageSelected does not fire for
            // the initial page.
            imgUrl = pics.get(0).imgUrl;
            adjustImageLayout();
        } else {
            if (errorPageView != null && !errorPageView.isShowing()) {
                errorPageView.showError(14);
                viewPager.setVisibility(View.GONE);
                rlImageContent.setVisibility(View.GONE);
                ivImageLoad.setVisibility(View.GONE);
            }
        }
    }

    private void updateFreeFlowLogo() {
        // The free-flow label is shown only when isFreeAccessible holds and the free settings set
        // showFreeTipByImage to 1.
        tvFreeFlowLogo.setVisibility(
                isFreeAccessible() && FreeSettings.getInstance().getFreeInfo().showFreeTipByImage == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * 底部文字说明显示逻辑
     */
    private void createStatusBarView(int position) {
        // Returns early until a load has stored pics, so a page change before data arrives does
        // nothing. Once pics is set, detailModel has been set too.
        if (pics == null || detailModel.newsInfo == null)
            return;
        // Counters are 1-based: position 0 shows "1".
        tvNumber.setText("" + (position + 1));
        tvNumberItem.setText("" + (position + 1));
        tvTextTitle.setText(detailModel.newsInfo.title);
        tvImageText.setText(pics.get(position).note.replaceAll("\n", ""));
        imgUrl = pics.get(position).imgUrl;
        adjustImageLayout();
    }

    private void adjustImageLayout(){
        bottomViewGroup.setVisibility(View.VISIBLE);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // 底部图片文字说明的高度
        int imageTvHeight = DisplayUtils.getTextHeight(this, tvImageText.getText().toString(), 14) + (int) DisplayUtils.dpToPx(this, 12.0F);
        // 正文文字高度
        int imgTitleHeight = DisplayUtils.getTextHeight(this, tvTextTitle.getText().toString(), 17);
        // 底部文字说明的高度
        int bottomTvHeight = (int) DisplayUtils.dpToPx(this, 30.0F);
        // 底部评论、点赞等按钮的高度
        int bottomBarHeight = (int) DisplayUtils.dpToPx(this, 44.0F);
        // 顶部栏的高度
        int topBarHeight = (int) DisplayUtils.dpToPx(this, 48.0F);
        // 状态栏的高度
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is used as the status bar height.
        int statusBarHeight = frame.top;
        // ImageView高度(正文文字+图片文字说明，为了尽可能全部显示，否则判断x/4-底部状态栏-顶部状态栏)
        int toolbarHeight = PreferenceHelper.getInstance().getInt("toolbar_height", 168);
        // 获取顶部和底部预留空间
        int extraSpace = 10;
        // Space left for the picture area once title, bottom text, button bar, top bar, status
        // bar, the stored toolbar height and 10 px of slack are taken off the screen height. For
        // example, 1920 - 60 - 90 - 132 - 144 - 72 - 168 - 10 = 1244.
        availableHeight = screenHeight - imgTitleHeight - bottomTvHeight - bottomBarHeight - topBarHeight - statusBarHeight - toolbarHeight - extraSpace;
        // Same sum minus the caption height as well, so this is the top margin that shows the
        // whole caption. With a 200 px caption in the example above it is 1044; with a 400 px
        // caption it is 844.
        topMarginValue = screenHeight - imageTvHeight - imgTitleHeight - bottomTvHeight - bottomBarHeight - topBarHeight - statusBarHeight - toolbarHeight - extraSpace;
        // Integer division truncates: 1244 * 3 / 4 = 933. The bottom group is never placed higher
        // than this when it first shows.
        int minHeight = availableHeight * 3 / 4;
        // If the full caption fits below three quarters of the space (1044 > 933), the margin is
        // fixed and the range has no room to drag.
        if (topMarginValue > minHeight) {
            marginTop(topMarginValue, true);
            bottomViewGroup.setMarginRange(topMarginValue, topMarginValue);
        } else {
            // Otherwise the group starts at minHeight (933), and the range from topMarginValue
            // (844) to minHeight lets the user drag it up to reveal the rest of the caption.
            marginTop(minHeight, true);
            bottomViewGroup.setMarginRange(topMarginValue, minHeight);
        }
    }

    private void bindNewsInfo(ImgDetailModel model) {
        // Server flags use 1 for liked or favorited; any other value counts as not set.
        if (model == null || model.newsInfo == null)
            return;
        isLiked = model.newsInfo.isLike == 1;
        if (model.newsInfo.isLike == 1) {
            imgLike.setImageResource(R.drawable.good_bright);
        } else {
            imgLike.setImageResource(R.drawable.good_unclick);
        }
        isFav = model.newsInfo.isFav == 1;
        if (model.newsInfo.isFav == 1) {
            imgCollect.setImageResource(R.drawable.blink);
        } else {
            imgCollect.setImageResource(R.drawable.blink_unclick);
        }
        // newsInfo is already non-null after the early return, so the count is always taken from
        // the model here.
        commentCount = model.newsInfo != null ? model.newsInfo.comment : 0;
        updateCommentCount(commentCount);
        updateLikeCount(model.newsInfo.like);
        // An isShare value of 0 hides the share button; any other value shows it.
        if (model.newsInfo.isShare == 0) {
            imgShare.setVisibility(View.GONE);
        } else {
            imgShare.setVisibility(View.VISIBLE);
        }
    }

    private void updateCommentCount(int count) {
        // 评论
        if (count <= 0) {
            imgCommentSum.setVisibility(View.GONE);
        } else {
            String commentCount = "";
            if (count > 0 && count < 1000) {
                commentCount = String.valueOf(count);
            } else if (count >= 1000) {
                commentCount = "999+";
            }
            imgCommentSum.setVisibility(View.VISIBLE);
            imgCommentSum.setText(commentCount);
        }
    }

    //点赞数
    private void updateLikeCount(int count) {
        // Uses the same badge rules as the comment count: 1000 and above show "999+", and a count
        // that drops to 0 after an unlike hides the badge.
        if (count > 0) {
            imgLikeSum.setVisibility(View.VISIBLE);
            if (count > 999) {
                imgLikeSum.setText("999+");
            } else {
                imgLikeSum.setText(count + "");
            }

        } else {
            imgLikeSum.setVisibility(View.GONE);
        }
    }

    private void trackAction(String funvar, int operateType, int operateResult) {
        // Every event uses the page name "tukuinfo" and photoId as both page id and operate id,
        // with the time sent in whole seconds.
        LogBuilder.create(2)
                .addParam("pagevar", "tukuinfo")
                .addParam("pageid", photoId)
                .addParam("funvar", funvar)
                .addParam("pagetxt", "")
                .addParam("operateid", photoId)
                .addParam("operatetxt", "")
                .addParam("operatetype", operateType)
                .addParam("operateresult", operateResult)
                .addParam("sharetype", 0)
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(this);

    }
}
