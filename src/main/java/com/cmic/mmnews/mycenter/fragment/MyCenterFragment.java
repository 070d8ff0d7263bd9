/*
 * Runs the personal-center screen. It switches between a logged-out layout (login buttons and a
 * tip) and a logged-in one (avatar and name), shows an advert card parsed from cached JSON, and
 * draws red dots on the settings title, the advert title and the family row. createView binds the
 * views, seeds the presenter's start time from the cached advert and registers for bus events;
 * onDestroy unregisters. Clicks go through onClick by view id. Login results come back through the
 * LoginView callbacks, where a successful token check stores the token and profile and posts
 * LoginStateEvent.
 */
package com.cmic.mmnews.mycenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.api.config.AppSettings;
import com.cmic.mmnews.common.api.config.PermissionSettings;
import com.cmic.mmnews.common.api.helper.TokenStore;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.fragment.BizFragment;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.common.utils.bean.AdvertInfo;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.dialog.LoadingDialog;
import com.cmic.mmnews.log.PageLogger;
import com.cmic.mmnews.logic.event.LoginStateEvent;
import com.cmic.mmnews.logic.freeflow.LoginGate;
import com.cmic.mmnews.logic.model.VerifyTokenModel;
import com.cmic.mmnews.logic.comment.LoginPresenter;
import com.cmic.mmnews.logic.view2.LoginView;
import com.cmic.mmnews.mycenter.R;
import com.cmic.mmnews.mycenter.activity.FeedbackActivity;
import com.cmic.mmnews.mycenter.activity.LoginActivity;
import com.cmic.mmnews.mycenter.activity.SettingActivity;
import com.cmic.mmnews.mycenter.event.NewFamilyRequestEvent;
import com.cmic.mmnews.mycenter.event.PointsRefreshEvent;
import com.cmic.mmnews.mycenter.presenter.MyCenterPresenter;
import com.cmic.mmnews.mycenter.view2.MyCenterView;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;

public class MyCenterFragment extends BizFragment implements View.OnClickListener, LoginView, MyCenterView {

    private LinearLayout loginTypeLayout;   // 微信、一键登录布局

    private SimpleDraweeView avatarView;         // 头像
    private TextView phoneText;              // 手机号
    private ImageView wechatButton;        // 微信登录
    private ImageView phoneButton;     // 一键登录
    private TextView loginTipView;   // 登录后交流提示
    /**
     * Settings row title; updatePermissionPoint hangs the permission red dot on its right side.
     */
    private TextView settingTitle;

    //添加红点
    private ImageView redPoint;

    @Override
    public BasePresenter createPresenter() {
        // Delegates to newPresenter; createView and the click handlers cast presenter to
        // MyCenterPresenter, so the two must stay in step.
        return newPresenter();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_center, null);

        // Only the avatar and the WeChat button are wired here; the phone button and the rows are
        // wired in initListeners, which relies on phoneButton having been assigned here.
        avatarView = (SimpleDraweeView) ViewUtils.findViewAndSetClick(view, R.id.iv_user_icon, this);
        phoneText = (TextView) view.findViewById(R.id.tv_phone_number);
        redPoint = (ImageView) view.findViewById(R.id.splot);
        loginTypeLayout = (LinearLayout) view.findViewById(R.id.login_type_v);
        wechatButton = (ImageView) ViewUtils.findViewAndSetClick(view, R.id.bt_wechat, this);
        phoneButton = (ImageView) view.findViewById(R.id.bt_phone);
        loginTipView = (TextView) view.findViewById(R.id.login_tip_v);
        settingTitle = (TextView) view.findViewById(R.id.mycenter_setting_tiltle);

        updatePermissionPoint();

