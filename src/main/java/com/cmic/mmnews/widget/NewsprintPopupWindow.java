/*
 * Full-screen popup that shows a bitmap above two share actions and a cancel action. A tap on the
 * backdrop container or on cancel dismisses it. A share tap hands the stored bitmap and the tapped
 * view to OnShareClickListener, then dismisses.
 */
package com.cmic.mmnews.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.logic.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class NewsprintPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private LinearLayout container;
    private ImageView shareImage;
    private LinearLayout shareContainer;
    private TextView wechatFriendTextView;
    private TextView wechatMomentsTextView;
    private TextView cancelTextView;
    private Bitmap bitmap;
    private OnShareClickListener listener;

    public interface OnShareClickListener {
        void doClickWechatFriend(Bitmap bmp, View v);

        void doClickWechatMoments(Bitmap bitmap, View v);
    }

    public NewsprintPopupWindow(Context context, Bitmap bitmap) {
        super(context);
        // The bitmap must be stored before initView runs, since initView puts it into the share
        // image.
        this.bitmap = bitmap;
        this.context = context;
        initView();
    }


    /**
     * This constructor leaves bitmap null, so the share image shows nothing and both share
     * callbacks receive null.
     */
    public NewsprintPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.newsprint_share_card_layout, null);
        setContentView(view);
        // Lets the content lay out behind the status bar, so the match-parent backdrop can cover
        // the whole screen.
        getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
        // Focusable so the popup receives key events while shown, which lets the back key dismiss
        // it.
        setFocusable(true);

        container = (LinearLayout) ViewUtils.findViewAndSetClick(view, R.id.container, this);
        // The image is registered for clicks, but onClick has no branch for it, so a tap on it
        // neither shares nor dismisses.
        shareImage = (ImageView) ViewUtils.findViewAndSetClick(view, R.id.iv_share_img, this);
        shareContainer = (LinearLayout) ViewUtils.findViewAndSetClick(view, R.id.ll_share_container, null);
        cancelTextView = (TextView) ViewUtils.findViewAndSetClick(view, R.id.tv_cancle, this);
        wechatFriendTextView = (TextView) ViewUtils.findViewAndSetClick(view, R.id.tv_share_to_wechat_friend, this);
        wechatMomentsTextView = (TextView) ViewUtils.findViewAndSetClick(view, R.id.tv_share_to_wechat_moments, this);

        shareImage.setImageBitmap(bitmap);

    }

    /**
     * Shows at the bottom-start of the anchor's window with no offset, or dismisses if already
     * showing; with match-parent size it fills the window.
     */
    public void togglePopup(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            showAtLocation(anchor, Gravity.BOTTOM | Gravity.START, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int i = v.getId();
        if ((i == R.id.container || i == R.id.tv_cancle) && isShowing()) {
            dismiss();
        } else if (i == R.id.tv_share_to_wechat_friend) {
            // Without a listener, a share tap does nothing and the popup stays open.
            if (listener != null) {
                listener.doClickWechatFriend(bitmap, v);
                dismiss();
            }
        } else if (i == R.id.tv_share_to_wechat_moments) {
            if (listener != null) {
                listener.doClickWechatMoments(bitmap, v);
                dismiss();
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Returns this so it can be chained before togglePopup.
     */
    public NewsprintPopupWindow setOnShareClickListener(OnShareClickListener listener) {
        this.listener = listener;
        return this;
    }

}
