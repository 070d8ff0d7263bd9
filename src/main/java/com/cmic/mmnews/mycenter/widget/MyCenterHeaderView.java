/*
 * Header of the personal-center screen, with the avatar, nickname, signed-in and signed-out areas,
 * and entries for history, favourites, messages and family. It supplies its styleable and layout
 * through the base-class overrides and finds each child in initViews. Taps are routed to six
 * optional listener interfaces that callers attach through chainable setters. The other public
 * methods fill in the avatar and nickname and switch parts of the header on or off. Every dispatch
 * checks its listener for null first, so a tap on a view whose listener is unset does nothing.
 */
package com.cmic.mmnews.mycenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.BaseLinearLayout;
import com.cmic.mmnews.common.utils.AppContextHolder;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.mycenter.R;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class MyCenterHeaderView extends BaseLinearLayout implements View.OnClickListener {

    private SimpleDraweeView userIconView;
    private TextView nickNameView;
    private RelativeLayout signInContainer;
    private TextView signOutTipsView;
    private LinearLayout signOutContainer;
    private TextView signInRightView;
    private TextView signInGoodFeelView;
    private TextView mineCollectView;
    private TextView historyView;
    private TextView collectView;
    private ImageView wechatIcon;
    private ImageView phoneIcon;
    /**
     * Each listener is optional and is replaced as a whole by its setter; while one is null, taps
     * meant for it are ignored.
     */
    private NickNameClickListener nickNameClickListener;
    private WechatClickListener wechatClickListener;
    private PhoneClickListener phoneClickListener;
    private SignInClickListener signInClickListener;
    private MineClickListener mineClickListener;
    private FamilyClickListener familyClickListener;
    /**
     * The family and message indicator images are changed only through their visibility setters.
     */
    private ImageView familyPointView;
    private RelativeLayout familyLayout;
    private ImageView noticeMsgPointView;
    private RelativeLayout messageLayout;
    /**
     * Edit icon shown to the right of the nickname for guests; it is loaded on the first
     * setNickName and reused after that.
     */
    private Drawable editNickNameDrawable;

    public interface NickNameClickListener {
        void onNickNameClick(View view);
    }

    public interface WechatClickListener {
        void onWechatClick(View view);
    }

    public interface PhoneClickListener {
        void onPhoneClick(View view);
    }

    public interface SignInClickListener {
        void onSignInClick(View view);
    }

    /**
     * Groups three entries; the collect callback is reached from both tv_collect and
     * tv_mine_collect.
     */
    public interface MineClickListener {
        void onHistoryClick(View view);

        void onCollectClick(View view);

        void onMessageClick(View view);
    }

    public interface FamilyClickListener {
        void onFamilyClick(View view);
    }

    public MyCenterHeaderView(Context context) {
        super(context);
    }

    public MyCenterHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCenterHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Styleable array handed to the base class; applyAttributes below reads nothing from it.
     */
    @Override
    protected int[] getStyleables() {
        return R.styleable.MyCenterHeaderView;
    }

    @Override
    protected void applyAttributes(TypedArray typedArray) {

    }

    @Override
    protected int getLayoutId() {
        // A merge layout, so its children attach directly to this LinearLayout.
        return R.layout.merge_my_center_header_view_layout;
    }

    @Override
    protected void initViews() {
        // Views passed to findViewAndSetClick with this as the handler go through onClick.
        // Collect, history and message get their own lambdas that call MineClickListener directly.
        // The indicator images and the sign-out views are looked up without any click handler.
        signInContainer = (RelativeLayout) ViewUtils.findViewAndSetClick(this, R.id.rl_sign_in_container, this);
        signOutTipsView = (TextView) findViewById(R.id.tv_sign_out_tips);
        signOutContainer = (LinearLayout) findViewById(R.id.ll_sign_out_container);
        wechatIcon = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.iv_wechat, this);
        phoneIcon = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.iv_phone, this);
        userIconView = (SimpleDraweeView) ViewUtils.findViewAndSetClick(this, R.id.iv_user_icon, this);
        nickNameView = (TextView) ViewUtils.findViewAndSetClick(this, R.id.tv_nick_name, this);
        signInRightView = (TextView) ViewUtils.findViewAndSetClick(this, R.id.tv_sign_in_right, this);
        signInGoodFeelView = (TextView) ViewUtils.findViewAndSetClick(this, R.id.tv_sign_in_make_good_feel, this);
        // Null-checked at tap time, so a MineClickListener set after initViews still receives
        // these taps.
        mineCollectView = (TextView) ViewUtils.findViewAndSetClick(this, R.id.tv_mine_collect, view -> {
            if (mineClickListener != null) {
                mineClickListener.onCollectClick(view);
            }
        });
        historyView = (TextView) ViewUtils.findViewAndSetClick(this, R.id.tv_mine_history, view -> {
            if (mineClickListener != null) {
                mineClickListener.onHistoryClick(view);
            }
        });
        messageLayout = (RelativeLayout) ViewUtils.findViewAndSetClick(this, R.id.rl_mine_message, view -> {
            if (mineClickListener != null) {
                mineClickListener.onMessageClick(view);
            }
        });
        collectView = (TextView) ViewUtils.findViewAndSetClick(this, R.id.tv_collect, this);
        familyLayout = (RelativeLayout) ViewUtils.findViewAndSetClick(this, R.id.rl_family, this);
        familyPointView = (ImageView) findViewById(R.id.iv_point);
        noticeMsgPointView = (ImageView) findViewById(R.id.iv_message_point);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Routes by view id through an else-if chain in which each id appears in one branch only.
        // A branch whose listener is null calls nothing. There is no early return, so the trace
        // exit call below runs after every normal dispatch.
        int viewId = v.getId();
        if (viewId == R.id.tv_nick_name && nickNameClickListener != null) {
            nickNameClickListener.onNickNameClick(v);
        } else if (viewId == R.id.iv_wechat && wechatClickListener != null) {
            wechatClickListener.onWechatClick(v);
        } else if ((viewId == R.id.iv_phone || viewId == R.id.tv_sign_in_right) && phoneClickListener != null) {
            phoneClickListener.onPhoneClick(v);
        } else if ((viewId == R.id.iv_user_icon || viewId == R.id.tv_sign_in_make_good_feel || viewId == R.id.rl_sign_in_container)
                && signInClickListener != null) {
            signInClickListener.onSignInClick(v);
        } else if (((viewId == R.id.tv_collect || viewId == R.id.tv_mine_collect) && mineClickListener != null)) {
            mineClickListener.onCollectClick(v);
        } else if (viewId == R.id.rl_family && familyClickListener != null) {
            familyClickListener.onFamilyClick(v);
        } else if (viewId == R.id.tv_mine_history && mineClickListener != null) {
            mineClickListener.onHistoryClick(v);
        } else if (viewId == R.id.rl_mine_message && mineClickListener != null) {
            mineClickListener.onMessageClick(v);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void setUserIconImage(String uri) {
        // Loads uri through the shared ImageLoader, shows the signed-in area, and hides the
        // good-feel text whatever the image is.
        ImageLoader.loadImage((DraweeView) userIconView, uri);
        setSignInViewVisibility(View.VISIBLE);
        signInGoodFeelView.setVisibility(View.GONE);
    }

    public void setUserIconUri(@Nullable String uri, boolean isDefault) {
        // A null uri clears the avatar image. isDefault true hides the good-feel text and false
        // shows it, and the signed-in area is shown in both cases.
        userIconView.setImageURI(uri == null ? null : Uri.parse(uri));
        setSignInViewVisibility(View.VISIBLE);
        signInGoodFeelView.setVisibility(isDefault ? View.GONE : View.VISIBLE);
    }

    public void setUserIconVisibility(int visibility) {
        userIconView.setVisibility(visibility);
    }

    public void setNickName(String name, boolean isGuest) {
        // A null or empty name hides the nickname view and blanks its text; the edit icon goes on
        // the right only when isGuest is true.
        boolean isEmpty = TextUtils.isEmpty(name);
        setNickNameViewVisibility(isEmpty ? View.GONE : View.VISIBLE);
        nickNameView.setText(isEmpty ? "" : name);
        if (editNickNameDrawable == null) {
            // Loaded from the application context. setCompoundDrawables draws a drawable within
            // its own bounds, so the bounds are set to its minimum size below.
            editNickNameDrawable = ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.my_center_edit_nick_name);
            // Set the bounds of Drawable
            editNickNameDrawable.setBounds(0, 0, editNickNameDrawable.getMinimumWidth(),
                    editNickNameDrawable.getMinimumHeight());
        }

        nickNameView.setCompoundDrawables(null, null, isGuest ? editNickNameDrawable : null, null);
    }

    public void setNickNameViewVisibility(int visibility) {
        nickNameView.setVisibility(visibility);
    }

    public void setSignInViewVisibility(int visibility) {
        signInContainer.setVisibility(visibility);
    }

    public void setSignOutViewVisibility(int visibility) {
        // The tips text and the container always share one visibility.
        signOutTipsView.setVisibility(visibility);
        signOutContainer.setVisibility(visibility);
    }

    @Deprecated
    public void setFamilyPointVisibility(int visibility) {
        familyPointView.setVisibility(visibility);
    }

    public void setNoticeMsgPointVisibility(int visibility) {
        noticeMsgPointView.setVisibility(visibility);
    }

    /**
     * Each setter returns this, so several listeners can be attached in one chained expression.
     */
    public MyCenterHeaderView setNickNameClickListener(NickNameClickListener nickNameClickListener) {
        this.nickNameClickListener = nickNameClickListener;
        return this;
    }

    public MyCenterHeaderView setWechatClickListener(WechatClickListener wechatClickListener) {
        this.wechatClickListener = wechatClickListener;
        return this;
    }

    public MyCenterHeaderView setPhoneClickListener(PhoneClickListener phoneClickListener) {
        this.phoneClickListener = phoneClickListener;
        return this;
    }

    public MyCenterHeaderView setSignInClickListener(SignInClickListener signInClickListener) {
        this.signInClickListener = signInClickListener;
        return this;
    }

    public MyCenterHeaderView setMineClickListener(MineClickListener mineClickListener) {
        this.mineClickListener = mineClickListener;
        return this;
    }

    public MyCenterHeaderView setFamilyClickListener(FamilyClickListener familyClickListener) {
        this.familyClickListener = familyClickListener;
        return this;
    }
}
