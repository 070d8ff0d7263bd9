/*
 * Subscribe step for member removal. create stores the presenter, member id and phone, and each
 * subscription hands them, together with the subscriber, to ManageMemberPresenter.doDeleteFamily,
 * which runs the request.
 */
package com.cmic.mmnews.mvp.member;

import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.mvp.model.ManageMemberModel;

import rx.Observable;
import rx.Subscriber;

final class DeleteFamilyOnSubscribe implements Observable.OnSubscribe {

    private final ManageMemberPresenter presenter;
    private final int memberId;
    private final String phone;

    private DeleteFamilyOnSubscribe(ManageMemberPresenter presenter, int memberId, String phone) {
        this.presenter = presenter;
        this.memberId = memberId;
        this.phone = phone;
    }

    public static Observable.OnSubscribe create(ManageMemberPresenter presenter, int memberId, String phone) {
        return new DeleteFamilyOnSubscribe(presenter, memberId, phone);
    }

    @Override
    public void call(Object t) {
        // The raw OnSubscribe receives an Object, which is cast here without any runtime check of
        // its type argument.
        presenter.doDeleteFamily(memberId, phone, (Subscriber<? super ApiResponseObj<ManageMemberModel>>) t);
    }
}
