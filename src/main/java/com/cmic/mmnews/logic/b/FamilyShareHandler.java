/*
 * Sends a share-to-family request for one news id to the server, but only once the user has a
 * phone number; without one it routes to the validation screen instead. Otherwise it shows a
 * progress dialog and runs FamilyShareService.fetchFamilyShare inside an Rx Observable. On success
 * it toasts a success message; on failure it hands the error to ErrorToaster. The sharing flag
 * blocks a second request while one is pending.
 */
package com.cmic.mmnews.logic.b;

import android.content.Context;
import android.graphics.Bitmap;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.freeflow.LoginGate;
import com.cmic.mmnews.logic.model.ResultModel;
import com.cmic.mmnews.logic.service.FamilyShareService;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class FamilyShareHandler implements ShareHandler {
    private long newsId;
    /**
     * True from request start until either callback runs; repeat taps in between are ignored.
     */
    private boolean sharing = false;

    public FamilyShareHandler(long newsId) {
        this.newsId = newsId;
    }

    @Override
    public void shareLink(final Context context, String title, String desc, String imageUrl, String url) {
        if (!LoginGate.hasPhoneNumber()) {
            Router.getInstance().navigate(context, "mmnews://validateviewcontroller", null);
        } else {
            // Both subscribe callbacks reset this flag and dismiss the dialog; dropping either
            // reset would block every later family share from this handler.
            if (!sharing) {
                sharing = true;
                ProgressDialogUtil.show(context);
                // The request carries only newsId; the Observable body runs when subscribe is
                // called below.
                Observable.create(new Observable.OnSubscribe<ResultModel>() {

                    @Override
                    public void call(Subscriber<? super ResultModel> subscriber) {
                        try {
                            FamilyShareService familyShareService = new FamilyShareService(context);
                            ApiResponseObj<ResultModel> data = familyShareService.fetchFamilyShare(newsId);
                            // A non-success response becomes an exception built from the response,
                            // so it reaches the same error callback as thrown exceptions.
                            if(ApiUtils.isSuccess(data)) {
                                subscriber.onNext(data.data);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(ErrorToaster.toSimpleException(data));
                            }
                        } catch(Exception e) {
                           // Any exception from creating the service or making the request is
                           // routed to onError instead of leaving call.
                           subscriber.onError(e);
                        }
                    }
                }).compose(RxTransformers.errorTransformer()).subscribe(new Action1<ResultModel>() {
                    @Override
                    public void call(ResultModel resultModel){
                        ProgressDialogUtil.dismiss();
                        sharing = false;
                        ToastManager.getInstance().show("分享成功");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ProgressDialogUtil.dismiss();
                        sharing = false;

                        ErrorToaster.showError(e);
                    }
                });
            }
        }
    }

    @Override
    public void shareBitmap(Context context, Bitmap bitmap) {

    }
}
