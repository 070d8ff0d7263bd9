/*
 * Runs a phone-number login screen with three ways in: a code sent by SMS, a one-tap login through
 * the presenter that needs READ_PHONE_STATE, and a third-party login button. The TextWatcher keeps
 * phoneValid current, and that flag decides whether a code request goes out; when the presenter
 * reports success, getSmsCodeSucceed swaps the number field for the VerifyCodeView and starts a
 * 60-second SmsCodeTimer that locks the button. A fully entered code is sent with the stored
 * phoneNumber to presenter.requestSmsToken. Each path ends in a LoginView callback, and
 * verifyTokenSuccess saves the session, posts LoginStateEvent, can route to from_uri, and
 * finishes.
 */
package com.cmic.mmnews.mycenter.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.api.config.AppSettings;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.helper.TokenStore;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.service.ServiceConfig;
import com.cmic.mmnews.common.ui.activity.BaseActivity;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.dialog.LoadingDialog;
import com.cmic.mmnews.dialog.PlusDialog;
import com.cmic.mmnews.dialog.PlusDialogListener;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.activity.WebViewActivity;
import com.cmic.mmnews.logic.event.LoginStateEvent;
import com.cmic.mmnews.logic.model.VerifyTokenModel;
import com.cmic.mmnews.logic.comment.LoginPresenter;
import com.cmic.mmnews.logic.view2.LoginView;
import com.cmic.mmnews.mycenter.R;
import com.cmic.mmnews.mycenter.utils.VerifyCodeView;
import com.cmic.mmnews.widget.PermissionSkipDialog;

