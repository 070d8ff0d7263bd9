/*
 * Full-window dialog that confirms a successful free-flow setup. It shows a tip and the current
 * phone number over a background image. The close and finish buttons both end in close, which
 * notifies the FreeFlowSuccessCallback before dismissing.
 */
package com.cmic.mmnews.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class FreeFlowSuccessDialog extends Dialog {

    private SimpleDraweeView bgView;
    private ImageView closeView;
    private TextView finishView;
    private TextView tipView;
    private TextView phoneView;

    private FreeFlowSuccessCallback callback;

    public FreeFlowSuccessDialog(@NonNull Context context, String phone, String tip, String bgUrl) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_free_flow_success);

        bgView = findViewById(R.id.free_flow_bg);
        closeView = findViewById(R.id.free_flow_close);
        finishView = findViewById(R.id.free_flow_finish);
        tipView = findViewById(R.id.free_flow_tip);
        // Lets a long tip scroll inside its text view.
        tipView.setMovementMethod(ScrollingMovementMethod.getInstance());
        phoneView = findViewById(R.id.free_flow_phone);

        closeView.setOnClickListener(FreeFlowSuccessCloseListener.create(this));
        bgView.setImageURI(Uri.parse(bgUrl));
        finishView.setOnClickListener(FreeFlowSuccessFinishListener.create(this));
        tipView.setText(tip);
        // The number is inserted into a fixed label; for example "13800000000" is shown as
        // "当前号码：13800000000".
        phoneView.setText(String.format("当前号码：%s", phone));

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Close and finish both lead to close, so either one notifies the callback.
     */
    void onCloseClick(View view) {
        close();
    }

    void onFinishClick(View view) {
        close();
    }

    public FreeFlowSuccessDialog setCallback(FreeFlowSuccessCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The callback runs before dismiss; dismissing any other way skips it.
     */
    public void close() {
        if (callback != null) {
            callback.OnFreeFlowSuccessDialogDismiss();
        }
        dismiss();
    }

    public interface FreeFlowSuccessCallback {
        void OnFreeFlowSuccessDialogDismiss();
    }

}
