/*
 * Backs the add-member screen: it reads the home id from the launching bundle, logs a page view on
 * load, validates a phone and remark, encrypts the phone and sends both through AddMemberService,
 * and fills the form from a picked contact. The isAdding flag and a progress dialog bracket each
 * request, and both the success and error callbacks clear them, so one request runs at a time. A
 * success, or an error with status 211, posts a Token event on the event bus.
 */
package com.cmic.mmnews.mvp.member;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.cmic.mmnews.base.BasePresenter;
import com.cmic.mmnews.common.api.exception.SimpleException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.AesCipher;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.family.R;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.model.MemberAddModel;
import com.cmic.mmnews.mvp.view.AddMemberView;
import com.cmic.mmnews.service.AddMemberService;
import com.cmic.mmnews.value.Token;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class MemberAddPresenter extends BasePresenter<AddMemberView> {
    /**
     * Stays 0 when the screen starts without a bundle or the bundle lacks "homeid"; it is used
     * only for the page-view log.
     */
    private int homeId;
    /**
     * Built when the presenter is constructed, after super(context, view) has returned.
     */
    private AddMemberService addMemberService = new AddMemberService(getContext());
    /**
     * Set before the request and cleared in both callbacks; while true, further addMember calls
     * return silently.
     */
    private boolean isAdding = false;

    public MemberAddPresenter(Context context, AddMemberView view) {
        super(context, view);
    }

    @Override
    public void initialize(Bundle bundle) {
        if (bundle != null) {
            homeId = bundle.getInt("homeid", 0);
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Logs this page as type 1 with the home id as both page id and previous-page id.
        reportPageView(1, homeId);
    }

    public void addMember(final String phone, final String remark) {
        // Accepts phones of at least 11 characters starting with '1', e.g. "13800000000";
        // "0138..." or a 10-digit number shows the error toast. Longer strings pass unchanged.
        if (TextUtils.isEmpty(phone) || phone.length() < 11 || !"1".equals(phone.substring(0, 1))) {
            ToastManager.getInstance().show(getContext().getResources().getString(R.string.phone_err_tip));
            return;
        }
        if (TextUtils.isEmpty(remark)) {
            ToastManager.getInstance().show(getContext().getResources().getString(R.string.remark_null_tip));
            return;
        }
        // Checked after validation, so invalid input still gets its toast while a request is
        // running.
        if (isAdding)
            return;

        isAdding = true;
        ProgressDialogUtil.show(getContext());
        // The phone is encrypted with AesCipher before AddMemberService sends it; the remark is
        // sent as given.
        Observable.create(new Observable.OnSubscribe<MemberAddModel>() {
            @Override
            public void call(Subscriber<? super MemberAddModel> subscriber) {
                try {
                    String encryptPhone = AesCipher.encrypt(phone, "AES_KEY_16_CHARS");
                    ApiResponseObj<MemberAddModel> obj = addMemberService.addMember(encryptPhone, remark);

                    // A response counts only if ApiUtils accepts it and it carries data; otherwise
                    // ErrorToaster turns it into an error for the error callback.
                    if (ApiUtils.isSuccess(obj) && obj.data != null) {
                        subscriber.onNext(obj.data);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(ErrorToaster.toSimpleException(obj));
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).compose(RxTransformers.errorTransformer())
                .subscribe(new Action1<MemberAddModel>() {
                    @Override
                    public void call(MemberAddModel memberAddModel) {
                        // Dismiss and reset come first so the form is usable again even if the
                        // model is null.
                        ProgressDialogUtil.dismiss();
                        isAdding = false;
                        if (memberAddModel != null && view != null) {
                            // Token is posted before the view is told, on every non-null success.
                            EventBusManager.getInstance().post(new Token());
                            view.addMemberSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ProgressDialogUtil.dismiss();
                        isAdding = false;
                        ErrorToaster.showError(throwable);
                        // Beyond the toast, only a SimpleException with statusCode 211 triggers
                        // more: a Token post and, if a view is attached, simpleFinish.
                        if (throwable instanceof SimpleException) {
                            int code = ((SimpleException) throwable).statusCode;
                            if (code == 211) {
                                EventBusManager.getInstance().post(new Token());
                                if (view != null) {
                                    view.simpleFinish();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Fills the form from a picked contact: the name goes into the remark, the number with spaces
     * and hyphens removed into the phone.
     */
    public void onContactPicked(Intent data) {
        String[] items = readContact(data);

        if (items != null && items.length == 2) {

            String phone = items[1];
            phone = phone.replace(" ", "").replace("-", "");
            // Keeps only the last 11 characters, e.g. "+86 138-0000-0000" becomes "+8613800000000"
            // (14 chars) and then "13800000000".
            if (phone.length() > 11) {
                phone = phone.substring(phone.length() - 11);
            }
            if (view != null) {
                view.setPhoneTv(phone);
                view.setRemarkTv(items[0]);
            }
        }
    }

    /**
     * Returns {name, number} or null; it reads id, name and the has-number flag from the picked
     * URI, then looks up numbers by contact id.
     */
    private String[] readContact(Intent data) {
        Cursor cursor = null;
        Cursor phoneCursor = null;
        try {
            String[] projection = new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER};

            cursor = getContext().getContentResolver().query(data.getData(), projection, null, null, null);
            if (cursor == null)
                return null;
            // An empty result means the picked URI matched no contact.
            if (!cursor.moveToFirst()) {
                return null;
            }
            String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

            Integer phoneNum = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            String phone = null;
            // Numbers are queried only when HAS_PHONE_NUMBER is positive.
            if (phoneNum > 0) {
                phoneCursor = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
                // the last number of the contact wins
                for (; phoneCursor.moveToNext(); ) {
                    phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
            }

            // For a contact with no number, the second item is an empty string.
            return new String[]{name, phone == null ? "" : phone};
        } catch (Exception e) {
            // unreadable contact: fall through and return null
        } finally {
            // Both cursors are closed here on every path, including the early null returns and
            // exceptions.
            if (cursor != null) {
                cursor.close();
            }
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }

        return null;
    }

    /**
     * Sends one log record of type 1 naming this page memberadd and the previous page myhome;
     * dateline is in seconds, e.g. 12345678 ms becomes 12345.
     */
    private void reportPageView(int type, int id) {
        String pagevar = "memberadd";
        String lastpagevar = "myhome";
        LogBuilder.create(1)
                .addParam("lastpagevar", lastpagevar)
                .addParam("lastpageid", id)
                .addParam("lastpagetxt", "")
                .addParam("pagevar", pagevar)
                .addParam("pageon", type)
                .addParam("pageid", id)
                .addParam("pagetxt", "")
                .addParam("loadtype", 0)
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .addParam("notes", "")
                .send(getContext());
    }
}
