/*
 * Custom RelativeLayout that inflates an error page and shows one of several empty or error states
 * chosen by an integer code, each setting an icon and a message. For every nonzero code a tap
 * anywhere on the page is passed to the refresh listener. Code 3 wires the modify-channel text to
 * the edit listener and code 8 wires the login text to the login listener. showError hides the
 * card container and login text each time, so showCard and showLogin must be called after it.
 */
package com.cmic.mmnews.logic.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.mmnews.logic.R;

public class ErrorPageView extends RelativeLayout {

    private RelativeLayout rootView;
    private ImageView errorIcon;
    private TextView errorMsg;
    /**
     * Captured from the inflated layout so that showError can undo the colour change made by codes
     * 13 and 14.
     */
    private ColorStateList defaultMsgColors;
    private TextView modifyChannel;
    private FrameLayout cardContainer;
    private TextView loginText;
    private RefreshClickListener refreshListener;
    private EditClickListener editListener;
    private LoginClickListener loginListener;

    public ErrorPageView(@NonNull Context context) {
        this(context, null);
    }

    public ErrorPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the child views exist whichever constructor the
     * framework uses.
     */
    public ErrorPageView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 注册网络错误点击刷新监听事件
     */
    public void setOnClickRefresh(RefreshClickListener listener) {
        refreshListener = listener;
    }

    /**
     * 注册频道限制编辑监听事件
     */
    public void setOnClickEdit(EditClickListener listener) {
        editListener = listener;
    }

    /**
     * 未登陆 点击去登录
     *
     */
    public void setOnClickLogin(LoginClickListener listener) {
        loginListener = listener;
    }

    /**
     * The layout is inflated into this view itself, so the lookups below find its children; each
     * cast must match the layout.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.error_page_layout, this);
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        errorIcon = (ImageView) findViewById(R.id.error_icon);
        errorMsg = (TextView) findViewById(R.id.error_msg);
        defaultMsgColors = errorMsg.getTextColors();
        modifyChannel = (TextView) findViewById(R.id.modify_channel);
        cardContainer = (FrameLayout) findViewById(R.id.card_con);
        loginText = (TextView) findViewById(R.id.tv_login);
    }

    /**
     * 显示不同的错误类型
     * 0 隐藏
     * 1 网络错误 点击刷新
     * 2 404
     * 3 频道限制 点击编辑频道
     * 4 未收藏
     * 5 未评论
     * 6 余下无新闻
     * 7 无话题
     * 8 没有登录
     * 9没有回复
     * 10无网友分享
     * 11无创建
     * 12无视频
     * 13 图片 网络错误
     * 14 图片 404
     *
     * @param type 错误类型
     */

