/*
 * Subscribe step for setting a remark. create stores the presenter, member id, phone and remark
 * text, and each subscription hands them, together with the subscriber, to
 * ManageMemberPresenter.doSetRemark, which runs the request.
 */
package com.cmic.mmnews.mvp.member;

import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.mvp.model.ManageMemberModel;

import rx.Observable;
import rx.Subscriber;

final class SetRemarkOnSubscribe implements Observable.OnSubscribe {

    private final ManageMemberPresenter presenter;
    private final int memberId;
    private final String phone;
    private final String remark;

    private SetRemarkOnSubscribe(ManageMemberPresenter presenter, int memberId, String phone, String remark) {
        this.presenter = presenter;
        this.memberId = memberId;
        this.phone = phone;
        this.remark = remark;
    }

    public static Observable.OnSubscribe create(ManageMemberPresenter presenter, int memberId, String phone, String remark) {
        return new SetRemarkOnSubscribe(presenter, memberId, phone, remark);
    }

    @Override
    public void call(Object t) {
        // The raw OnSubscribe receives an Object, which is cast here without any runtime check of
        // its type argument.
        presenter.doSetRemark(memberId, phone, remark, (Subscriber<? super ApiResponseObj<ManageMemberModel>>) t);
    }
}
