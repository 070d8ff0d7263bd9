/*
 * Splash screen that leaves the decisions to SplashPresenter and shows whatever the presenter asks
 * for through the GuideView callbacks. These cover a network and protocol prompt, an image or
 * video advert with a countdown skip button, permission requests, and navigation to home or the
 * guide. initPresenter creates the presenter and starts it with handleFirstLaunch. Permission
 * answers reach onRequestPermissionsResult, and SplashPermissionHelper routes them to the
 * @NeedsPermission and @OnPermissionDenied methods, which report back to the presenter. One
 * onClick handles every clickable view, including both prompt buttons.
 */
package com.cmic.mmnews.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.common.api.config.AppSettings;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.service.ServiceConfig;
import com.cmic.mmnews.common.ui.activity.BaseActivity;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.channel.ChannelConfig;
import com.cmic.mmnews.logic.activity.NativeWebViewActivity;
import com.cmic.mmnews.mvp.member.SplashPresenter;
import com.cmic.mmnews.mvp.view.GuideView;
import com.cmic.mmnews.util.AdVideoPlayer;
import com.facebook.drawee.view.SimpleDraweeView;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 闪屏界面
 */
@RuntimePermissions
public class SplashActivity extends BaseActivity<SplashPresenter> implements View.OnClickListener, GuideView {

    /**
     * Filled in by SplashActivity_ViewBinding, which fails if any of these three ids is missing
     * from the layout or has another view type.
     */
    @BindView(R.id.rl_splash)
    RelativeLayout rl_splash;
    @BindView(R.id.iv_splash)
    SimpleDraweeView iv_splash;
    @BindView(R.id.bt_gohome)
    Button bt_gohome;

    /**
     * Not bound by annotation but looked up in initViews; AdVideoPlayer draws the video advert
     * into this surface.
     */
    private SurfaceView videoView;

    private ImageView soundButton;
    private ImageView wifiTipView;

    /**
     * Read by onClick to choose the value stored under the network prompt preference.
     */
    private boolean firstPrompt = true;
    /**
     * Replaced on each showNetWorkPrompt call; onClick dismisses it when either of its two buttons
     * is pressed.
     */
    private Dialog networkDialog;
    TextView protocolTextView;


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The video, sound and wifi-tip views are not annotated fields, so they are looked up
        // here. Every clickable view below routes to this activity's onClick.
        videoView = (SurfaceView) findViewById(R.id.video_splash);

        soundButton = (ImageView) findViewById(R.id.bt_sound);

        wifiTipView = (ImageView) findViewById(R.id.wifi_tip);

