/*
 * Drives phone-number login for a LoginView through the AuthnHelper SDK and a server check, plus
 * WeChat login. SMS login goes from sendSmsCode to requestSmsToken, and SSO login starts in
 * startSsoLogin. Both paths hand the returned token to verifyToken, whose server reply lands in
 * onVerifyTokenResult. The ssoMode flag fixed in the constructor decides whether results reach the
 * view or are only cached in preferences for a silent login. Login outcomes are reported through
 * reportLoginLog, whose notes carry lastResultCode, so that field is set before each failure
 * report.
 */
package com.cmic.mmnews.logic.comment;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cmic.cmccssolibrary.auth.AuthnHelper;
import com.cmic.cmccssolibrary.auth.TokenListener;
import com.cmic.mmnews.common.api.exception.SimpleException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.common.utils.channel.ChannelConfig;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.dialog.LoadingDialog;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.freeflow.WeChatManager;
import com.cmic.mmnews.logic.model.VerifyTokenModel;
import com.cmic.mmnews.logic.view2.LoginView;
import com.cmic.mmnews.logic.service.LoginService;
import com.cmic.mmnews.logic.service.WXLoginService;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * Description 登录presenter
 */

public class LoginPresenter extends BasePresenter<LoginView> {

    /**
     * Kept so the host's class name can be checked for MainActivity, which picks the page recorded
     * in log reports.
     */
    private Context context;
    private AuthnHelper authnHelper;
    /**
     * Sent as notes in the next log report and kept between attempts, so a later success report
     * still carries the previous failure code.
     */
    private String lastResultCode = "";//上次登录错误码

    /**
     * When true, results go to the view and a loading dialog is shown. When false, a successful
     * SSO token only refreshes the cached token and nickname.
     */
    private boolean ssoMode;
    private String smsToken;//短信登录获取的token，非空表示短信登录
    /**
     * Bound to the looper of the thread that builds the presenter; WeChat onFailure posts through
     * it.
     */
    private Handler handler = new Handler();

