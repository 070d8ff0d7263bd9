/*
 * Loads share data for a piece of content, then shows a share dialog or shares straight to one
 * target. share shows a progress dialog and subscribes to an Observable whose ShareFetchAction
 * calls fetchShareData; that method builds or requests a ShareModel, picks an image URL and emits
 * the response. ShareResultAction then calls onShareDataLoaded, which dismisses the dialog and
 * hands the model to showShare, while ShareErrorAction dismisses it and reports errors. The
 * singleton's context, set by setContext, is used across these steps.
 */
package com.cmic.mmnews.logic.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.model.ShareModel;
import com.cmic.mmnews.logic.service.LogicService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

public class ShareManager {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static ShareManager instance = new ShareManager();
    /**
     * Stored by setContext and read by fetchShareData, onShareDataLoaded and showShare, so it must
     * be set before share is called.
     */
    private Context context;

    private ShareManager() {}

    public static ShareManager getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Always opens the dialog; the int content id widens to long.
     */
    public void shareWithDefaults(View view, int type, int contentId, String title, String url, String imageUrl, String desc) {
        share(view, type, contentId, title, url, imageUrl, desc, true, 1);
    }

    /**
     * Like shareWithDefaults, but lets the caller share directly; taskId is fixed at 1, so a
     * direct share goes to WeChat friends.
     */
    public void shareWithFlag(View view, int type, long contentId, String title, String url, String imageUrl, String desc, boolean withFlag) {
        share(view, type, contentId, title, url, imageUrl, desc, withFlag, 1);
    }

    /**
     * @param taskId 1：微信 2 朋友圈 3家庭号
     */
    public void share(View view, int type, long contentId, String title, String url, String imageUrl, String desc, boolean withFlag, int taskId) {
        // Dismissed in onShareDataLoaded on success or by ShareErrorAction on error.
        ProgressDialogUtil.show(view.getContext());
        // Creation is lazy: fetchShareData runs only when this subscribe call attaches the result
        // and error actions.
        Observable.create(ShareFetchAction.create(this, type, imageUrl, title, url, desc, contentId))
                .compose(RxTransformers.ioTransformer())
                .subscribe(ShareResultAction.create(this, view, type, contentId, withFlag, taskId), ShareErrorAction.get());
    }

    void onShareDataLoaded(View anchorView, int type, long contentId, boolean withFlag, int taskId, ApiResponseObj<ShareModel> data) {
        ProgressDialogUtil.dismiss();

        // A null response or null payload toasts share_error and shows nothing.
        if (data != null && data.data != null) {
            showShare(anchorView, data.data, type, contentId, withFlag, taskId);
        } else {
            ToastManager.getInstance().show(context.getString(R.string.share_error));
        }
    }

