/*
 * Full-window dialog that shows a failure message over a background image loaded from bgUrl. The
 * close button is its only exit control, and it goes through close, which notifies the
 * FreeFlowFailCallback before dismissing.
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

public class FreeFlowFailDialog extends Dialog {

    private SimpleDraweeView bgView;
    private ImageView closeView;
    private TextView tipView;

    private FreeFlowFailCallback callback;

    public FreeFlowFailDialog(@NonNull Context context, String errorMsg, String bgUrl) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_free_flow_fail);

        bgView = findViewById(R.id.free_flow_bg);
        closeView = findViewById(R.id.free_flow_close);
        tipView = findViewById(R.id.free_flow_tip);
        // Lets a long error message scroll inside the text view instead of being cut off.
        tipView.setMovementMethod(ScrollingMovementMethod.getInstance());

        closeView.setOnClickListener(FreeFlowFailCloseListener.create(this));
        bgView.setImageURI(Uri.parse(bgUrl));
        tipView.setText(errorMsg);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Full-screen window with no decor padding and a clear background, set up the same way as
        // FreeFlowDialog.
        getWindow().setAttributes(layoutParams);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
    }

    void onCloseClick(View view) {
        close();
    }

    /**
     * Returns this so the callback can be set in the same expression as the constructor.
     */
    public FreeFlowFailDialog setCallback(FreeFlowFailCallback callback) {
        this.callback = callback;
        return this;
    }

    public void close() {
        // The callback runs before dismiss; dismissing any other way skips it.
        if (callback != null) {
            callback.OnFreeFlowFailDialogDismiss();
        }
        dismiss();
    }

    public interface FreeFlowFailCallback {
        void OnFreeFlowFailDialogDismiss();
    }

}