    public void showError(int type) {
        // Assumes the view was created with an Activity context; nothing changes while that
        // Activity is finishing.
        if (((Activity) getContext()).isFinishing()) {
            return;
        }
        if (errorIcon == null || errorMsg == null) {
            return;
        }

        // These defaults apply to any code that matches no branch below; e.g. 15 shows the
        // network-refresh icon and message.
        String msg = getContext().getString(R.string.error_network_refresh);
        int iconRes = R.drawable.error_wuwangluo;
        // The previous click handler is cleared, so a page hidden with code 0 does not react to
        // taps.
        rootView.setOnClickListener(null);

        //默认隐藏需要进行点击监听的view
        cardContainer.setVisibility(GONE);
        loginText.setVisibility(GONE);

        // Code 0 hides only the icon and message; the view itself is still made visible at the
        // end.
        if (type == 0) {
            errorIcon.setVisibility(GONE);
            errorMsg.setVisibility(GONE);
        } else {
            // Background and text colour are reset on each call because codes 13 and 14 change
            // them; e.g. 13 followed by 2 gives a white page and default text again.
            rootView.setBackgroundColor(getResources().getColor(R.color.app_color_white));
            errorMsg.setTextColor(defaultMsgColors);
            if (type == 1) {
                iconRes = R.drawable.error_wuwangluo;
                msg = getContext().getString(R.string.error_network_refresh);
            } else if (type == 2) {
                iconRes = R.drawable.error_404;
                msg = getContext().getString(R.string.error_content_invalid);
            } else if (type == 4) {
                iconRes = R.drawable.error_shoucang;
                msg = getContext().getString(R.string.error_collet_null);
            } else if (type == 3) {
                iconRes = R.drawable.error_wuzixun;
                msg = getContext().getString(R.string.error_news_null);
                // The edit listener is read at click time, so it may be registered after this
                // call.
                modifyChannel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(editListener != null) {
                            editListener.onEdit();
                        }
                    }
                });

            } else if (type == 5) {
                iconRes = R.drawable.error_wupinglun;
                msg = getContext().getString(R.string.error_comment_null);
            } else if (type == 9) {
                iconRes = R.drawable.error_wupinglun;
                msg = getContext().getString(R.string.error_reply_null);
            } else if (type == 6) {
                iconRes = R.drawable.error_wuzixun;
                msg = getContext().getString(R.string.error_news_null);
            } else if (type == 12) {
                iconRes = R.drawable.error_video;
                msg = getContext().getString(R.string.error_video_null);
            } else if (type == 7) {
                iconRes = R.drawable.error_wuhuati;
                msg = getContext().getString(R.string.error_topic_null);
            } else if (type == 8) {
                iconRes = R.drawable.error_wuhuati;
                msg = getContext().getString(R.string.error_no_login);
                // The login text only becomes visible once showLogin is called after this method.
                loginText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(loginListener != null) {
                            loginListener.onLogin();
                        }
                    }
                });
            } else if (type == 10) {
                iconRes = R.drawable.error_wufenxiang;
                msg = getContext().getString(R.string.error_no_news_share);
            } else if (type == 11) {
                iconRes = R.drawable.error_wuchuangjian;
                msg = getContext().getString(R.string.error_no_creat_fanily);
            } else if (type == 13) {
                //图片预览网络错误
                rootView.setBackgroundColor(getResources().getColor(R.color.font_color));
                iconRes = R.drawable.error_image;
                msg = getContext().getString(R.string.error_network_refresh);
                errorMsg.setTextColor(getResources().getColor(R.color.image_error_font));

            } else if (type == 14) {
                //图片预览404
                rootView.setBackgroundColor(getResources().getColor(R.color.font_color));
                iconRes = R.drawable.error_image_404;
                msg = getContext().getString(R.string.error_content_invalid);
                errorMsg.setTextColor(getResources().getColor(R.color.image_error_font));
            }

            errorIcon.setVisibility(VISIBLE);
            errorMsg.setVisibility(VISIBLE);
            errorIcon.setImageResource(iconRes);
            errorMsg.setText(msg);
            // This also applies to codes 3 and 8, so a tap outside their own links still triggers
            // refresh.
            rootView.setOnClickListener(this::onRefreshClick);
        }
        setVisibility(VISIBLE);
    }

    void onRefreshClick(View v) {
        if(refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * 显示频道限制提示
     */
    public void showCard() {
        // Must follow showError, which resets the container to GONE.
        cardContainer.setVisibility(VISIBLE);
    }

    /**
     * 显示登录提示
     */
    public void showLogin() {
        loginText.setVisibility(VISIBLE);
    }

    /**
     * 设置背景
     */
    @Override
    public void setBackgroundResource(int resid) {
        // rootView is null until initViews has run, so a call made before that point is dropped;
        // afterwards the background goes to the inner root view, not to this view.
        if (rootView != null) {
            rootView.setBackgroundResource(resid);
        }
    }

    /**
     * 隐藏错误布局
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * 是否正在显示错误布局
     */
    public boolean isShowing() {
        // isShown is true only when this view and all of its ancestors are visible.
        return isShown();
    }

    /**
     * 网络错误 刷新按钮点击监听
     * */
    public interface RefreshClickListener {
        void onRefresh();
    }

    /**
     * 频道限制 编辑监听
     * */
    public interface EditClickListener {
        void onEdit();
    }

    /**
     * 未登录 点击登录监听
     * */
    public interface LoginClickListener {
        void onLogin();
    }
}