    /**
     * Result of sendSmsCode: a null reply is ignored. 103000 means the code was sent; any other
     * value, or -1 when resultCode is absent, goes to getSmsCodeFailed.
     */
    private TokenListener smsCodeListener = new TokenListener() {
        @Override
        public void onGetTokenComplete(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            int resultCode = jsonObject.optInt("resultCode", -1);
            //短信已发送(短信下发验证码)
            if (resultCode == 103000) {
                view.getSmsCodeSucceed();
            } else {
                view.getSmsCodeFailed(resultCode);
            }
        }
    };
    /**
     * Result of requestSmsToken. On 103000 a non-empty token is stored and checked with the server
     * without asking for the nickname, and an empty token ends the flow silently. Other codes
     * notify the view, record the code and report an SMS login failure.
     */
    private TokenListener smsTokenListener = new TokenListener() {
        @Override
        public void onGetTokenComplete(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            int resultCode = jsonObject.optInt("resultCode", -1);
            if (resultCode == 103000) {
                smsToken = jsonObject.optString("token");
                if (!StringUtils.isEmpty(smsToken)) {
                    verifyToken(smsToken, false);
                }
            } else {
                //登录失败（短信登录埋点）
                view.verifySmsCodeFailed();
                lastResultCode = resultCode + "";
                reportLoginLog("login", "smslogin", 2);
            }
        }
    };
    /**
     * Result of startSsoLogin. Any exception from handleSsoResult is logged and dropped inside the
     * callback.
     */
    private TokenListener ssoListener = new TokenListener() {
        @Override
        public void onGetTokenComplete(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    handleSsoResult(jsonObject);
                } catch (Exception e) {
                    Logger.logException(LoginPresenter.class, e);
                }
            }
        }
    };

    /**
     * Sets up the shared AuthnHelper with a 10000 ms timeout and debug logging tied to the channel
     * flag.
     */
    public LoginPresenter(Context context, LoginView view, boolean isSsoMode) {
        super(context, view);

        this.context = context;
        this.ssoMode = isSsoMode;
        authnHelper = AuthnHelper.getInstance(context);
        authnHelper.setTimeOut(10000);
        authnHelper.init("YOUR_APP_ID", "YOUR_APP_KEY", true);
        authnHelper.setDebugMode(ChannelConfig.channelEnabled);

        // The cache clear is delayed by 1000 ms on the constructing thread's looper, and its
        // exceptions are only logged, so a failure there does not break construction.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    authnHelper.clearChache();
                } catch (Exception e) {
                    Logger.logException(LoginPresenter.class, e);
                }
            }
        }, 1000);
    }

    /**
     * 发送短信验证码
     *
     * @param phone 手机号
     */
    public void sendSmsCode(String phone) {
        // If clearing the SDK cache fails, the error is logged and the SMS is still sent.
        try {
            authnHelper.clearChache();
        } catch (Exception e) {
            Logger.logException(LoginPresenter.class, e);
        }
        authnHelper.sendSMS(phone, smsCodeListener);
    }

    /**
     * 请求是否验证通过
     *
     * @param phone   手机号
     * @param smsCode 验证码
     */
    public void requestSmsToken(String phone, String smsCode) {
        // The result arrives in smsTokenListener.
        authnHelper.getTokenSms(phone, smsCode, smsTokenListener);
    }

    /**
     * 若ssoMode为true，显示登录中对话框后登录
     * 若ssoMode为false，则清除缓存的token和昵称后自动登录
     */
    public void startSsoLogin() {
        // Silent mode wipes the cached token and nickname first, so they stay empty unless the
        // server check succeeds and writes new ones.
        if (!ssoMode) {
            PreferenceHelper.getInstance().putString("token_hit", "");
            PreferenceHelper.getInstance().putString("NICK_NAME_HIT", "");
        } else {
            LoadingDialog.show(getContext(), getContext().getResources().getString(R.string.being_login));
        }
        // The reply is handled by ssoListener and then handleSsoResult.
        authnHelper.getTokenImp("3", ssoListener);
    }

    /**
     * Maps the SDK result code. 103000 with a token goes to the server check, asking for the
     * nickname only in silent mode, and an empty token ends the flow with no report. 200012
     * reports a missing phone number, and the listed codes and all others report an SSO failure.
     * View callbacks fire only in ssoMode, but onLoginFailed logs in both modes.
     */
    private void handleSsoResult(JSONObject jsonObject) {
        int resultCode = jsonObject.optInt("resultCode", -1);
        switch (resultCode) {
            case 102101:
            case 102102:
            case 102109:
                if (ssoMode) view.loginBySsoFailed(resultCode);
                onLoginFailed(resultCode);
                break;
            case 200012:
                if (ssoMode) view.getPhoneNumberBySsoFailed();
                onLoginFailed(resultCode);
                break;
            case 103000://成功
                String token = jsonObject.optString("token");
                if (!StringUtils.isEmpty(token)) {
                    verifyToken(token, !ssoMode);
                    if (!ssoMode) {
                        // Silent mode logs the SSO token as soon as the check starts, before its
                        // result is known.
                        reportLoginLog("token", "fromsso", 1);
                    }
                }
                break;
            default:
                if (ssoMode) view.loginBySsoFailed(resultCode);
                onLoginFailed(resultCode);
                break;
        }
    }

    /**
     * Records the code before reporting so it lands in notes. Hosts whose class name contains
     * MainActivity log an auto-login failure. Other hosts log a manual-login failure only when no
     * SMS token is held; SMS failures are reported in smsTokenListener instead.
     */
    private void onLoginFailed(int resultCode) {
        lastResultCode = resultCode + "";
        if (context.getClass().getSimpleName().contains("MainActivity")) {
            reportLoginLog("column", "autologin", 2);
        } else if (TextUtils.isEmpty(smsToken)) {
            reportLoginLog("login", "handlogin", 2);
        }
    }

    /**
     * 向服务侧校验token
     */
    public void verifyToken(String token, final boolean returnNickname) {
        // Runs doVerifyToken inside an Observable composed with the project's io transformer. The
        // reply goes to onVerifyTokenResult and any error to onVerifyTokenError.
        Observable
                .create((Subscriber<? super ApiResponseObj<VerifyTokenModel>> subscriber) -> doVerifyToken(token, returnNickname, subscriber))
                .compose(RxTransformers.ioTransformer())
                .subscribe(
                        (ApiResponseObj<VerifyTokenModel> result) -> onVerifyTokenResult(result),
                        (Throwable throwable) -> onVerifyTokenError(throwable));
    }

    /**
     * Calls LoginService.syncPhone synchronously and passes its reply, or any exception, to the
     * subscriber.
     */
    void doVerifyToken(String token, boolean returnNickname, Subscriber<? super ApiResponseObj<VerifyTokenModel>> subscriber) {
        try {
            ApiResponseObj<VerifyTokenModel> result
                    = new LoginService(getContext()).syncPhone(token, returnNickname);
            subscriber.onNext(result);
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    /**
     * Ignores the reply once the view is gone. On success, ssoMode stores login_type 0 and hands
     * the data to the view. Silent mode caches accesstoken and, when present, nickname under the
     * keys startSsoLogin cleared. The outcome is then logged as auto-login for MainActivity hosts,
     * and otherwise as SMS or manual login depending on whether smsToken is set.
     */
    void onVerifyTokenResult(ApiResponseObj<VerifyTokenModel> obj) {
        if (view != null) {
            if (ApiUtils.isSuccess(obj)) {
                if (ssoMode) {
                    PreferenceHelper.getInstance().putInt("login_type", 0);
                    view.verifyTokenSuccess(obj.data);
                } else {
                    if (obj.data != null && !TextUtils.isEmpty(obj.data.accesstoken)) {
                        PreferenceHelper.getInstance().putString("token_hit", obj.data.accesstoken);
                        if (!TextUtils.isEmpty(obj.data.nickname))
                            PreferenceHelper.getInstance().putString("NICK_NAME_HIT", obj.data.nickname);
                    }
                }
                if (context.getClass().getSimpleName().contains("MainActivity")) {
                    reportLoginLog("column", "autologin", 1);
                } else {
                    if (TextUtils.isEmpty(smsToken))
                        reportLoginLog("login", "handlogin", 1);
                    else reportLoginLog("login", "smslogin", 1);
                }
            } else { //身份验证失败
                if (ssoMode) {
                    // Server code 107 gets its own callback; other failure codes get the generic
                    // message.
                    if (obj.code.equals("107")) {
                        view.userBeenLocked();
                    } else {
                        view.verifyTokenFailed(errorMessage);
                    }
                }

                // Stored before the reports below so they carry the server code.
                lastResultCode = obj.code;
                if (context.getClass().getSimpleName().contains("MainActivity")) {
                    reportLoginLog("column", "autologin", 2);
                } else {
                    if (TextUtils.isEmpty(smsToken))
                        reportLoginLog("login", "handlogin", 2);
                    else reportLoginLog("login", "smslogin", 2);
                }
            }
        }
    }

    /**
     * Only ssoMode tells the view. Silent mode drops transport errors without a log report.
     */
    void onVerifyTokenError(Throwable throwable) {
        if (view != null && ssoMode) {
            view.verifyTokenFailed(errorMessage);
        }
    }

    /**
     * 开始微信登录
     */

    public void startWeChatLogin() {
        // Shows the loading dialog, then asks WeChatManager for authorization; on success the
        // profile is sent to the server through WXLoginService.
        LoadingDialog.show(getContext(), getContext().getResources().getString(R.string.being_login));
        WeChatManager.getInstance(getContext()).login(new WeChatManager.AuthCallback() {
            @Override
            public void onSuccess(final String accessToken, final String openId, final String headImgUrl, final String nickName, final int sex, final String province, final String city, final String country) {

                Logger.info(LoginPresenter.class, "nickname:" + nickName + "\n" + "headimg:" + headImgUrl + "\n" + "openid:" + openId);

                // Emits the server's VerifyTokenModel only when the reply is a success with data.
                // Otherwise ErrorToaster turns the reply into a SimpleException, so the error
                // handler can show its statusMessage.
                Observable.create(new Observable.OnSubscribe<VerifyTokenModel>() {
                    @Override
                    public void call(Subscriber<? super VerifyTokenModel> subscriber) {
                        try {
                            ApiResponseObj<VerifyTokenModel> responseObj = new WXLoginService(getContext()).wxLogin(accessToken, openId, headImgUrl, nickName, sex, province, city, country);
                            if (ApiUtils.isSuccess(responseObj) && responseObj.data != null) {
                                subscriber.onNext(responseObj.data);
                            } else {
                                subscriber.onError(ErrorToaster.toSimpleException(responseObj));
                            }

                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                }).compose(
                        RxTransformers.<VerifyTokenModel>errorTransformer()
                ).subscribe(new Action1<VerifyTokenModel>() {
                    @Override
                    public void call(VerifyTokenModel verifyTokenModel) {
                        // login_type 1 marks a WeChat login, against 0 for phone login.
                        PreferenceHelper.getInstance().putInt("login_type", 1);
                        if (view != null) {
                            view.verifyTokenSuccess(verifyTokenModel);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logException(LoginPresenter.class, throwable);
                        LoadingDialog.dismissLoading();
                        // A SimpleException carries the server's message; other errors fall back
                        // to the generic login_failed text.
                        String message = throwable instanceof SimpleException
                                ? ((SimpleException) throwable).statusMessage
                                : getContext().getResources().getString(R.string.login_failed);
                        ToastManager.getInstance().show(message, getContext().getResources().getString(R.string.login_failed));
                    }
                });

            }

            @Override
            public void onFailure(final int code) {
                // Posted through the presenter's handler so the dialog and toast run on that
                // thread. Only code 11 shows a toast; other codes just close the dialog.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissLoading();
                        if (code == 11) {
                            ToastManager.getInstance().show(getContext().getResources().getString(R.string.login_failed));
                        }
                    }
                });

            }
        });
    }

    /**
     * Sends a log event with fixed zero or empty fields. operateresult is 1 for success and 2 for
     * failure in every call here, and notes is lastResultCode. dateline is whole seconds, so
     * 12,345 ms becomes 12.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void reportLoginLog(String pagevar, String funvar, int operateresult) {
        LogBuilder.create(2)
                .addParam("pagevar", pagevar)
                .addParam("pageid", 0)
                .addParam("funvar", funvar)
                .addParam("pagetxt", "")
                .addParam("operateid", 0)
                .addParam("operatetxt", "")
                .addParam("operatetype", 0)
                .addParam(
                        "operateresult",
                        operateresult)
                .addParam("sharetype", 0)
                .addParam("notes", lastResultCode)
                .addParam("dateline", System.currentTimeMillis() / 1000L)
                .send(getContext());
    }

}
