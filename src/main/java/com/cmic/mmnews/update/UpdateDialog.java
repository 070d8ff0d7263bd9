/*
 * Shows an in-app update prompt as a full-screen view laid over the current activity and drives it
 * through the download lifecycle that an UpdateHandler reports. onInit must run first to supply
 * the activity and the handler, and showPrompt then builds the view and picks either download or
 * install buttons. Pressing the download button hands off to the handler. Its onStart, onProgress,
 * onSuccess and onFailure callbacks then move the progress bar, switch to install buttons, install
 * at once in forced mode, or fall back to a retry dialog. The title, content and force flag kept
 * from showPrompt are reused whenever the buttons are swapped later.
 */
package com.cmic.mmnews.update;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.dialog.PlusDialog;
import com.cmic.mmnews.dialog.PlusDialogListener;
import com.cmic.mmnews.logic.update.UpdateHandler;
import com.cmic.mmnews.logic.update.UpdatePromptListener;
import com.cmic.mmnews.value.Placeholder;

import java.util.concurrent.TimeUnit;

public class UpdateDialog implements UpdatePromptListener {

    private Activity activity;
    /**
     * Full-screen overlay built by initViews, and showing or hiding it is how the prompt opens and
     * closes. It stays null until showPrompt runs.
     */
    private View dialogView;
    private TextView title, content;
    private View progressLayout, buttonLayout;
    private ProgressBar progressbar;
    private TextView progressIndicator;
    private Button okBtn;
    private TextView noBtn;

    private String strTitle;
    private String strContent;
    private boolean isForce;
    private boolean hasInstalled = false;
    private UpdateHandler updateChecker;

    /**
     * Inflates the prompt layout and adds it at match-parent size on top of the activity's
     * existing content. Each call adds a new overlay, and the child views are looked up inside
     * that one.
     */
    private void initViews() {
        hasInstalled = true;
        dialogView = View.inflate(activity, R.layout.dialog_upgrade, null);
        title = (TextView) dialogView.findViewById(R.id.title);
        content = (TextView) dialogView.findViewById(R.id.tv_content);
        progressLayout = dialogView.findViewById(R.id.progress_layout);
        buttonLayout = dialogView.findViewById(R.id.button_layout);
        progressbar = (ProgressBar) dialogView.findViewById(R.id.downloadProgressBar);
        progressIndicator = (TextView) dialogView.findViewById(R.id.downloadProgressIndicator);
        okBtn = (Button) dialogView.findViewById(R.id.dialog_ok);
        noBtn = (TextView) dialogView.findViewById(R.id.dialog_cancel);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(dialogView, params);
        // A clickable overlay takes touches itself, so they do not reach the screen underneath.
        dialogView.setClickable(true);
    }

    @Override
    public void showPrompt(String strTitle, String strContent, boolean isForce, boolean showDownloadLayout) {
        initViews();
        this.strTitle = strTitle;
        this.strContent = strContent;
        this.isForce = isForce;
        if (isForce) {
            showUpdateButtons(true);
        } else if (showDownloadLayout) {
            if (updateChecker.isDownloaded()) {
                showInstallButtons(true);
            } else {
                showUpdateButtons(false);
            }
        }
        title.setText(strTitle);
        // Empty content collapses the text view so no blank gap is left under the title.
        if (StringUtils.isEmpty(strContent)) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setText(strContent);
        }
    }

    @Override
    public void onProgress(long readLen) {
        // readLen is used as a percentage, e.g. 42 sets the bar to 42 and the label to 42%.
        progressbar.setProgress((int)readLen);
        progressIndicator.setText(readLen + "%");
    }

    @Override
    public void onSuccess() {
        progressIndicator.setVisibility(View.GONE);
        // A success callback is checked against isDownloaded again, and only a complete package
        // goes on. A forced update installs at once, and an optional one offers install buttons.
        if (updateChecker.isDownloaded()) {
            if (isForce) {
                updateChecker.install(activity, isForce);
            } else {
                showInstallButtons(false);
            }
            return;
        }
        //下载不完整，显示提示框
        showErrorDialog();
    }

    @Override
    public void onStart() {
        progressbar.setProgress(0);
        progressIndicator.setVisibility(View.VISIBLE);
        progressIndicator.setText("0%");
    }

    @Override
    public void onFailure() {
        showErrorDialog();
    }

    @Override
    public void onInit(Activity activity, UpdateHandler updateChecker) {
        this.activity = activity;
        this.updateChecker = updateChecker;
    }

    /**
     * Passing true removes the cancel choice; showPrompt does this for forced updates.
     */
    private void showUpdateButtons(boolean invisibleNobtn) {
        title.setText(strTitle);
        progressLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        okBtn.setText(activity.getResources().getText(R.string.update_rightnow));
        if (invisibleNobtn) {
            noBtn.setVisibility(View.GONE);
        } else {
            noBtn.setVisibility(View.VISIBLE);
        }
        okBtn.setOnClickListener(this::startDownload);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //update transfer to close update dialog , hide dialog view
                PreferenceHelper.getInstance().putLong("update_cancle_before", System.currentTimeMillis());
                hideDialogView();
                EventBusManager.getInstance().postWithDelay(TimeUnit.SECONDS, 0,new Placeholder());
            }
        });
    }

    /**
     * Switches the overlay to the progress layout and asks the handler to download. The clicked
     * button is hidden as well, which is why showInstallButtons makes okBtn visible again.
     */
    void startDownload(View view) {
        title.setText(activity.getResources().getString(R.string.update_loading));
        progressLayout.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.GONE);
        updateChecker.startDownload(false);
        progressbar.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    /**
     * Leaves noBtn's visibility as it was. Unlike the cancel in showUpdateButtons, this cancel
     * records no timestamp.
     */
    public void showInstallButtons(boolean isBefore) {
        title.setText(strTitle);
        progressLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        okBtn.setText(activity.getResources().getText(R.string.update_install));
        okBtn.setVisibility(View.VISIBLE);
        okBtn.setOnClickListener(this::install);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialogView();
                EventBusManager.getInstance().postWithDelay(TimeUnit.SECONDS, 0,new Placeholder());
            }
        });
    }

    void install(View view) {
        updateChecker.install(activity, isForce);
    }

    /**
     * Does nothing once the activity is finishing. The overlay is hidden behind a retry dialog:
     * cancel finishes the activity, while retry shows the overlay again, resets the bar to 0 and
     * restarts the download.
     */
    private void showErrorDialog() {
        if (activity != null && !activity.isFinishing()) {
            hideDialogView();
            PlusDialog dialog = new PlusDialog.PlusDialogBuilder(activity)
                    .setOkText(activity.getString(R.string.app_retry))
                    .setCancelText(activity.getString(R.string.app_cancel))
                    .setTitle(activity.getString(R.string.update_error_tips))
                    .setListener(new PlusDialogListener() {
                        @Override
                        public void onCancel() {
                            hideDialogView();
                            if (activity != null && !activity.isFinishing()) {
                                activity.finish();
                            }
                        }

                        @Override
                        public void onConfirm() {
                            showDialogView();
                            if (progressbar != null) {
                                progressbar.setProgress(0);
                                progressbar.setVisibility(View.VISIBLE);
                            }
                            updateChecker.startDownload(false);
                        }
                    }).build();
            dialog.show();
        }

    }

    private void showDialogView() {
        dialogView.setVisibility(View.VISIBLE);
    }
    private void hideDialogView() {
        dialogView.setVisibility(View.GONE);
    }

}
