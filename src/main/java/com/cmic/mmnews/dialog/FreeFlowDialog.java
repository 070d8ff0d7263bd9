/*
 * Dialog that offers the free-flow option on a full-window background image, with close, confirm
 * and rules buttons. Each button gets a small listener class that calls back into the
 * package-private on...Click methods. Confirm either hands off to the FreeFlowSureCallback or
 * opens a page, depending on the phone number's prefix. Every path that closes through closeDialog
 * notifies the FreeFlowDismissCallback first.
 */
package com.cmic.mmnews.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.R;
import com.cmic.mmnews.log.PageLogger;
import com.facebook.drawee.view.SimpleDraweeView;

import java.net.URLEncoder;

public class FreeFlowDialog extends Dialog {

    private SimpleDraweeView bgView;
    private ImageView closeView;
    private TextView sureView;
    private TextView regularView;

    /**
     * phone decides the confirm path in handleSure; url is the page opened when the number does
     * not qualify.
     */
    private String phone;
    private String url;


    private FreeFlowSureCallback sureCallback;
    private FreeFlowDismissCallback dismissCallback;

    public FreeFlowDialog(@NonNull Context context, String phone, String imgUrl, String url, String pageUrl) {
        super(context, R.style.CustomDialog);
        this.phone = phone;
        this.url = url;

        setContentView(R.layout.dialog_free_flow);

        bgView = findViewById(R.id.free_flow_bg);
        closeView = findViewById(R.id.free_flow_close);
        sureView = findViewById(R.id.free_flow_sure);
        regularView = findViewById(R.id.free_flow_regular);
        // Sets the underline flag on the rules link text.
        regularView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

        closeView.setOnClickListener(FreeFlowCloseListener.create(this));
        bgView.setImageURI(Uri.parse(imgUrl));
        sureView.setOnClickListener(FreeFlowSureListener.create(this, context));
        regularView.setOnClickListener(FreeFlowRegularListener.create(this, context, pageUrl));

        //Config window
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Stretches the window to the full screen in both directions; together with zero decor
        // padding this lets the background image fill the display.
        getWindow().setAttributes(layoutParams);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // An empty BitmapDrawable draws nothing, so the theme's window background is replaced with
        // a clear one.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
    }

    void onCloseClick(View view) {
        closeDialog();
        // The dialog is closed before the close event is logged with the view's context.
        PageLogger.reportFreeDialogClose(view.getContext());
    }

    void onSureClick(@NonNull Context context, View view) {
        handleSure(context);
    }

    void onRegularClick(@NonNull Context context, String pageUrl, View view) {
        // The page is built by buildUrl, so a web address opens in the in-app web view route.
        Router.getInstance().navigate(context, buildUrl(pageUrl), null);
        PageLogger.reportGoRegular(view.getContext(), pageUrl);
    }

    @Override
    public void show() {
        super.show();
    }

    private void handleSure(Context context) {
        // The first three digits of phone are looked up in the prefix list. For example,
        // "13812345678" gives "138", which is listed, so isFree is true; "13312345678" gives
        // "133", which is not, so the H5 branch runs.
        boolean isFree = !TextUtils.isEmpty(phone) && "134、135、136、137、138、139、147、150、151、152、157、158、159、172、178、182、183、184、187、188、198".contains(phone.substring(0, 3));
        if (isFree) {
            // 免流号码作判断
            if (sureCallback != null) {
                sureCallback.onSure();
                // Confirm is disabled only when a callback received the tap. Further taps do
                // nothing until enableSure is called.
                sureView.setEnabled(false);
            }
        } else {
            //H5Begin
            Router.getInstance().navigate(context, buildUrl(url), null);
            PageLogger.reportFreeDialogH5(context, url);
            closeDialog();
        }
    }

    private String buildUrl(String pageUrl) {
        if (pageUrl.startsWith("http") || pageUrl.startsWith("https")) {
            return "mmnews://webviewcontroller?url=" + URLEncoder.encode(pageUrl);
        }

        return pageUrl;
    }

    public void setSureCallback(FreeFlowSureCallback sureCallback) {
        this.sureCallback = sureCallback;
    }

    public void enableSure() {
        sureView.setEnabled(true);
    }

    public void setDismissCallback(FreeFlowDismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void closeDialog() {
        // The callback runs before dismiss, while the dialog is still showing. Closing through
        // dismiss() alone, including the back key, does not notify it.
        if (dismissCallback != null) {
            dismissCallback.OnFreeFlowDialogDismiss();
        }
        dismiss();
    }

    public interface FreeFlowSureCallback {
        void onSure();
    }

    public interface FreeFlowDismissCallback {
        void OnFreeFlowDialogDismiss();
    }

}
