/*
 * Handles two member management actions: setting a remark and removing a member. Each public call
 * wraps a named OnSubscribe helper in an Observable, applies the io transformer, and subscribes
 * named success and failure actions that call back into the package-private methods here. The do
 * methods run the service call with the phone encrypted, and the handle methods update the view.
 * Each success posts a Token on the event bus, which makes FamilyHomePresenter reload its list.
 */
package com.cmic.mmnews.mvp.member;

import android.content.Context;

import com.cmic.mmnews.common.api.exception.SimpleException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter;
import com.cmic.mmnews.common.utils.AesCipher;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.mvp.model.ManageMemberModel;
import com.cmic.mmnews.mvp.view.ManageMemberView;
import com.cmic.mmnews.service.ManageMemberService;
import com.cmic.mmnews.value.Token;

import rx.Observable;
import rx.Subscriber;

public class ManageMemberPresenter extends BasePresenter<ManageMemberView> {

    public ManageMemberPresenter(Context context, ManageMemberView view) {
        super(context, view);
    }

    public void setRemark(final int memberId, final String phone, final String remark) {
        Observable.create(SetRemarkOnSubscribe.create(this, memberId, phone, remark))
                .compose(RxTransformers.ioTransformer())
                .subscribe(SetRemarkSuccessAction.create(this), SetRemarkFailAction.create(this));
    }

    /**
     * Emits the whole response on success and an error built from that response otherwise;
     * exceptions from encryption or from the service call also go to onError.
     */
    void doSetRemark(int memberId, String phone, String remark, Subscriber<? super ApiResponseObj<ManageMemberModel>> subscriber) {
        try {
            ManageMemberService service = new ManageMemberService(getContext());
            ApiResponseObj<ManageMemberModel> responseObj = service.setRemark(memberId, AesCipher.encrypt(phone, "YOUR_16_BYTE_KEY"), remark);
            if (ApiUtils.isSuccess(responseObj)) {
                subscriber.onNext(responseObj);
            } else {
                subscriber.onError(ErrorToaster.toSimpleException(responseObj));
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    /**
     * The Token is posted only while a view is attached, and before the view receives the reply's
     * data.
     */
    void handleSetRemarkSuccess(ApiResponseObj<ManageMemberModel> responseObj) {
        if (view != null) {
            EventBusManager.getInstance().post(new Token());
            view.onSetRemarkSuccess(responseObj.data);
        }
    }

    /**
     * errorMessage comes from the base presenter; the toast is shown even when no view is
     * attached.
     */
    void handleSetRemarkFailure(Throwable e) {
        ErrorToaster.showError(e);
        if (view != null) {
            view.onSetRemarkFailed(errorMessage);
        }
    }


    /**
     * Same pipeline as setRemark, using the DeleteFamily helpers.
     */
    public void deleteFamily(final int memberId, final String phone) {
        Observable.create(DeleteFamilyOnSubscribe.create(this, memberId, phone))
                .compose(RxTransformers.ioTransformer())
                .subscribe(DeleteFamilySuccessAction.create(this), DeleteFamilyFailAction.create(this));
    }

    /**
     * Sends the member id and the encrypted phone to deleteMember; the outcome reaches
     * handleDeleteFamilySuccess or handleDeleteFamilyFailure through the subscribed actions.
     */
    void doDeleteFamily(int memberId, String phone, Subscriber<? super ApiResponseObj<ManageMemberModel>> subscriber) {
        try {
            ManageMemberService service = new ManageMemberService(getContext());
            ApiResponseObj<ManageMemberModel> responseObj = service.deleteMember(memberId, AesCipher.encrypt(phone, "YOUR_16_BYTE_KEY"));
            if (ApiUtils.isSuccess(responseObj)) {
                subscriber.onNext(responseObj);
            } else {
                subscriber.onError(ErrorToaster.toSimpleException(responseObj));
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    void handleDeleteFamilySuccess(ApiResponseObj<ManageMemberModel> responseObj) {
        if (view != null) {
            EventBusManager.getInstance().post(new Token());
            view.onDeleteFamilySuccess(responseObj.data);
        }
    }

    void handleDeleteFamilyFailure(Throwable e) {
        ErrorToaster.showError(e);
        if (view != null) {
            view.onDeleteFamilyFailed(errorMessage);
            // Status 212 also posts a Token so the home list reloads, and closes the screen
            // through simpleFinish.
            if ((e instanceof SimpleException) && ((SimpleException) e).statusCode == 212) {
                EventBusManager.getInstance().post(new Token());
                view.simpleFinish();

            }
        }
    }


    /**
     * fromPage is logged as both the previous and the current page id, with the previous page
     * fixed as "myhome".
     */
    public void logMemberManagePage(int pageOn, int fromPage) {
        LogBuilder.create(1)
                .addParam("lastpagevar", "myhome")
                .addParam("lastpageid", fromPage)
                .addParam("lastpagetxt", "")
                .addParam("pagevar", "membermanage")
                .addParam("pageon", pageOn)
                .addParam("pageid", fromPage)
                .addParam("pagetxt", "")
                .addParam("loadtype", 0)
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .addParam("notes", "")
                .send(getContext());
    }
}
