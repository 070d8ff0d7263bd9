/*
 * Loading dialog with a message, plus static show and dismissLoading helpers that keep at most one
 * instance in a static field. Builder inflates the dialog_loading layout and applies the message
 * and cancel flags. The dismiss listener and both helpers clear the field, so the next show
 * creates a fresh dialog.
 */
package com.cmic.mmnews.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.R;

/**
 * 自定义loading进度
 */
public class LoadingDialog extends Dialog {


    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Holds the one dialog currently managed by show and dismissLoading; it is null when none is
     * managed.
     */
    private static LoadingDialog instance;

    public static void show(Context context, String message) {
        try {
            // While a dialog is held, further calls do nothing, and the new message is not shown.
            if (instance == null) {
                instance = new LoadingDialog.Builder(context).setMessage(message)
                        .setCancelable(true).build();
                instance.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clears the field only if it still holds this dialog, so a cancel or
                        // back-key dismiss lets the next show create a new one.
                        if (instance == dialog) {
                            instance = null;
                        }
                    }
                });
                instance.show();
            }
        } catch (Exception e) {
            instance = null;
        } catch (Error e) {
            instance = null;
        }
    }

    public static void dismissLoading() {
        try {
            if (instance != null) {
                instance.dismiss();
            }
            // Cleared even when nothing was held, leaving the field null after every call.
            instance = null;
        } catch (Exception e) {
            instance = null;
        } catch (Error e) {
            instance = null;
        }
    }

    public static class Builder {
        private Context context;
        private String message;
        /**
         * There is no setter for showMessage or canceledOnTouchOutside in this builder, so the
         * message is always shown and an outside touch never cancels.
         */
        private boolean showMessage = true;
        private boolean cancelable = false;
        private boolean canceledOnTouchOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialog build() {
            LayoutInflater inflater = LayoutInflater.from(context);
            View contentView = inflater.inflate(R.layout.dialog_loading, null);
            // The dialog uses the LodingDialogStyle theme rather than the context's default.
            LoadingDialog dialog = new LoadingDialog(context, R.style.LodingDialogStyle);
            TextView tipTextView = (TextView) contentView.findViewById(R.id.tipTextView);
            if (showMessage) {
                tipTextView.setText(message);
            } else {
                tipTextView.setVisibility(View.GONE);
            }
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }
    }

}