public class LoginActivity extends BaseActivity<LoginPresenter> implements View.OnClickListener, LoginView {
    private EditText phoneEdit;
    private RelativeLayout editPhoneLayout;
    private VerifyCodeView verifyCodeView;
    private TextView accountText;
    /**
     * Taken from the "phone" extra, overwritten with the trimmed field text when a code is
     * requested, then read by onInputComplete and startCountdown; after a verified login it holds
     * the model's mobiletoken.
     */
    private String phoneNumber;
    /**
     * True once the field holds more than 10 characters; only afterTextChanged writes it.
     */
    private boolean phoneValid;
    /**
     * Written by onTick and read later by the runnable it posts, so the label shows the most
     * recent value.
     */
    private long secondsLeft;
    private Button ssoLoginButton;
    private Button getCodeButton;
    private ImageView phoneDeleteButton;
    private ImageView wechatLoginButton;
    private ImageView backButton;
    private View dividerLine;
    /**
     * Created by each startCountdown and cancelled and cleared in onDestroy.
     */
    private SmsCodeTimer smsTimer;
    private TextView threePartyLoginText;
    private TextView userProtocolText;
    private ProgressDialog progressDialog = null;
    /**
     * Route taken from the "from_uri" extra; after a successful login it is opened before the
     * activity finishes.
     */
    private String fromUri;
    private String accessToken;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // FLAG_SECURE keeps this window, which shows the phone number and code, out of screenshots
        // and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        wechatLoginButton = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.wechat_login, this);
        backButton = (ImageView) findViewById(R.id.iv_login_back);
        accountText = (TextView) findViewById(R.id.tv_account);
        phoneDeleteButton = (ImageView) findViewById(R.id.iv_phone_delete);
        editPhoneLayout = (RelativeLayout) findViewById(R.id.rl_edit_phone);
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        verifyCodeView = (VerifyCodeView) findViewById(R.id.vc_edit_text);
        // The code entry stays hidden until a code has been sent; startCountdown shows it.
        verifyCodeView.setVisibility(View.GONE);
        dividerLine = findViewById(R.id.view_line);
        ssoLoginButton = (Button) findViewById(R.id.btn_cmcc_sso);
        userProtocolText = (TextView) findViewById(R.id.user_protocol_secret);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        phoneEdit.setCursorVisible(true);
        threePartyLoginText = (TextView) ViewUtils.findViewAndSetClick(this, R.id.tv_login_three, this);
        addClickListener();
        Intent intent = getIntent();
        if (intent != null) {
            // If reading the extras throws, the error is only logged, and any field not yet set
            // stays null.
            try {
                fromUri = intent.getStringExtra("from_uri");
                phoneNumber = intent.getStringExtra("phone");
            } catch (Exception e) {
                Logger.logException(LoginActivity.class, e);
            }
            if (!TextUtils.isEmpty(phoneNumber)) {
                // The TextWatcher is already attached, so a pre-filled number is checked and
                // styled as a typed one.
                phoneEdit.setText(phoneNumber);
            }
        }
        // Only registers the listener for the code view; nothing is sent until the user has
        // entered every digit.
        verifyComplete();
    }

    public void addClickListener() {
        backButton.setOnClickListener(this);
        phoneDeleteButton.setOnClickListener(this);
        phoneEdit.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        ssoLoginButton.setOnClickListener(this);
        userProtocolText.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text gets a dark colour and a delete icon; empty text hides the icon
                // with INVISIBLE, which keeps its layout space so the row does not shift.
                if (s.length() > 0) {
                    phoneEdit.setTextColor(Color.parseColor("#212121"));
                    phoneDeleteButton.setVisibility(View.VISIBLE);
                } else {
                    phoneEdit.setHintTextColor(Color.parseColor("#bdbdbd"));
                    phoneDeleteButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only length is checked, not the characters: 11 characters count as valid and 10
                // do not.
                phoneValid = s.length() > 10;
                if (phoneValid) {
                    setStyleGetCodeAright();
                } else {
                    setStyleGetCodeDefault();
                }
            }
        });
    }

    @Override
    public void initPresenter() {
        presenter = new LoginPresenter(this, this, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        createStatusBarView(1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        createStatusBarView(2);
    }

    @Override
    public void onClick(View v) {
        // Any toast still on screen is cancelled first, so the toast from this click replaces it
        // rather than queueing behind it.
        ToastManager.getInstance().cancel();
        if (v.getId() == R.id.iv_login_back) {
            finish();
        } else if (v.getId() == R.id.iv_phone_delete) {
            phoneEdit.setText("");
        } else if (v.getId() == R.id.btn_get_code) {
            // The network is checked before validity, so with no connection the network toast
            // shows even when the number is also invalid.
            if (ApiUtils.isNetworkConnected(this)) {
                if (phoneValid) {
                    // This trimmed value is what startCountdown shows and what onInputComplete
                    // later sends with the code.
                    phoneNumber = phoneEdit.getText().toString().trim();
                    presenter.sendSmsCode(phoneNumber);
                } else {
                    ToastManager.getInstance().show(getResources().getString(R.string.enter_phone_number));
                }
            } else {
                ToastManager.getInstance().show(getResources().getString(R.string.error_network));
            }
        } else if (v.getId() == R.id.btn_cmcc_sso) {
            startSsoLogin();
        } else if (v.getId() == R.id.tv_login_three) {
            // This text opens the user-protocol page built from the service channel, not a login
            // flow.
            startActivity(WebViewActivity.getUserProtocol(this, ServiceConfig.CHANNEL, true));
        } else if (v.getId() == R.id.et_phone) {
            phoneEdit.setCursorVisible(true);
            phoneEdit.requestFocus();
        } else if (v.getId() == R.id.wechat_login) {
            presenter.startWeChatLogin();
        } else if (v.getId() == R.id.user_protocol_secret) {
            startActivity(WebViewActivity.getUserProtocol(this, "http://wap.protocol.example/p/l/?s=132&p=134&c=13623",
                    true));
        }
    }

    /**
     * Called only from getSmsCodeSucceed on the UI thread: it hides the number row, shows the code
     * view with the keyboard, and keeps the button disabled for 60000 ms, counted in 1000 ms
     * ticks, until SmsCodeTimer.onFinish turns it back on.
     */
    private void startCountdown() {
        accountText.setText(phoneNumber);
        editPhoneLayout.setVisibility(View.GONE);
        verifyCodeView.setVisibility(View.VISIBLE);
        showSoftKeyboard();
        dividerLine.setVisibility(View.GONE);
        smsTimer = new SmsCodeTimer(60 * 1000, 1000);
        smsTimer.start();
        getCodeButton.setClickable(false);
        getCodeButton.setEnabled(false);
    }

    /**
     * Without a network it shows a toast; with READ_PHONE_STATE granted it hands off to the
     * presenter; otherwise it shows a dialog that can lead to the permission screen.
     */
    private void startSsoLogin() {
        if (!ApiUtils.isNetworkConnected(this)) {
            ToastManager.getInstance().show(getResources().getString(R.string.error_network));
        } else if (checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            presenter.startSsoLogin();
        }
        else {
            PermissionSkipDialog permissionSkipDialog1 = new PermissionSkipDialog(this);
            permissionSkipDialog1.setPermissionTag("permission_imei");
            permissionSkipDialog1.setJumpListener(this::openPermissionSettings);
            // The dialog is moved up by half the decor view's top on screen: a decor top of 80 px
            // gives an offset of -40.
            int[] location = new int[2];
            getWindow().getDecorView().getLocationOnScreen(location);
            permissionSkipDialog1.setYOffset(-location[1] / 2);
            permissionSkipDialog1.showWithTimeout();
        }
    }

    /**
     * Its signature matches the dialog's jump listener; the tag and view are ignored, and the
     * permission settings screen opens.
     */
    void openPermissionSettings(String permissionTag, View view) {
        startActivity(new Intent(LoginActivity.this, PermissionSettingActivity.class));
    }

    /**
     * onInputComplete fires once the code view has all its digits; it sends phoneNumber, which has
     * to be set earlier by the get-code click or the "phone" extra.
     */
    public void verifyComplete() {
        verifyCodeView.setTextChangedListener(new VerifyCodeView.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence text) {
            }

            @Override
            public void onInputComplete(CharSequence text) {
                // On success or failure, a LoginView callback such as verifyTokenSuccess or
                // verifySmsCodeFailed dismisses the loading dialog shown here.
                if (ApiUtils.isNetworkConnected(getApplicationContext())) {
                    hideSoftKeyboard();
                    LoadingDialog.show(LoginActivity.this, getResources().getString(R.string.being_login));
                    presenter.requestSmsToken(phoneNumber, String.valueOf(text));
                } else {
                    ToastManager.getInstance().show(getResources().getString(R.string.error_network));
                }
            }
        });
    }

    /**
     * Grey, inactive look; setStyleGetCodeAgainSeconds applies the same look while the countdown
     * runs.
     */
    public void setStyleGetCodeDefault() {
        getCodeButton.setTextColor(Color.parseColor("#bdbdbd"));
        getCodeButton.setBackgroundResource(R.drawable.bg_get_code_no);
    }

    /**
     * Orange, active look, used once the number passes the length check.
     */
    public void setStyleGetCodeAright() {
        getCodeButton.setTextColor(Color.parseColor("#ff8000"));
        getCodeButton.setBackgroundResource(R.drawable.bg_get_code_yes);
    }

    /**
     * Same orange look as setStyleGetCodeAright, and also resets the label to the plain "get code
     * again" text without seconds.
     */
    public void setStyleGetCodeAgain() {
        getCodeButton.setText("重新获取验证码");
        getCodeButton.setTextColor(Color.parseColor("#ff8000"));
        getCodeButton.setBackgroundResource(R.drawable.bg_get_code_yes);
    }

    /**
     * Only colour and background change here; onTick sets the seconds text just before calling
     * this.
     */
    public void setStyleGetCodeAgainSeconds() {
        getCodeButton.setTextColor(Color.parseColor("#bdbdbd"));
        getCodeButton.setBackgroundResource(R.drawable.bg_get_code_no);
    }

    /**
     * The countdown and toast touch views, so they are posted with runOnUiThread in case the
     * presenter calls back from another thread.
     */
    @Override
    public void getSmsCodeSucceed() {
        LoadingDialog.dismissLoading();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startCountdown();
                ToastManager.getInstance().show(getResources().getString(R.string.get_verify_code_succeed));
            }
        });
    }

    /**
     * The numeric failure code goes after the title text; an empty cancel text leaves only the
     * confirm button.
     */
    @Override
    public void getSmsCodeFailed(final int code) {
        LoadingDialog.dismissLoading();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new PlusDialog.PlusDialogBuilder(LoginActivity.this)
                        .setTitle(getResources().getString(R.string.get_verify_code_failed) + code)
                        .setCancelText("")
                        .setOkText("确定")
                        .setListener(new PlusDialogListener() {
                            @Override
                            public void onConfirm() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .build().show();
            }
        });
    }

    /**
     * Clearing the input lets the user type the code again, and onInputComplete fires again for
     * the new entry.
     */
    @Override
    public void verifySmsCodeFailed() {
        LoadingDialog.dismissLoading();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                verifyCodeView.clearInput();
                ToastManager.getInstance().show(getResources().getString(R.string.enter_verify_code));
            }
        });
    }

    @Override
    public void getPhoneNumberBySsoFailed() {
        LoadingDialog.dismissLoading();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastManager.getInstance().show(getResources().getString(R.string.get_phone_number_failed));
            }
        });
    }

    @Override
    public void loginBySsoFailed(final int code) {
        LoadingDialog.dismissLoading();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new PlusDialog.PlusDialogBuilder(LoginActivity.this)
                        .setTitle(getResources().getString(R.string.login_failed_code) + code)
                        .setCancelText("")
                        .setOkText("确定")
                        .setListener(new PlusDialogListener() {
                            @Override
                            public void onConfirm() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .build()
                        .show();
            }
        });
    }

    /**
     * A null model or an empty accesstoken shows the login-failed toast and keeps the screen open;
     * otherwise the profile and token are stored, the login event is posted, and the activity
     * finishes.
     */
    @Override
    public void verifyTokenSuccess(VerifyTokenModel model) {
        LoadingDialog.dismissLoading();
        if (model != null) {
            // phoneNumber now holds the server's mobiletoken value, not the typed number.
            this.phoneNumber = model.mobiletoken;
            this.accessToken = model.accesstoken;
            if (!StringUtils.isEmpty(accessToken)) {
                // When the stored login_type is 1, the head image is saved and the phone number is
                // skipped; for any other type, the phone number is saved only when it is
                // non-empty.
                if (PreferenceHelper.getInstance().getInt("login_type", 0) == 1) {
                    PreferenceHelper.getInstance().putString("wx_head_img", model.headimage);
                }
                else if (!StringUtils.isEmpty(model.mobiletoken)) {
                    PreferenceHelper.getInstance().putString("PHONE_NUMBER", model.mobiletoken);
                }
                PreferenceHelper.getInstance().putString("NICK_NAME", model.nickname);
                // The same access token is stored through TokenStore and set as the session id,
                // with an empty second argument.
                TokenStore.saveToken(this, model.accesstoken, "");
                AppSettings.getInstance().setSessionId(model.accesstoken);
                ToastManager.getInstance().show(getResources().getString(R.string.login_succeed));
                EventBusManager.getInstance().post(new LoginStateEvent());
                // Routing happens before finish, so the target screen is started from this
                // activity while it is still alive.
                if (!TextUtils.isEmpty(fromUri)) {
                    Router.getInstance().navigate(this, fromUri, null);
                }
                finish();
            } else {
                ToastManager.getInstance().show(getResources().getString(R.string.login_failed));
            }
        } else {
            ToastManager.getInstance().show(getResources().getString(R.string.login_failed));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void verifyTokenFailed(String msg) {
        LoadingDialog.dismissLoading();
        ToastManager.getInstance().show(getResources().getString(R.string.login_failed));
    }

    @Override
    public void userBeenLocked() {
        LoadingDialog.dismissLoading();
        ToastManager.getInstance().show(getResources().getString(R.string.user_locked));
    }

    /**
     * Both callbacks post their work to getCodeButton, so the view updates run on that view's
     * thread, and any exception is logged instead of thrown.
     */
    private class SmsCodeTimer extends CountDownTimer {
        public SmsCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        setStyleGetCodeAgain();
                        getCodeButton.setClickable(true);
                        getCodeButton.setEnabled(true);
                    } catch (Exception e) {
                        Logger.logException(LoginActivity.class, e);
                    }
                }
            });
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down: 59400 ms left gives 59.
            secondsLeft = millisUntilFinished / 1000;
            getCodeButton.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        getCodeButton.setText("重新获取验证码(" + secondsLeft + "s)");
                        setStyleGetCodeAgainSeconds();
                    } catch (Exception e) {
                        Logger.logException(LoginActivity.class, e);
                    }
                }
            });
        }
    }

    /**
     * Cancelling here stops later ticks from posting updates to views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }
    }

    /**
     * Every finish path, including back and a successful login, uses no enter animation and a
     * slide-out-to-bottom exit.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    /**
     * The code view gets focus before showSoftInput, because the input method attaches to the
     * focused view.
     */
    public void showSoftKeyboard() {
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMgr != null) {
            verifyCodeView.setVisibility(View.VISIBLE);
            verifyCodeView.requestFocus();
            inputMgr.showSoftInput(verifyCodeView, 0);
        }
    }

    /**
     * The window's decor token is used, so the keyboard closes whichever view holds focus.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    /**
     * The dialog is built once and reused until dismissProgressDialog clears it, so the message is
     * applied only when it is created and later calls keep the first message.
     */
    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            if (!TextUtils.isEmpty(message)) {
                progressDialog.setMessage(message);
            }
            progressDialog.setCancelable(true);
            progressDialog.setIndeterminate(true);
            progressDialog.setInverseBackgroundForced(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Sends a page log event for "login", with pageon 1 from onStart and 2 from onStop, and
     * dateline in whole seconds since the epoch.
     */
    private void createStatusBarView(int pageon) {
        LogBuilder.create(1)
                .addParam("pagevar", "login")
                .addParam("pageid", 0)
                .addParam("pageon", pageon)
                .addParam("loadtype", 0)
                .addParam("pagetxt", "")
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(LoginActivity.this);
    }
}
