/*
 * Static helper that keeps at most one CustomProgressDialog showing at a time. show makes a new
 * dialog only when none is held or the held one is not showing. dismiss and the dismiss listener
 * clear the static field. Every failure is logged and clears the field.
 */
package com.cmic.mmnews.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.cmic.mmnews.common.utils.Logger;

/**
 * 进度条Dialog
 */
public class ProgressDialogUtil {
    private static CustomProgressDialog progressDialog;

    public static void show(Context context, boolean isCanceled) {
        try {
            // A held dialog that is no longer showing is replaced, not shown again.
            if (null == progressDialog || !progressDialog.isShowing()) {
                progressDialog = new CustomProgressDialog(context);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(isCanceled);
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clears the field only if it still points at this dialog, so a newer
                        // dialog created by a later call is kept.
                        if (progressDialog == dialog) {
                            progressDialog = null;
                        }
                    }
                });
                progressDialog.show();
            }
        } catch (Exception e) {
            // Any Exception or Error is logged and the reference dropped, so the next show retries
            // from scratch.
            Logger.errorWithException(ProgressDialogUtil.class, e.getMessage(), e);
            progressDialog = null;
        } catch (Error e) {
            Logger.errorWithException(ProgressDialogUtil.class, e.getMessage(), e);
            progressDialog = null;
        }
    }

    public static void show(Context context){
        // By default the user can cancel with the back key.
        show(context,true);
    }

    public static void dismiss() {
        try {
            if (null != progressDialog) {
                progressDialog.dismiss();
            }
            // The field is null after every call, whether or not a dialog was held.
            progressDialog = null;
        } catch (Exception e) {
            Logger.errorWithException(ProgressDialogUtil.class, e.getMessage(), e);
            progressDialog = null;
        } catch (Error e) {
            Logger.errorWithException(ProgressDialogUtil.class, e.getMessage(), e);
            progressDialog = null;
        }
    }


}
