/*
 * Drives the family circle home screen: it fetches the user's circle, turns the reply into a
 * member list for MemberListView, and runs create, quit, accept and reject requests behind
 * confirmation dialogs. Each network call is an Rx Observable guarded by the shared isLoading flag
 * and a progress dialog, and success or selected status codes lead to loadFamilyData, which
 * rebuilds the list from scratch. resetState clears homeId, isMaster, memberNum, requestNum and
 * members at each load, and the dialogs and click handlers read what the load leaves there. Event
 * bus events trigger reloads (Token), the quit dialog (Sentinel) and the request answer dialog
 * (PairValue).
 */
package com.cmic.mmnews.mvp.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmic.mmnews.activity.AddMemberActivity;
import com.cmic.mmnews.base.BasePresenter;
import com.cmic.mmnews.common.api.exception.NetworkErrorException;
import com.cmic.mmnews.common.api.exception.NoDataException;
import com.cmic.mmnews.common.api.exception.NotConnectionException;
import com.cmic.mmnews.common.api.exception.SimpleException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.AesCipher;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.dialog.PlusDialog;
import com.cmic.mmnews.dialog.PlusDialogListener;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.family.R;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.model.CreateFamilyModel;
import com.cmic.mmnews.model.MemberBean;
import com.cmic.mmnews.model.MyFamilyModel;
import com.cmic.mmnews.model.ResultModel;
import com.cmic.mmnews.mvp.view.MemberListView;
import com.cmic.mmnews.service.FamilyService;
import com.cmic.mmnews.util.StringMasker;
import com.cmic.mmnews.value.PairValue;
import com.cmic.mmnews.value.Sentinel;
import com.cmic.mmnews.value.Token;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class FamilyHomePresenter extends BasePresenter<MemberListView> {

    private FamilyService familyService;

    /**
     * 成员列表数据
     */
    private List<MemberBean> members = new ArrayList<>();

    /**
     * 家庭号码
     */
    private int homeId = 0;

    /**
     * 成员数量(已加入的)
     */
    private int memberNum = 0;

    /**
     * 请求成员数量
     */
    private int requestNum = 0;

    /**
     * 当前用户是不是圈主
     */
    private boolean isMaster = false;

    /**
     * 是否正在加载中
     */
    private boolean isLoading;

    /**
     * Page name handed in through the "lastpagevar" bundle extra; logPageView reports it as the
     * previous page. It stays empty when initialize gets no bundle.
     */
    private String lastPageVar = "";

    /**
     * True until a load completes; onError checks it so the network error view only replaces the
     * screen when nothing has been shown yet.
     */
    private boolean firstLoad = true;

    public FamilyHomePresenter(Context context, MemberListView view) {
        super(context, view);
        familyService = new FamilyService(context);
    }

    @Override
    public void initialize(Bundle bundle) {
        // Must be paired with the unregister in onDetach; without this registration the
        // onEventMainThread handlers below never fire.
        EventBusManager.getInstance().register(this);
        if (bundle != null) {
            // If the read throws, the failure is only logged, lastPageVar keeps its value and the
            // load below still runs.
            try {
                lastPageVar = bundle.getString("lastpagevar");
            } catch (Exception e) {
                Logger.logException(FamilyHomePresenter.class, e);
            }
        }
        loadFamilyData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // pageOn 1 marks the page coming into view; onPause sends the same record with 2.
        logPageView(1, lastPageVar);
    }

    @Override
    public void onPause() {
        super.onPause();
        logPageView(2, lastPageVar);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * Any Token, such as the one ManageMemberPresenter posts after a remark change or member
     * removal, triggers a full reload; loadFamilyData ignores it while another load is running.
     */
    public void onEventMainThread(Token event) {
        loadFamilyData();
    }

    public void onEventMainThread(Sentinel event) {
        String title = getContext().getResources().getString(R.string.exit_family_tip);
        String message = "";
        // Only a master with more than one joined member gets a successor message; otherwise the
        // dialog shows the title with an empty message.
        if (isMaster && memberNum > 1) {
            // Starts at 1 to skip the first row, which for a master is the server's first member
            // flagged as both master and the current user; the first later row with instate 1 is
            // named as heir, and the trailing placeholder row (instate -3) never matches.
            for (int i = 1; i < members.size(); i++) {
                if (members.get(i) != null && members.get(i).instate == 1) {
                    // A remark, when present, is shown (decoded as on its row) instead of the masked phone.
                    String translatedPhone = !TextUtils.isEmpty(members.get(i).remark) ? URLDecoder.decode(members.get(i).remark) :
                            StringMasker.maskMiddle(members.get(i).phone);
                    message = "退出后将由<font color='#f65913'>" + translatedPhone + "</font>继承圈主权限";
                    break;
                }
            }

        }

        PlusDialog.PlusDialogBuilder builder = new PlusDialog.PlusDialogBuilder((Activity) getContext())
                .setTitle(title).setMessage(message).setOkText("确认").setCancelText("取消");
        builder.setListener(new PlusDialogListener() {
            @Override
            public void onConfirm() {
                quitFamily();
            }

            @Override
            public void onCancel() {

            }
        });
        PlusDialog plusDialog = builder.build();
        plusDialog.show();
    }

    /**
     * pair.flag picks accept (true) or reject (false), and pair.count is passed on as the member
     * id of the request; only the accept dialog carries the extra message.
     */
    public void onEventMainThread(final PairValue pair) {
        String title = "";
        if (pair.flag) {
            title = "确认加该圈吗?";
        } else {
            title = "确认拒绝吗?";
        }
        PlusDialog.PlusDialogBuilder builder = new PlusDialog.PlusDialogBuilder((Activity) getContext()).setTitle(title);
        if (pair.flag) {
            builder.setMessage("确认后其它邀请将失效");
        }
        builder.setOkText("确认").setCancelText("取消");
        builder.setListener(new PlusDialogListener() {
            @Override
            public void onConfirm() {
                if (pair.flag) {
                    acceptRequest(pair.count);
                } else {
                    rejectRequest(pair.count);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        PlusDialog plusDialog = builder.build();
        plusDialog.show();
    }


    /**
     * With a circle, only the master can open AddMemberActivity, which receives homeId as
     * "homeid"; a non-master click does nothing. Without a circle (homeId 0 or less), the click
     * asks for confirmation and then creates one.
     */
    public void onAddMemberClick() {
        if (homeId > 0) {
            if (isMaster) {
                logOperate("myhome", -1, "btnmemberadd");

                // 添加成员
                Intent i = new Intent(getContext(), AddMemberActivity.class);
                i.putExtra("homeid", homeId);
                getContext().startActivity(i);
            }
        } else {

            // 确认创建家庭圈
            new PlusDialog.PlusDialogBuilder((Activity) getContext())
                    .setTitle("确认创建家庭圈?")
                    .setMessage("每个账号只能创建/加入一个圈")
                    .setOkText("确认")
                    .setCancelText("取消")
                    .setListener(new PlusDialogListener() {
                        @Override
                        public void onConfirm() {

                            // pageType 0 makes logOperate report page id 0, since no circle exists
                            // yet; the add-member log above passes -1 and so reports homeId.
                            logOperate("myhome", 0, "btnhomeadd");

                            createFamily();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).build().show();
        }
    }

    /**
     * Reloads the whole screen. The family model is split into MemberBean items, onNext filters
     * each item into members, and onCompleted picks the view state. A call made while isLoading is
     * set returns at once and is not queued.
     */
    public void loadFamilyData() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        ProgressDialogUtil.show(getContext());

        // Emits the data and completes only for a successful reply with non-null data. Any other
        // reply becomes an error built from the response, and a thrown exception is passed to
        // onError instead of escaping.
        Observable<MyFamilyModel> getDataObservable = Observable.create(new Observable.OnSubscribe<MyFamilyModel>() {
            @Override
            public void call(Subscriber<? super MyFamilyModel> subscriber) {
                try {
                    ApiResponseObj<MyFamilyModel> responseObj = familyService.getMyFamily();
                    if (ApiUtils.isSuccess(responseObj) && responseObj.data != null) {
                        subscriber.onNext(responseObj.data);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(ErrorToaster.toSimpleException(responseObj));
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
        getDataObservable.compose(RxTransformers.errorTransformer())
                .flatMap(new Func1<MyFamilyModel, Observable<MemberBean>>() {
                    @Override
                    public Observable<MemberBean> call(MyFamilyModel myFamilyModel) {
                        if (myFamilyModel != null) {
                            // homeId is set here, before any bean reaches onNext, which reads it
                            // to choose between the member branch and the applicant branch. It is
                            // also saved under "home_id" in preferences, including 0 when the user
                            // has no circle.
                            homeId = myFamilyModel.homeid;
                            PreferenceHelper.getInstance().putInt("home_id", homeId);
                            if (homeId > 0) {
                                if (myFamilyModel.memberModel != null && myFamilyModel.memberModel.memberBeanList != null) {
                                    // The user counts as master only when the first listed member
                                    // is both master and the current user; for example, a first
                                    // bean with isMaster 1 but isMe 0 leaves isMaster false.
                                    if (myFamilyModel.memberModel.memberBeanList.size() > 0 && myFamilyModel.memberModel.memberBeanList.get(0).isMaster == 1 && myFamilyModel.memberModel.memberBeanList.get(0).isMe == 1) {
                                        isMaster = true;
                                    }
                                    return Observable.from(myFamilyModel.memberModel.memberBeanList);
                                }
                            } else {
                                if (myFamilyModel.requestMemberModel != null && myFamilyModel.requestMemberModel.requestMemberBeanList != null) {
                                    // With no circle, the list shows join requests instead;
                                    // requestNum takes the server's total, not the list length.
                                    requestNum = myFamilyModel.requestMemberModel.total;
                                    return Observable.from(myFamilyModel.requestMemberModel.requestMemberBeanList);
                                }
                            }
                        }
                        // A null model, or a missing list for the branch taken, ends the load
                        // through onError with NoDataException.
                        return Observable.error(new NoDataException());
                    }
                }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // 执行subscribe方法前被回调
                resetState();
            }
        }).subscribe(new Subscriber<MemberBean>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismiss();
                isLoading = false;
                firstLoad = false;
                // homeId of 0 or less with no applicants means there is neither a circle nor a
                // request to show.
                if (homeId <= 0 && members.size() == 0) {
                    if (view != null) {
                        view.showNoneMemberView();
                    }
                } else {
                    if (homeId > 0) {
                        // A circle always gets one extra row with instate -3 at the end, even when
                        // no member passed the filter.
                        MemberBean placeHolder = new MemberBean();
                        placeHolder.instate = -3;
                        members.add(placeHolder);
                    }
                    if (view != null) {
                        if (homeId > 0) {
                            if (isMaster) {
                                view.showMasterButton();
                            } else {
                                view.showMemberButton();
                            }
                            view.setMemberNumView(memberNum);
                        } else {
                            // Without a circle, the applicant list is shown with the request tip
                            // and the no-circle buttons.
                            view.setReqTipView();
                            view.showNoneMemberButton();
                        }
                        view.updateMemberListView(members);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // isLoading is cleared so later loads can run; members may already hold rows added
                // before the error, but the view is not updated with them.
                ProgressDialogUtil.dismiss();
                ErrorToaster.showError(e);
                isLoading = false;
                // The network error view replaces the screen only for network or connection
                // failures that happen before any load has completed; later failures only show the
                // toast.
                if (view != null && firstLoad && (e instanceof NetworkErrorException || e instanceof NotConnectionException)) {
                    view.showNetErrorView();
                }
            }

            @Override
            public void onNext(MemberBean memberBean) {
                if (memberBean != null) {
                    // memberNum counts every bean with instate 1 as it arrives, before the filter
                    // below, and that count is what setMemberNumView shows.
                    if (memberBean.instate == 1) {
                        memberNum++;
                    }
                    try {
                        // Phones arrive encrypted; if decryption throws, the failure is logged and
                        // the bean keeps its phone as received.
                        memberBean.phone = AesCipher.decrypt(memberBean.phone, "YOUR_16_BYTE_KEY");
                    } catch (Exception e) {
                        Logger.logException(FamilyHomePresenter.class, e);
                    }
                    if (homeId > 0) {
                        memberBean.homeid = homeId;
                        memberBean.isMeMaster = isMaster;
                        //家庭成员(只显示已加入和待验证的成员)
                        if (isMaster) {
                            // A master sees members with instate 0 or 1, while a non-master sees
                            // only instate 1; for example, a bean with instate 0 is listed for the
                            // master only.
                            if (memberBean.instate == 0 || memberBean.instate == 1) {
                                members.add(memberBean);
                            }
                        } else {
                            //如果当前用户不是圈主,只显示已加入的成员
                            if (memberBean.instate == 1) {
                                members.add(memberBean);
                            }
                        }
                    } else {
                        //申请人
                        memberBean.instate = -1;
                        // Every applicant is listed, with instate overwritten to -1 as the
                        // applicant marker; the memberNum count above has already been taken.
                        members.add(memberBean);
                    }
                }
            }
        });
    }

    /**
     * Asks the server to create a circle. On success it shows a toast and reloads; a failure with
     * status 207 also leads to a reload.
     */
    public void createFamily() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        ProgressDialogUtil.show(getContext());

        Observable<CreateFamilyModel> getDataObservable = Observable.create(new Observable.OnSubscribe<CreateFamilyModel>() {
            @Override
            public void call(Subscriber<? super CreateFamilyModel> subscriber) {
                try {
                    ApiResponseObj<CreateFamilyModel> responseObj = familyService.createFamily();
                    if (ApiUtils.isSuccess(responseObj) && responseObj.data != null) {
                        subscriber.onNext(responseObj.data);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(ErrorToaster.toSimpleException(responseObj));
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
        getDataObservable.compose(RxTransformers.errorTransformer())
                .subscribe(new Action1<CreateFamilyModel>() {
                    @Override
                    public void call(CreateFamilyModel model) {
                        ProgressDialogUtil.dismiss();
                        // isLoading must be cleared before loadFamilyData is called, or that
                        // method's guard would return without loading.
                        isLoading = false;
                        ToastManager.getInstance().show("创建成功");
                        if (model != null) {
                            loadFamilyData();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ProgressDialogUtil.dismiss();
                        ErrorToaster.showError(e);
                        isLoading = false;

                        // Among failures, only a SimpleException with status 207 leads to a
                        // reload; any other error leaves the screen as it was.
                        if (e instanceof SimpleException && ((SimpleException) e).statusCode == 207) {
                            loadFamilyData();
                        }
                    }
                });
    }

    //退出家庭圈
    private void quitFamily() {
        // Action 0 sends the circle id to exitFamily, and state 0 is what makes the success path
        // clear the stored "home_id".
        doFamilyAction(0, homeId, 0);
    }


    //打开家庭动态
    public void openFamilyNews() {
        // Routes to the family news page, passing "myhome" as the previous page and the current
        // homeId, which is 0 when no circle is loaded.
        Intent intent = new Intent();
        intent.putExtra("lastpagevar", "myhome");
        intent.putExtra("homeid", homeId);
        Router.getInstance().navigate((Activity) getContext(), "mmnews://familynews", intent);
    }

    /**
     * Sends a type 1 log record with homeId as both the previous and the current page id, and the
     * time in whole seconds since the epoch.
     */
    public void logPageView(int pageOn, String lastPageVar) {
        LogBuilder.create(1)
                .addParam("lastpagevar", lastPageVar)
                .addParam("lastpageid", homeId)
                .addParam("lastpagetxt", "")
                .addParam("pagevar", "myhome")
                .addParam("pageon", pageOn)
                .addParam("pageid", homeId)
                .addParam("pagetxt", "")
                .addParam("loadtype", 0)
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .addParam("notes", "")
                .send(getContext());
    }

    public void logOperate(String pageVar, int pageType, String funVar) {
        // pageType 0 reports page id 0; any other value reports the current homeId, which is also
        // sent as the operation id.
        int pageId = pageType == 0 ? 0 : homeId;
        LogBuilder.create(2)
                .addParam("pagevar", pageVar)
                .addParam("pageid", pageId)
                .addParam("pagetxt", "")
                .addParam("funvar", funVar)
                .addParam("operateid", pageId)
                .addParam("operatetxt", "")
                .addParam("operatetype", 0)
                .addParam("operateresult", 0)
                .addParam("sharetype", 1)
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(getContext());
    }

    /**
     * Clears only the load results; isLoading and firstLoad are left alone, because the running
     * load manages them.
     */
    private void resetState() {
        homeId = 0;
        memberNum = 0;
        requestNum = 0;
        isMaster = false;
        members.clear();
    }

    private void acceptRequest(int memberId) {
        // The member id goes to confirmMember with state 1; reject below uses action 2 and state
        // 2.
        doFamilyAction(1, memberId, 1);
    }

    private void rejectRequest(int memberId) {
        doFamilyAction(2, memberId, 2);
    }

    /**
     * Runs exit (action 0) or accept/reject (1 or 2) under the isLoading guard. Success always
     * reloads, and some failures reload as well.
     */
    private void doFamilyAction(final int action, final int id, final int state) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        ProgressDialogUtil.show(getContext());

        Observable<ResultModel> doActionObservable = Observable.create(new Observable.OnSubscribe<ResultModel>() {
            @Override
            public void call(Subscriber<? super ResultModel> subscriber) {
                try {
                    ApiResponseObj<ResultModel> responseObj = null;
                    if (action == 0) {
                        responseObj = familyService.exitFamily(id);
                    } else if (action == 1 || action == 2) {
                        responseObj = familyService.confirmMember(id, state);
                    }
                    // Unlike the load, success here does not require non-null data, so the success
                    // action may receive a null model.
                    if (ApiUtils.isSuccess(responseObj)) {
                        subscriber.onNext(responseObj.data);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(ErrorToaster.toSimpleException(responseObj));
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
        doActionObservable.compose(RxTransformers.errorTransformer())
                .subscribe(new Action1<ResultModel>() {
                    @Override
                    public void call(ResultModel model) {
                        ProgressDialogUtil.dismiss();
                        isLoading = false;

                        // Only quitFamily passes state 0, so only leaving a circle clears the
                        // stored "home_id"; accept and reject leave it for the reload to update.
                        if (state == 0) {
                            PreferenceHelper.getInstance().putInt("home_id", 0);
                        }

                        // The reload comes after isLoading is cleared above, so its guard lets it
                        // through.
                        loadFamilyData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ProgressDialogUtil.dismiss();
                        isLoading = false;
                        ErrorToaster.showError(e);

                        // Only a SimpleException with status 207 after accept or reject, or status
                        // 211 after quit, leads to a reload; any other failure only shows the
                        // toast.
                        if (e instanceof SimpleException) {
                            //加入圈,拒绝圈
                            if ((action == 1 || action == 2) && (((SimpleException) e).statusCode == 207)) {
                                loadFamilyData();
                            }
                            //退出圈
                            else if (action == 0 && ((SimpleException) e).statusCode == 211) {
                                loadFamilyData();
                            }
                        }
                    }
                });
    }

}