        // The start time is the cached advert id, or 0 when nothing is cached or parsing fails.
        // For example, cached JSON with id 42 gives 42.
        AdvertInfo advertInfo = getAdvertInfo();
        ((MyCenterPresenter) presenter).setStartTime(advertInfo == null ? 0L : advertInfo.getId());
        // Paired with unregister in onDestroy; it lets onEventMainThread receive
        // PointsRefreshEvent.
        EventBusManager.getInstance().register(this);
        return view;
    }

    public MyCenterPresenter newPresenter() {
        return new MyCenterPresenter(getActivity(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the cached advert on every resume, so a new ad JSON saved while the screen was
        // away shows up.
        refreshAdvert();
    }

    @Override
    public void initListeners() {
        phoneButton.setOnClickListener(this);
        contentView.findViewById(R.id.layout_collect).setOnClickListener(this);
        contentView.findViewById(R.id.layout_feedback).setOnClickListener(this);
        contentView.findViewById(R.id.layout_recommend).setOnClickListener(this);
        contentView.findViewById(R.id.layout_family).setOnClickListener(this);
        contentView.findViewById(R.id.layout_setting).setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the new hidden flag to the presenter; the null check covers a call before a
        // presenter exists.
        if (presenter != null) {
            ((MyCenterPresenter) presenter).onFamilyRequestChanged(hidden);
        }
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public boolean isFragmentHidden() {
        return isHidden();
    }

    @Override
    public void showUserInfo(String phoneNumber, String userIcon) {
        // 显示图像和手机号
        if (TextUtils.isEmpty(userIcon)) {
            avatarView.setImageURI(new StringBuilder().append("res://com.cmic.mmnews/").append(R.drawable.user_icon_login).toString());
        } else {
            ImageLoader.loadImage(avatarView, userIcon);
        }
        avatarView.setVisibility(View.VISIBLE);
        loginTypeLayout.setVisibility(View.GONE);   // 隐藏登录选择view
        loginTipView.setVisibility(View.GONE);      // 隐藏登录交流提示
        phoneText.setVisibility(View.VISIBLE);      // 显示手机号
        phoneText.setText(phoneNumber);             // 手机号可以是真实手机号或者昵称, 登录时用昵称
    }

    /**
     * Login state depends only on a non-empty "token_hit" preference. The tip line is shown only
     * when logged out.
     */
    @Override
    public void refreshLoginState() {
        // 刷新登录状态
        if (TextUtils.isEmpty(PreferenceHelper.getInstance().getString("token_hit", ""))) {
            // 未登录
            loginTypeLayout.setVisibility(View.VISIBLE);    // 显示登录选择展示
            phoneText.setVisibility(View.GONE);             // 隐藏手机号部分
            avatarView.setVisibility(View.GONE);            // 隐藏头像
            loginTipView.setVisibility(View.VISIBLE);       // 显示登录交流提示
        } else {
            // 已登录
            final String phone = PreferenceHelper.getInstance().getString("NICK_NAME_HIT", "");
            avatarView.setVisibility(View.VISIBLE);         // 显示头像
            loginTypeLayout.setVisibility(View.GONE);       // 隐藏登录选择展示
            // The logged-in branch always shows the bundled drawable, not a stored head image.
            avatarView.setImageURI(Uri.parse(new StringBuilder().append("res://com.cmic.mmnews/").append(R.drawable.user_icon_logout).toString()));
            phoneText.setVisibility(View.VISIBLE);          // 显示手机号部分
            phoneText.setText(phone);                       // 设置昵称或者手机号
            loginTipView.setVisibility(View.GONE);          // 隐藏登录交流提示
        }
    }

    @Override
    public void setRedPointVisible(boolean visible) {
        //控制个人中心红点的显示与否
        if (visible) {
            // GONE, not INVISIBLE, so the dot takes no space when hidden.
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // R.id 在库模块中不是常量, 不能用 switch
        int id = view.getId();
        if (id == R.id.iv_user_icon) {
            // The avatar opens login only when LoginGate reports no phone number and the token
            // preference is non-empty; in every other case the click does nothing.
            if (!LoginGate.hasPhoneNumber() && !TextUtils.isEmpty(PreferenceHelper.getInstance().getString("token_hit", ""))) {
                launchActivity(LoginActivity.class);
            }
        } else if (id == R.id.bt_phone) {
            launchActivity(LoginActivity.class);
        } else if (id == R.id.layout_feedback) {
            startActivity(FeedbackActivity.getIntent(getActivity()));
        } else if (id == R.id.layout_family) {
            // Clears the dot locally before asking the presenter to open the family page.
            setRedPointVisible(false);
            if (presenter != null) {
                ((MyCenterPresenter) presenter).openFamilyPage();
            }
        } else if (id == R.id.layout_recommend) {
            if (presenter != null) {
                ((MyCenterPresenter) presenter).syncFamilyInfo();
            }
        } else if (id == R.id.layout_collect) {
            // The cast requires the hosting context to be an Activity.
            Router.getInstance().navigate((Activity) getContext(), "mmnews://favoritelist", null);
        } else if (id == R.id.bt_wechat) {
            // A new LoginPresenter is made per click with this fragment as its LoginView, so its
            // results arrive in verifyTokenSuccess, verifyTokenFailed or userBeenLocked.
            new LoginPresenter(getContext(), this, false).startWeChatLogin();
        } else if (id == R.id.layout_setting) {
            launchActivity(SettingActivity.class);
        }
    }

    public void onEventMainThread(PointsRefreshEvent event) {
        // Recomputes the settings dot whenever a PointsRefreshEvent is posted on the bus.
        updatePermissionPoint();
    }

    /**
     * 更新权限点
     */
    private void updatePermissionPoint() {
        // The config is asked about the five permission-point keys; a true result puts the dot on
        // the settings title.
        boolean hasPoint = PermissionSettings.getInstance().getConfig().getAllPermissionPoint("permission_contacts_point",
                "permission_storage_point",
                "permission_imei_point",
                "permission_notice_point",
                "permission_window_point");

        final Drawable drawablePoint = ContextCompat.getDrawable(getContext(), R.drawable.shape_red_circle_point_bg);
        // setCompoundDrawables draws with the drawable's own bounds, so without this the dot would
        // have zero size.
        drawablePoint.setBounds(0, 0, drawablePoint.getMinimumWidth(), drawablePoint.getMinimumHeight());

        settingTitle.setCompoundDrawables(null, null, hasPoint ? drawablePoint : null, null);
    }

    private void launchActivity(Class cls) {
        Intent intent = new Intent(getContext(), cls);
        // REORDER_TO_FRONT brings an existing instance of the activity forward instead of stacking
        // a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The SMS and SSO callbacks of LoginView are empty; this screen shows nothing for those flows.
     */
    @Override
    public void getSmsCodeSucceed() {
    }

    @Override
    public void getSmsCodeFailed(int code) {
    }

    @Override
    public void verifySmsCodeFailed() {

    }

    @Override
    public void getPhoneNumberBySsoFailed() {
    }

    @Override
    public void loginBySsoFailed(int code) {
    }

    @Override
    public void verifyTokenSuccess(VerifyTokenModel accessToken) {
        // The loading dialog is dismissed first, whatever the outcome.
        LoadingDialog.dismissLoading();
        // Success needs a non-null model with a non-empty access token; anything else gets the
        // login-failed toast and stores nothing.
        if (accessToken != null && !StringUtils.isEmpty(accessToken.accesstoken)) {
            //获取headimage存入本地
            final int loginMode = PreferenceHelper.getInstance().getInt("login_type", 0);
            // login_type defaults to 0. Mode 1 stores the head image under wx_head_img; any other
            // mode stores mobiletoken as PHONE_NUMBER, but only when it is non-empty.
            if (loginMode == 1) {
                // 微信登录
                PreferenceHelper.getInstance().putString("wx_head_img", accessToken.headimage);
            } else if (!StringUtils.isEmpty(accessToken.mobiletoken)) {
                // 一键登录成功，存入手机号
                PreferenceHelper.getInstance().putString("PHONE_NUMBER", accessToken.mobiletoken);
            }
            PreferenceHelper.getInstance().putString("NICK_NAME", accessToken.nickname);
            // The token and session id are set before LoginStateEvent is posted, so listeners
            // reacting to it see the new session.
            TokenStore.saveToken(getContext(), accessToken.accesstoken, "");
            AppSettings.getInstance().setSessionId(accessToken.accesstoken);
            showUserInfo(accessToken.nickname, accessToken.headimage);
            EventBusManager.getInstance().post(new LoginStateEvent());
            ToastManager.getInstance().show(getResources().getString(R.string.login_succeed));
        } else {
            ToastManager.getInstance().show(getResources().getString(R.string.login_failed));
        }
    }

    @Override
    public void verifyTokenFailed(String throwable) {
        LoadingDialog.dismissLoading();
        ToastManager.getInstance().show(getResources().getString(R.string.login_failed));
    }

    @Override
    public void userBeenLocked() {
        //用户已经被锁定
        LoadingDialog.dismissLoading();
        ToastManager.getInstance().show(getResources().getString(R.string.user_locked));
    }

    /**
     * 刷新广告
     */
    public void refreshAdvert() {
        AdvertInfo advertInfo = getAdvertInfo();

        // Without an advert only the start time is reset; the card's views are left as they are.
        if (advertInfo == null) {
            ((MyCenterPresenter) presenter).setStartTime(0L);
        } else {
            ((MyCenterPresenter) presenter).setStartTime(advertInfo.getId());
            //发送刷新家族红点事件
            EventBusManager.getInstance().post(new NewFamilyRequestEvent());
            // The advert title dot follows this flag (default false), which onAdvertClick clears.
            boolean visible = PreferenceHelper.getInstance().getBoolean("mycenter_ad_show_red", false);
            Logger.info(getClass(), "MyCenterAdvert initAdvert   " + advertInfo.getId() + " " + visible);
            // getView() is used directly, so refreshAdvert must only run while the fragment's view
            // exists.
            SimpleDraweeView advImage = (SimpleDraweeView) getView().findViewById(R.id.iv_adv);
            advImage.setImageURI(Uri.parse(advertInfo.getImgurl()));
            final TextView advertTitleView = (TextView) getView().findViewById(R.id.iv_adv_title);
            advertTitleView.setText(advertInfo.getTitle());
            TextView advertSubTitleView = (TextView) getView().findViewById(R.id.adv_subtitle);
            advertSubTitleView.setText(advertInfo.getDesc());

            Drawable drawablePoint = ContextCompat.getDrawable(getContext(), R.drawable.shape_red_circle_point_bg);
            drawablePoint.setBounds(0, 0, drawablePoint.getMinimumWidth(), drawablePoint.getMinimumHeight());
            advertTitleView.setCompoundDrawables(null, null, visible ? drawablePoint : null, null);

            RelativeLayout advertRoot = (RelativeLayout) getView().findViewById(R.id.layout_adv);
            advertRoot.setVisibility(View.VISIBLE);

            // Each refresh replaces the listener, so a click always uses the advert parsed on the
            // latest resume.
            advertRoot.setOnClickListener(view -> {
                onAdvertClick(advertTitleView, advertInfo, view);
            });
        }
    }

    void onAdvertClick(TextView advertTitleView, AdvertInfo advertInfo2, View view) {
        // The dot is cleared both on screen and in the preference, so the next refreshAdvert keeps
        // it off. The family event is posted before navigating to the advert's location URL and
        // reporting the click by id.
        advertTitleView.setCompoundDrawables(null, null, null, null);
        Logger.info(getClass(), "MyCenterAdvert initAdvert click");
        //广场外边的红点
        PreferenceHelper.getInstance().putBoolean("mycenter_ad_show_red", false);
        //发送刷新家族红点事件
        EventBusManager.getInstance().post(new NewFamilyRequestEvent());
        Router.getInstance().navigate(this, advertInfo2.getLocationurl(), null);
        PageLogger.reportAdClick(getContext(), String.valueOf(advertInfo2.getId()), 0);
    }


    /**
     * 从本地缓存的JSON解析广告信息, 解析失败返回null
     */
    private AdvertInfo getAdvertInfo() {
        // advertInfo is assigned only after all five fields parse, so a partial object is never
        // returned. For example, JSON without "imgurl" makes getString throw and yields null, and
        // an empty preference also yields null.
        AdvertInfo advertInfo = null;
        String advertJson = PreferenceHelper.getInstance().getString("mycenter_ad_json", "");
        if (TextUtils.isEmpty(advertJson)) {
            Logger.info(getClass(), "MyCenterAdvert initAdvert jsonnull");
        } else {
            Logger.info(getClass(), "MyCenterAdvert initAdvert json" + advertJson);
            try {
                JSONObject jsonObject = new JSONObject(advertJson);
                AdvertInfo parsedInfo = new AdvertInfo();
                parsedInfo.setId(jsonObject.getLong("id"));
                parsedInfo.setTitle(jsonObject.getString("title"));
                parsedInfo.setDesc(jsonObject.getString("desc"));
                parsedInfo.setLocationurl(jsonObject.getString("locationurl"));
                parsedInfo.setImgurl(jsonObject.getString("imgurl"));
                advertInfo = parsedInfo;

            } catch (Exception e) {
                Logger.info(getClass(), "MyCenterAdvert initAdvert init bean");

            }
        }
        return advertInfo;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here, not in onDestroyView, keeps bus events coming until the fragment
        // itself is destroyed.
        EventBusManager.getInstance().unregister(this);
    }
}
