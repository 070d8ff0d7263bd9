/*
 * Submits user feedback as an Rx pipeline. submitFeedback first checks connectivity, then builds
 * an Observable whose FeedbackSubmitAction runs uploadFeedback on subscription. The response flows
 * through FeedbackSuccessCallback to onSubmitSuccess, and any failure goes through
 * FeedbackErrorCallback to onSubmitError. Both of those update the FeedbackUpdateView.
 */
package com.cmic.mmnews.mycenter.presenter;

import android.content.Context;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.mycenter.model.FeedbackUpdateInfoModel;
import com.cmic.mmnews.mycenter.service.MyCenterService;
import com.cmic.mmnews.mycenter.view2.FeedbackUpdateView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

/**
 * 意见反馈
 */

public class FeedbackPresenter extends BasePresenter<FeedbackUpdateView> {
    public FeedbackPresenter(Context context, FeedbackUpdateView view) {
        super(context, view);
    }

    public void submitFeedback(final int type, final String content, final String phone, final ArrayList<File> files) {
        // An offline submission stops here with a weak-network toast and never reaches the view
        // callbacks.
        if (!ApiUtils.isNetworkConnected(getContext())) {
            ToastManager.getInstance().show(getContext().getString(R.string.weak_network));
            return;
        }
        // The upload starts only when this chain is subscribed, and both callbacks route back into
        // this presenter.
        Observable.create(FeedbackSubmitAction.create(this, type, content, phone, files))
                .compose(RxTransformers.<ApiResponseObj<FeedbackUpdateInfoModel>>ioTransformer())
                .subscribe(FeedbackSuccessCallback.create(this), FeedbackErrorCallback.create(this));
    }

    /**
     * Signals onNext for an accepted response and onError otherwise, and never calls onCompleted.
     */
    void uploadFeedback(int type, String content, String phone, ArrayList<File> files, Subscriber<? super ApiResponseObj<FeedbackUpdateInfoModel>> subscriber) {
        ApiResponseObj<FeedbackUpdateInfoModel> responseObj;
        try {
            MyCenterService service = new MyCenterService(getContext());
            // The content is URL-encoded as UTF-8 before upload, so a space becomes '+'; an
            // encoding failure or a service exception falls into the catch below.
            responseObj = service.uploadFeedback(type, URLEncoder.encode(content, "UTF-8"), phone, files);
            if (ApiUtils.isSuccess(responseObj)) {
                subscriber.onNext(responseObj);
            } else {
                // A response that ApiUtils does not accept becomes an exception through
                // ErrorToaster, so it takes the same error path as a thrown failure.
                subscriber.onError(ErrorToaster.toSimpleException(responseObj));
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    void onSubmitSuccess(ApiResponseObj<FeedbackUpdateInfoModel> result) {
        // Skips the view when it is null; otherwise it receives the response data and its message.
        if (view != null) {
            view.onUpdateInfoSuccess(result.data, result.msg);
        }
    }

    void onSubmitError(Throwable throwable) {
        // The error toast is shown even when view is null; only the exception message is passed to
        // the view.
        ErrorToaster.showError(throwable);
        if (view != null) {
            view.onUpdateInfoError(throwable.getMessage());
        }
    }
}
