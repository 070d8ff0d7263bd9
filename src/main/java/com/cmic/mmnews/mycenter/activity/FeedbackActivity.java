/*
 * Collects a feedback category, a description, an optional phone number and up to three photos,
 * then hands them to FeedbackPresenter and reacts to its success or error callbacks. initViews
 * wires four mutually exclusive category checkboxes and two text fields into updateSubmitState,
 * which gates the submit button. photoList is shared with SNSImageAdapter and ends with a null
 * placeholder that shows the add tile while fewer than three photos exist. Tapping that tile runs
 * a storage-permission flow that leads to ImagePicker, whose result returns through
 * onActivityResult and packToList.
 */
package com.cmic.mmnews.mycenter.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.AesCipher;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PhoneUtils;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.mycenter.R;
import com.cmic.mmnews.mycenter.adapter.OnPhotoDeleteListener;
import com.cmic.mmnews.mycenter.adapter.SNSImageAdapter;
import com.cmic.mmnews.mycenter.model.FeedbackUpdateInfoModel;
import com.cmic.mmnews.mycenter.model.SNSImage;
import com.cmic.mmnews.mycenter.presenter.FeedbackPresenter;
import com.cmic.mmnews.mycenter.view2.FeedbackUpdateView;
import com.cmic.mmnews.mycenter.utils.Compressor;
import com.cmic.mmnews.mycenter.utils.ImagePicker;
import com.cmic.mmnews.widget.PermissionRequestDialog;
import com.cmic.mmnews.widget.PermissionSkipDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class FeedbackActivity extends SwiperBackActivity<FeedbackPresenter> implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, FeedbackUpdateView {

    private TextView titleText;
    private CheckBox featureCheckBox, contentCheckBox, experienceCheckBox, bugCheckBox;
    private EditText describeEdit, phoneEdit;
    private Button submitButton;
    private GridView photoGridView;

    private SNSImageAdapter photoAdapter;
    /**
     * Shared by reference with photoAdapter. Real entries are SNSImage and a null entry is the
     * add-photo tile; after packToList trims it, the list holds up to two photos plus the
     * placeholder, or three photos and no placeholder.
     */
    private ArrayList<SNSImage> photoList = new ArrayList<>();

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.feedback_title));

        featureCheckBox = (CheckBox) findViewById(R.id.feedback_feature_checkbox);
        // Each checkbox unchecks the other three when it becomes checked, so at most one category
        // is selected; the unchecking fires their listeners with false, which only recompute the
        // submit state.
        featureCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    contentCheckBox.setChecked(false);
                    experienceCheckBox.setChecked(false);
                    bugCheckBox.setChecked(false);
                }
                updateSubmitState();
            }
        });
        contentCheckBox = (CheckBox) findViewById(R.id.feedback_content_checkbox);
        contentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    featureCheckBox.setChecked(false);
                    experienceCheckBox.setChecked(false);
                    bugCheckBox.setChecked(false);
                }
                updateSubmitState();
            }
        });
        experienceCheckBox = (CheckBox) findViewById(R.id.feedback_experience_checkbox);
        experienceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    featureCheckBox.setChecked(false);
                    contentCheckBox.setChecked(false);
                    bugCheckBox.setChecked(false);
                }
                updateSubmitState();
            }
        });
        bugCheckBox = (CheckBox) findViewById(R.id.feedback_bug_checkbox);
        bugCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    featureCheckBox.setChecked(false);
                    contentCheckBox.setChecked(false);
                    experienceCheckBox.setChecked(false);
                }
                updateSubmitState();
            }
        });
        describeEdit = (EditText) ViewUtils.findViewAndSetClick(this, R.id.feedback_describe, this);
        // Both edits share textWatcher, and the touch listener lets the description scroll inside
        // the page's scrolling parent.
        describeEdit.addTextChangedListener(textWatcher);
        describeEdit.setOnTouchListener(this);
        phoneEdit = (EditText) findViewById(R.id.feedback_phone_edit);
        phoneEdit.addTextChangedListener(textWatcher);
        submitButton = (Button) ViewUtils.findViewAndSetClick(this, R.id.feedback_button, this);

        photoGridView = (GridView) findViewById(R.id.feedback_ablum_gridview);
        // Seeds the list with the placeholder, so the grid starts with just the add tile.
        photoList.add(null);
        photoAdapter = new SNSImageAdapter(this, photoList);
        photoAdapter.setOnDeleteListener(new OnPhotoDeleteListener() {

            @Override
            public void onDeleteClick(View v, final int position) {
                // Ignores a position that is no longer inside the list.
                if (position < photoList.size()) {
                    photoList.remove(position);
                    // Removing one photo from a full list of three leaves two photos and no
                    // placeholder, so null is re-added to bring back the add tile: [a,b,c] minus b
                    // becomes [a,c,null]. For [a,b,null] minus a the size is also 2, but null is
                    // already present, so nothing is added.
                    if (photoList.size() == 2) {
                        if (!photoList.contains(null)) {
                            photoList.add(null);
                        }
                    }
                    photoAdapter.notifyDataSetChanged();
                }
            }
        });
        photoGridView.setAdapter(photoAdapter);
        photoGridView.setOnItemClickListener(this);

        ViewUtils.findViewAndSetClick(this, R.id.title_back, this);
    }

    @Override
    public void initPresenter() {
        presenter = new FeedbackPresenter(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs the page event with pageon 1 here and with 2 in onStop.
        createStatusBarView(1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        createStatusBarView(2);
    }

    /**
     * Builds the explicit intent that other screens use to open this page.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, FeedbackActivity.class);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs for either edit but only recolors the description, switching it to the normal
            // font color once it has text.
            if (!TextUtils.isEmpty(describeEdit.getEditableText().toString())) {
                describeEdit.setTextColor(getResources().getColor(R.color.font_color));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    };

    /**
     * Recomputes the button from scratch: it is enabled only when one of the four checkboxes is
     * checked and the description has at least one character; the phone field plays no part. The
     * null checks skip views that are not yet looked up.
     */
    private void updateSubmitState() {
        boolean isChecked = false;
        if (featureCheckBox != null) {
            isChecked = featureCheckBox.isChecked();
        }
        if (contentCheckBox != null && !isChecked) {
            isChecked = contentCheckBox.isChecked();
        }
        if (experienceCheckBox != null && !isChecked) {
            isChecked = experienceCheckBox.isChecked();
        }
        if (bugCheckBox != null && !isChecked) {
            isChecked = bugCheckBox.isChecked();
        }
        boolean isTextEnough = false;
        if (describeEdit != null) {
            String s = describeEdit.getEditableText().toString();
            isTextEnough = !TextUtils.isEmpty(s);
        }

        if (isChecked && isTextEnough) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_back) {
            backOrFinish();
        } else if (view.getId() == R.id.feedback_button) {
            // Submitting needs a network connection and a phone field that is either empty or
            // accepted by PhoneUtils.isValidPhone; otherwise a toast explains the problem and
            // nothing is sent.
            if (ApiUtils.isNetworkConnected(this)) {
                if (TextUtils.isEmpty(phoneEdit.getEditableText().toString()) || PhoneUtils.isValidPhone(phoneEdit.getEditableText().toString())) {
                    // The progress dialog opened here is closed only by onUpdateInfoSuccess or
                    // onUpdateInfoError.
                    ProgressDialogUtil.show(this);
                    submitFeedback();
                } else {
                    ToastManager.getInstance().show(getString(R.string.feedback_phone_length));
                }
            } else {
                ToastManager.getInstance().show(getString(R.string.error_network));
            }
        }
    }

    private void submitFeedback() {
        // Maps the checked category to a type code: feature 1, content 2, experience 3, bug 4. The
        // checkboxes are exclusive, so at most one branch applies, and while the button is enabled
        // one of them is checked.
        int type = 1;
        if (featureCheckBox != null && featureCheckBox.isChecked()) {
            type = 1;
        }
        if (contentCheckBox != null && contentCheckBox.isChecked()) {
            type = 2;
        }
        if (experienceCheckBox != null && experienceCheckBox.isChecked()) {
            type = 3;
        }
        if (bugCheckBox != null && bugCheckBox.isChecked()) {
            type = 4;
        }

        // Skips the null placeholder and any path whose file no longer exists, so only real files
        // are uploaded.
        ArrayList<File> fileList = new ArrayList<>();
        if (photoList != null && photoList.size() > 0) {
            for (int i = 0; i < photoList.size(); i++) {
                SNSImage image = photoList.get(i);
                if (image != null && image.image != null) {
                    File file = new File(image.image);
                    if (file != null && file.exists()) {
                        fileList.add(file);
                    }
                }
            }
        }
        // The phone is sent AES-encrypted. If encryption throws, the error is logged and an empty
        // string is sent, the same as when no phone was entered.
        String phone = "";
        if (phoneEdit != null && !TextUtils.isEmpty(phoneEdit.getEditableText().toString())) {
            try {
                phone = AesCipher.encrypt(phoneEdit.getEditableText().toString(), "YOUR_16_CHAR_KEY");
            } catch (Exception e) {
                Logger.logException(FeedbackActivity.class, e);
            }
        }
        presenter.submitFeedback(type, describeEdit.getEditableText().toString(), phone, fileList);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the last cell, when it is the null add tile, starts picking; tapping a photo cell
        // does nothing here.
        if (position == photoList.size() - 1 && photoList.get(position) == null && photoList.size() <= 3) {
            if (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                readExternalStorage();
            } else {
                // permission_storage defaults to true, so the first tap without permission shows
                // the explanatory request dialog. Both of that dialog's buttons store false, so
                // later taps go straight to the skip dialog.
                if (PreferenceHelper.getInstance().getBoolean("permission_storage", true)) {
                    showStoragePermissionDialog();
                } else {
                    showPermissionSkipDialog();
                }
            }
        }
    }

    /**
     * Compresses the picked image and inserts it just before the last entry, the placeholder; if
     * compression throws or yields no file, the original path is kept. Trimming index 3 drops the
     * placeholder when the third photo arrives: [a,b,null] plus c gives [a,b,c,null], and
     * remove(3) leaves [a,b,c].
     */
    public void packToList(String imagePath) {
        SNSImage image = new SNSImage();
        File file = new File(imagePath);
        try {
            File newFile = new Compressor(this).compressToFile(file);
            if (newFile != null && newFile.exists()) {
                imagePath = newFile.getAbsolutePath();
            }
        } catch (IOException e) {
            Logger.logException(FeedbackActivity.class, e);
        }
        image.image = imagePath;
        photoList.add(photoList.size() - 1, image);
        if (photoList.size() > 3) {
            photoList.remove(3);
        }
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one readExternalStorage passes to ImagePicker.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    try {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // Resolves the returned content URI to a file path through the MediaStore
                        // DATA column. Any exception inside this block, such as from a null cursor
                        // or a missing column, is logged and no photo is added.
                        Cursor cursor = managedQuery(uri, filePathColumn, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String imagePath = cursor.getString(column_index);
                        Logger.info(FeedbackActivity.class, "image selected path " + imagePath);
                        if (imagePath != null) {
                            packToList(imagePath);
                        }
                    } catch (Exception e) {
                        Logger.logException(FeedbackActivity.class, e);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes the progress dialog and the page, then toasts the server message, or the default
     * success text when the message is empty.
     */
    @Override
    public void onUpdateInfoSuccess(FeedbackUpdateInfoModel model, String message) {
        ProgressDialogUtil.dismiss();
        backOrFinish();
        ToastManager.getInstance().show(TextUtils.isEmpty(message)?getString(R.string.feedback_success):message);
    }

    /**
     * Only closes the progress dialog, so the page and its input stay for another attempt.
     */
    @Override
    public void onUpdateInfoError(String error) {
        ProgressDialogUtil.dismiss();
    }

    /**
     * Sends one page log record for this page: pageon is 1 from onStart and 2 from onStop, and
     * dateline is the current time in whole seconds.
     */
    private void createStatusBarView(int pageon) {
        LogBuilder.create(1)
                .addParam("pagevar", "feedback")
                .addParam("pageid", 0)
                .addParam("pageon", pageon)
                .addParam("loadtype", 0)
                .addParam("pagetxt","")
                .addParam("notes","")
                .addParam("dateline", System.currentTimeMillis() / 1000L)
                .send(this);
    }

    /**
     * While the description can scroll, asks the parent not to intercept touches, so a drag
     * scrolls the text rather than the page, and hands control back on ACTION_UP. Returning false
     * keeps the normal EditText touch handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.feedback_describe && canScrollText(describeEdit)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * scrollRange is how much taller the text layout is than the space between the compound
     * paddings. Example: layout 500, view 300 and paddings 20 and 20 give a visible 260 and a
     * range of 240, so it returns true. With a layout of 100 the range is -160, scrollY 0 fails
     * both checks, and it returns false.
     */
    private boolean canScrollText(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        return scrollRange != 0 && (scrollY > 0 || scrollY < scrollRange - 1);
    }

    private void showStoragePermissionDialog() {
        PermissionRequestDialog dialog = new PermissionRequestDialog(this);
        // Open starts the permission request, and skip shows the skip dialog.
        dialog.setPermissionTag("permission_storage")
                .setIconRes(R.drawable.permission_storage)
                .setTextRes(R.string.permission_storage_open)
                .setTipsRes(R.string.permission_storage_open_tips)
                .setButtonTextRes(R.string.permission_storage_open_text)
                .setOpenListener(FeedbackPermissionOpenListener.create(this))
                .setSkipListener(FeedbackPermissionSkipListener.create(this))
                .showDialog();
    }

    /**
     * Storing false makes later taps skip the request dialog and show the skip dialog instead.
     */
    void onStoragePermissionAgreed(String tag, View view) {
        ReadStoragePermissionHelper.requestReadExternalStorage(this);
        PreferenceHelper.getInstance().putBoolean("permission_storage", false);
    }

    /**
     * Shows the skip dialog right away and stores the same false flag as
     * onStoragePermissionAgreed.
     */
    void onStoragePermissionSkipped(String tag, View view) {
        showPermissionSkipDialog();
        PreferenceHelper.getInstance().putBoolean("permission_storage", false);
    }

    /**
     * Shifts the dialog up by half the decor view's top on screen, so a window starting at y=80
     * gives a y offset of -40. Its jump button opens PermissionSettingActivity.
     */
    private void showPermissionSkipDialog() {
        PermissionSkipDialog dialog = new PermissionSkipDialog(this);
        dialog.setPermissionTag("permission_storage");
        dialog.setJumpListener(this::onPermissionSettingClicked);
        int[] location = new int[2];
        getWindow().getDecorView().getLocationOnScreen(location);
        dialog.setYOffset(-location[1] / 2);
        dialog.showWithTimeout();
    }

    void onPermissionSettingClicked(String tag, View view) {
        startActivity(new Intent(this, PermissionSettingActivity.class));
    }

    /**
     * Reached through ReadStoragePermissionHelper once permission is granted, or directly from
     * onItemClick when permission is already held.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void readExternalStorage() {
        ImagePicker.pickImage(this, 100);
    }

    /**
     * Called when the runtime request is refused, and falls back to the skip dialog that links to
     * the permission settings.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void readExternalStorageDenied() {
        showPermissionSkipDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to ReadStoragePermissionHelper, which calls readExternalStorage or
        // readExternalStorageDenied.
        ReadStoragePermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