    void fetchShareData(int type, String imageUrl, String title, String url, String desc, long contentId, Subscriber subscriber) {
        try {
            // Type 4 needs no server call: the response is built from the caller's title, url,
            // desc and image URL.
            if (type == 4) {
                final ApiResponseObj<ShareModel> o = new ApiResponseObj<>();
                o.data = new ShareModel();
                o.data.tempImageUrl = imageUrl;
                o.data.shareInfo = new ShareModel.ShareInfo();
                o.data.shareInfo.title = title;
                o.data.shareInfo.url = url;
                o.data.shareInfo.desc = desc;

                if (!TextUtils.isEmpty(o.data.tempImageUrl)) {
                    // Prefetching loads the image before the model is emitted; success and failure
                    // both emit the same model, so a failed image load does not stop the share.
                    ImageLoader.prefetchImage(context, o.data.tempImageUrl, false, null, new BaseBitmapDataSubscriber() {
                        @Override
                        protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                            subscriber.onNext(o);
                        }

                        @Override
                        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                            subscriber.onNext(o);
                        }
                    });
                } else {
                    subscriber.onNext(o);
                }
            } else {
                ApiResponseObj<ShareModel> o;
                // Type -1 requests share content with type 6; showShare still names it videoinfo
                // rather than videorec.
                if (type == -1) {
                    o = new LogicService(context).shareContent(6, contentId);
                } else {
                    o = new LogicService(context).shareContent(type, contentId);
                }

                if (ApiUtils.isSuccess(o) && o.data != null) {
                    if (o != null && o.data != null) {
                        // Takes the first size whose file is already in the image cache, checking
                        // small, middle, large, then original. Example: small not cached but
                        // middle cached gives tempImageUrl = imgUrlMiddle.
                        File smallImageFile = ImageLoader.getCachedImageFile(context, o.data.shareInfo.imgUrlSmall);
                        if (smallImageFile != null && smallImageFile.exists()) {
                            o.data.tempImageUrl = o.data.shareInfo.imgUrlSmall;
                        } else {
                            File middleImageFile = ImageLoader.getCachedImageFile(context, o.data.shareInfo.imgUrlMiddle);

                            if (middleImageFile != null && middleImageFile.exists()) {
                                o.data.tempImageUrl = o.data.shareInfo.imgUrlMiddle;
                            } else {
                                File largeImageFile = ImageLoader.getCachedImageFile(context, o.data.shareInfo.imgUrlLarge);

                                if (largeImageFile != null && largeImageFile.exists()) {
                                    o.data.tempImageUrl = o.data.shareInfo.imgUrlLarge;
                                } else {
                                    File originalImageFile = ImageLoader.getCachedImageFile(context, o.data.shareInfo.imgurlOrign);

                                    if (originalImageFile != null && originalImageFile.exists()) {
                                        o.data.tempImageUrl = o.data.shareInfo.imgurlOrign;
                                    }
                                }
                            }
                        }

                        // Nothing cached: fall back to the first non-empty URL in the same order,
                        // prefetch it, and set tempImageUrl only if the fetch succeeds.
                        if (o.data.tempImageUrl == null) {
                            String smallImgUrl = o.data.shareInfo.imgUrlSmall;

                            if (TextUtils.isEmpty(smallImgUrl)) {
                                smallImgUrl = o.data.shareInfo.imgUrlMiddle;
                            }

                            if (TextUtils.isEmpty(smallImgUrl)) {
                                smallImgUrl = o.data.shareInfo.imgUrlLarge;
                            }

                            if (TextUtils.isEmpty(smallImgUrl)) {
                                smallImgUrl = o.data.shareInfo.imgurlOrign;
                            }

                            // With no image URL at all, the model is emitted with tempImageUrl
                            // still null.
                            if (TextUtils.isEmpty(smallImgUrl)) {
                                subscriber.onNext(o);
                            } else {
                                final ApiResponseObj<ShareModel> finalO = o;
                                final String setImgUrl = smallImgUrl;
                                // finalO and setImgUrl are final copies so the anonymous callback
                                // can use them.
                                ImageLoader.prefetchImage(context, smallImgUrl, false, null, new BaseBitmapDataSubscriber() {
                                    @Override
                                    protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                                        finalO.data.tempImageUrl = setImgUrl;
                                        subscriber.onNext(finalO);
                                    }

                                    @Override
                                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                        subscriber.onNext(finalO);
                                    }
                                });
                            }
                        } else {
                            subscriber.onNext(o);
                        }
                    }
                } else {
                    // Failed or empty responses become an exception built from the response.
                    subscriber.onError(ErrorToaster.toSimpleException(o));
                }
            }
        } catch (Exception e) {
            // Any exception from the request or the cache lookups goes to onError and is logged
            // with its message.
            subscriber.onError(e);
            Logger.error(ShareManager.class, e.getMessage());
        }
    }

    /**
     * Turns the loaded model into a share action: names the content type for logging, fills an
     * empty title and description with default strings, then shows a dialog or shares directly.
     */
    private void showShare(View anchorView, ShareModel data, int type, long contentId, boolean withFlag, int taskId) {
        ShareDialog shareDialog = new ShareDialog(context, anchorView);

        // Page name sent with the share logs; a type outside this list leaves it empty.
        String name = "";
        if (type == 1) {
            name = "newsinfo";
        } else if (type == 2) {
            name = "topicinfo";
        } else if (type == 5) {
            name = "paper";
        } else if (type == 3) {
            name = "usercenter";
        } else if (type == 4) {
            name = "h5info";
        } else if (type == 6) {
            name = "videorec";
        } else if (type == -1) {
            name = "videoinfo";
        } else if (type == 7) {
            name = "myhome";
        } else if (type == 8) {
            name = "pagerimage";
        } else if (type == 9) {
            name = "videocolumn";
        }else if (type == 10) {
            name = "tukuinfo";
        }

        // Defaults are written into the model itself, so the dialog and the direct shares both see
        // them.
        if (TextUtils.isEmpty(data.shareInfo.title)) {
            data.shareInfo.title = anchorView.getContext().getString(R.string.share_default_title);
        }

        if (TextUtils.isEmpty(data.shareInfo.desc)) {
            data.shareInfo.desc = anchorView.getContext().getString(R.string.share_default_desc);
        }

        // With withFlag, type 8 with paper image data opens the image dialog and anything else
        // opens the link dialog. Without it, taskId 3 shares to family, 2 to moments, and every
        // other value, such as 1, to WeChat friends.
        if (withFlag) {
            if (type == 8 && data.sharepaperimg != null) {
                shareDialog.showPaperImageDialog(name, contentId, data.sharepaperimg);
            } else {
                shareDialog.showShareDialog(name, contentId, data.shareInfo.title, data.shareInfo.desc, data.tempImageUrl, data.shareInfo.url);
            }

        } else if (taskId == 3) {
            shareDialog.shareToFamily(name, contentId, data.shareInfo.title, data.shareInfo.desc, data.tempImageUrl, data.shareInfo.url);
        } else if (taskId == 2) {
            shareDialog.shareToMoments(name, contentId, data.shareInfo.title, data.shareInfo.desc, data.tempImageUrl, data.shareInfo.url);
        } else {
            shareDialog.shareToWeixin(name, contentId, data.shareInfo.title, data.shareInfo.desc, data.tempImageUrl, data.shareInfo.url);
        }
    }
}