        bt_gohome.setOnClickListener(this);
        iv_splash.setOnClickListener(this);
        videoView.setOnClickListener(this);
        soundButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 布局延伸至导航栏区域
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        // 已被带到前台时直接关闭当前页面
        Intent intent = getIntent();
        // Bitwise test of the launch flags. When the system only brought an existing task forward,
        // this splash instance closes instead of running the startup flow again.
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
    }

    @Override
    public void initPresenter() {
        presenter = new SplashPresenter(this, this);
        // Starts the presenter-driven flow; from here on the presenter decides which view callback
        // runs next.
        presenter.handleFirstLaunch();
    }

    @Override
    public void showNetWorkPrompt() {
        networkDialog = new Dialog(this, R.style.myDialogStyle);
        networkDialog.setContentView(R.layout.view_dialog_network);
        // An empty BitmapDrawable draws nothing, so the default window background is dropped and
        // only the dialog layout shows.
        networkDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        // The back key cannot close the prompt, so the user must press one of its two buttons, and
        // that press continues startup in onClick.
        networkDialog.setCancelable(false);
        networkDialog.show();

        TextView sure = (TextView) networkDialog.findViewById(R.id.bt_sure);
        TextView cancel = (TextView) networkDialog.findViewById(R.id.bt_cancle);
        TextView textContent = (TextView) networkDialog.findViewById(R.id.tv_text);

        textContent.setText(buildProtocolText());
        // LinkMovementMethod is what lets the ClickableSpans in the protocol text respond to taps.
        textContent.setMovementMethod(LinkMovementMethod.getInstance());
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);

        ViewUtils.bind(protocolTextView, this);
    }

    @Override
    public void showAdvert(String url) {

        rl_splash.setVisibility(View.VISIBLE);
        iv_splash.setVisibility(View.VISIBLE);
        bt_gohome.setVisibility(View.VISIBLE);

        // The sound toggle is hidden for the image advert, unlike in showAdVideo.
        soundButton.setVisibility(View.GONE);

        ImageLoader.loadImage(iv_splash, url);
    }

    @Override
    public void showAdVideo() {
        rl_splash.setVisibility(View.VISIBLE);

        videoView.setVisibility(View.VISIBLE);
        bt_gohome.setVisibility(View.VISIBLE);
        soundButton.setVisibility(View.VISIBLE);

        wifiTipView.setVisibility(View.VISIBLE);

        // Playback goes to the shared AdVideoPlayer singleton and draws into this surface's
        // holder.
        AdVideoPlayer.getInstance().playVideo(this, videoView.getHolder());
    }

    @Override
    public void showSoundView(boolean isMute) {
        // The muted state shows the closed-sound icon, and the unmuted state shows the open-sound
        // icon.
        if (isMute) {
            soundButton.setImageResource(R.drawable.close_sound);
        } else {
            soundButton.setImageResource(R.drawable.open_sound);
        }
    }

    @Override
    public void updateTickView(long tick) {
        // Countdown label: a tick of 3 shows "3 跳过".
        bt_gohome.setText(tick + " 跳过");
    }

    @Override
    public void requestRelatedPermission() {
        // The phone-state and location requests are made only when READ_PHONE_STATE is already
        // granted and the platform is below API 23. Every other case takes the else branch without
        // asking.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < 23) {
            SplashPermissionHelper.requestPhoneStatePermission(this);
            SplashPermissionHelper.requestLocationPermission(this);
        } else {
            // When the store name equals this value the app stops with a not-enough-permission
            // toast. Other stores continue with the network-ready and permissions-granted
            // callbacks.
            if ("21002071".equals(AppSettings.getInstance().getStoreName())) {
                ToastManager.getInstance().show("没有足够权限");
                finish();
            } else {
                presenter.onNetworkReady();
                presenter.onPermissionsGranted();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper matches request codes 1 and 2 to the location and phone-state callbacks.
        SplashPermissionHelper.onSplashPermissionResult(this, requestCode, grantResults);
    }

    @NeedsPermission({Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION})
    public void requestLocation() {
        // Reached either directly, when all three permissions are already held, or after the user
        // grants them.
        presenter.startLocation();
    }

    @OnPermissionDenied({Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION})
    public void denyLocation() {
        // A location denial still reports onPermissionsGranted, so startup goes on without
        // location.
        presenter.onPermissionsGranted();
    }

    @NeedsPermission({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void getPhoneImei() {
        presenter.onConfigReady();
    }

    @OnPermissionDenied({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void denyPhoneState() {
        // Uses the same store check as requestRelatedPermission: that store closes, and the others
        // continue through onNetworkReady.
        if ("21002071".equals(AppSettings.getInstance().getStoreName())) {
            ToastManager.getInstance().show("没有足够权限");
            finish();
        } else {
            presenter.onNetworkReady();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The video advert and the image advert share one click action.
            case R.id.video_splash:
            case R.id.iv_splash:
                presenter.onAdClick();
                break;
            case R.id.bt_sound:
                presenter.toggleSound();
                break;
            case R.id.bt_gohome:
                presenter.skipAd();
                break;
            case R.id.bt_cancle:
            case R.id.bt_sure:
                // Both prompt buttons do the same thing: close the dialog, save the preference and
                // continue startup through initAfterPermission.
                networkDialog.dismiss();
                if (firstPrompt) {
                    PreferenceHelper.getInstance().putBoolean("firs_network_prompt", true);
                } else {
                    PreferenceHelper.getInstance().putBoolean("firs_network_prompt", false);
                }
                presenter.initAfterPermission();
                break;
            default:
                break;
        }
    }

    @Override
    public void goToHome(String destPage) {
        Intent intent = new Intent();
        // An explicit destination wins. Otherwise a DEST_PAGE extra that was given to the splash
        // screen is carried on to home.
        if (!TextUtils.isEmpty(destPage)) {
            intent.putExtra("DEST_PAGE", destPage);
        } else {
            Intent splashIntent = getIntent();
            if (splashIntent != null) {
                // Any exception while reading the extra is logged, and home then opens without a
                // destination.
                try {
                    String destPageInSplash = splashIntent.getStringExtra("DEST_PAGE");
                    if (!TextUtils.isEmpty(destPageInSplash)) {
                        intent.putExtra("DEST_PAGE", destPageInSplash);
                    }
                } catch (Exception e) {
                    Logger.logException(SplashActivity.class, e);
                }
            }
        }
        // Home is reached through the router's goHome route, and finish takes the splash off the
        // back stack.
        Router.getInstance().navigate(this, "mmnews://goHome", intent);
        finish();
    }

    @Override
    public void goToHome() {
        goToHome(null);
    }

    @Override
    public void goToGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        // REORDER_TO_FRONT reuses a GuideActivity already in the task instead of stacking a new
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLowMemory() {
        // The %s takes the channel label, so the message names the client of the current channel.
        String info = String.format("您手机当前的内存过少，无法正常运行%s客户端", ChannelConfig.getChannelLabel());
        ToastManager.getInstance().show(info);
        super.onLowMemory();
    }


    /**
     * 构建协议文本
     */
    private SpannableString buildProtocolText() {
        String init = getString(R.string.dialog_network_content);
        final SpannableString spanString = new SpannableString(init);
        int startIndex = 0;
        // Each match of the 6-character marker gets a click span and a color span over the same
        // range. For example, a match at 10 spans 10 to 16. The in-argument += moves startIndex to
        // 16, so the ColorSpan covers 16-6=10 to 16 and the next search starts past the marker,
        // which also ends the loop.
        while ((startIndex = init.indexOf("《用户协议》", startIndex)) != -1) {
            spanString.setSpan(new UserAgreementSpan(), startIndex, startIndex += 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spanString.setSpan(new ColorSpan(), startIndex - 6, startIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // Reset so that the privacy marker search covers the whole text again.
        startIndex = 0;
        while ((startIndex = init.indexOf("《隐私政策》", startIndex)) != -1) {
            spanString.setSpan(new PrivacyPolicySpan(), startIndex, startIndex += 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spanString.setSpan(new ColorSpan(), startIndex - 6, startIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spanString;
    }

    class PrivacyPolicySpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            // Opens the privacy policy page bundled in the app's assets.
            startActivity(NativeWebViewActivity.getUserProtocol(SplashActivity.this, "file:///android_asset/html/privacyPolicy.html", true));
        }
    }

    class UserAgreementSpan extends ClickableSpan {

        @Override
        public void onClick(View view) {
            // The page passed here is whatever ServiceConfig.CHANNEL holds, where the privacy span
            // passes an asset file URL.
            startActivity(NativeWebViewActivity.getUserProtocol(SplashActivity.this, ServiceConfig.CHANNEL, true));
        }

    }

    /**
     * Extends UnderlineSpan only to restyle the marker text: it sets the orange color and turns
     * the underline off.
     */
    class ColorSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.orange_ff3912));
            ds.setUnderlineText(false);
        }
    }
}
