/*
 * Screen where the user enters a phone number and a remark to add a family member, either typing
 * the number or picking it from the contacts app, and hands both to MemberAddPresenter when the
 * send button is tapped. Two text watchers recolor the send button, and the remark watcher also
 * caps the remark's length. The presenter calls back through setPhoneTv, setRemarkTv,
 * addMemberSuccess or simpleFinish. Picking a contact first checks READ_CONTACTS: without it, a
 * rationale dialog is shown until answered, which the permission_contacts preference tracks. After
 * that, a skip dialog offers permission settings instead. The picker's result returns under
 * request code 1 and goes to the presenter.
 */
package com.cmic.mmnews.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.family.R;
import com.cmic.mmnews.mvp.member.MemberAddPresenter;
import com.cmic.mmnews.mvp.view.AddMemberView;
import com.cmic.mmnews.widget.PermissionRequestDialog;
import com.cmic.mmnews.widget.PermissionSkipDialog;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 功能描述：添加成员
 */
@RuntimePermissions
public class AddMemberActivity extends SwiperBackActivity<MemberAddPresenter>
        implements View.OnClickListener, AddMemberView {

    private ImageView backBtn;
    private ImageView recorderBtn;
    private EditText phoneEdt;
    private EditText remarkEdt;
    private TextView sendBtn;
    /**
     * Home id read from the homeid extra, -1 when the extra is absent; it is passed on unchanged
     * to the success screen.
     */
    private int homeId;
    /**
     * Limit on the remark's encoded byte length, not its character count; see trimRemarkToLimit.
     */
    private int maxRemarkLength = 20;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_add_member;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        backBtn = (ImageView) findViewById(R.id.back_btn);
        phoneEdt = (EditText) findViewById(R.id.phone_edt);
        recorderBtn = (ImageView) findViewById(R.id.open_phone_recorder_btn);
        remarkEdt = (EditText) findViewById(R.id.remark_edt);
        sendBtn = (TextView) findViewById(R.id.btn_add_member_send);
        backBtn.setOnClickListener(this);
        recorderBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        // Both watchers apply the same rule: the button looks enabled only with an 11-character
        // phone and a non-empty remark. The colors are only visual, and onClick sends no matter
        // which color is shown.
        phoneEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the raw length of the new phone text, so 11 characters that include spaces
                // also pass, while the remark is checked after trimming.
                if (s.length() == 11
                        && !TextUtils.isEmpty(remarkEdt.getText().toString().trim())) {
                    sendBtn.setBackground(getResources().getDrawable(R.drawable.bg_btn_light));
                    sendBtn.setTextColor(getResources().getColor(R.color.font_color));
                } else {
                    sendBtn.setBackground(getResources().getDrawable(R.drawable.bg_btn_dark));
                    sendBtn.setTextColor(getResources().getColor(R.color.font_color_grey));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        remarkEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the phone watcher, but here the phone is trimmed and the remark is
                // tested untrimmed, so a remark made only of spaces lights the button.
                if (phoneEdt.getText().toString().trim().length() == 11
                        && !TextUtils.isEmpty(s.toString())) {
                    sendBtn.setBackground(getResources().getDrawable(R.drawable.bg_btn_light));
                    sendBtn.setTextColor(getResources().getColor(R.color.font_color));
                } else {
                    sendBtn.setBackground(getResources().getDrawable(R.drawable.bg_btn_dark));
                    sendBtn.setTextColor(getResources().getColor(R.color.font_color_grey));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    // trimRemarkToLimit calls setText on this same field, which runs these
                    // watchers again; the repetition stops once the encoded remark is within
                    // maxRemarkLength.
                    trimRemarkToLimit(s, maxRemarkLength);
                }
            }
        });
        // A missing homeid extra yields the default -1; if reading throws, the catch only logs and
        // homeId keeps its field default of 0.
        if(getIntent() != null) {
            try {
                homeId = getIntent().getIntExtra("homeid", -1);
            } catch (Exception e) {
                Logger.logException(AddMemberActivity.class, e);
            }
        }
    }

    @Override
    public void initPresenter() {
        presenter = new MemberAddPresenter(this, this);
        // The presenter receives the launch extras, which are null if the activity was started
        // without any.
        presenter.initialize(getIntent().getExtras());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 matches the request started by openPhoneRecorder; a cancelled pick (not
        // RESULT_OK) is ignored.
        if(requestCode == 1 && resultCode == RESULT_OK) {
            presenter.onContactPicked(data);
        }
    }

    @Override
    public void addMemberSuccess() {
        // Phone and remark are read back from the fields at success time. The extra keys match the
        // ones AddResultActivity reads, where inphone is parsed as a long.
        Intent intent = new Intent();
        intent.putExtra("homeid", homeId);
        intent.putExtra("inphone", phoneEdt.getText().toString().trim());
        intent.putExtra("remark", remarkEdt.getText().toString().trim());
        Router.getInstance().navigate(this, "mmnews://family/invitesuccess", intent);
        backOrFinish();
    }

    @Override
    public void setPhoneTv(String phone){
        phoneEdt.setText(phone);
    }

    @Override
    public void setRemarkTv(String remark){
        remarkEdt.setText(remark);
    }

    @Override
    public void simpleFinish() {
        backOrFinish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.open_phone_recorder_btn) {
            pickPhoneFromContacts();
        } else if (id == R.id.btn_add_member_send) {
            // No check happens here: the button's color does not block this call, so both trimmed
            // values reach the presenter whatever their state.
            presenter.addMember(phoneEdt.getText().toString().trim()
                    , remarkEdt.getText().toString().trim());
        } else if (id == R.id.back_btn) {
            backOrFinish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ContactsPermissionHelper sends the result on to openPhoneRecorder or
        // denyOpenPhoneRecorder.
        ContactsPermissionHelper.onContactsPermissionResult(this, requestCode, grantResults);
    }

    private void pickPhoneFromContacts() {
        // The permission_contacts preference defaults to true and is set false once the rationale
        // dialog is answered either way. Until then each denied tap shows the rationale;
        // afterwards taps go straight to the skip dialog.
        if (checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (PreferenceHelper.getInstance().getBoolean("permission_contacts", true)) {
                showPermissionRationale();
            } else {
                showPermissionSkipDialog();
            }
        } else {
            openPhoneRecorder();
        }
    }

    private void showPermissionRationale() {
        PermissionRequestDialog dialog = new PermissionRequestDialog(this);
        dialog.setPermissionTag("permission_contacts");
        dialog.setIconRes(R.drawable.permission_contacts);
        dialog.setTextRes(R.string.permission_contacts_open);
        dialog.setTipsRes(R.string.permission_contacts_open_tips);
        dialog.setButtonTextRes(R.string.permission_contacts_open_text);
        dialog.setOpenListener(this::onRationaleConfirm);
        dialog.setSkipListener(this::onRationaleDecline);
        dialog.showDialog();
    }

    /**
     * Starts the runtime request, whose result comes back through onRequestPermissionsResult; the
     * flag is cleared so the rationale is not shown again.
     */
    void onRationaleConfirm(String notes, final View v) {
        ContactsPermissionHelper.requestContactsPermission(this);
        PreferenceHelper.getInstance().putBoolean("permission_contacts", false);
    }

    /**
     * Declining the rationale still clears the flag, so the next tap without permission goes
     * straight to the skip dialog.
     */
    void onRationaleDecline(String notes, final View v) {
        showPermissionSkipDialog();
        PreferenceHelper.getInstance().putBoolean("permission_contacts", false);
    }

    private void showPermissionSkipDialog() {
        PermissionSkipDialog dialog = new PermissionSkipDialog(this);
        dialog.setPermissionTag("permission_contacts");
        dialog.setJumpListener(this::openPermissionSettings);
        // Shifts the dialog up by half the decor view's top offset on screen; for example, a decor
        // top at 60 px gives a Y offset of -30.
        int[] localtion = new int[2];
        getWindow().getDecorView().getLocationOnScreen(localtion);
        dialog.setYOffset(-localtion[1]/2);
        dialog.showWithTimeout();
    }

    void openPermissionSettings(String notes, final View v) {
        try {
            // The settings screen is looked up by class name at runtime; if that class is absent,
            // the exception is printed and nothing opens.
            startActivity(new Intent(this, Class.forName("com.cmic.mmnews.mycenter.activity.PermissionSettingActivity")));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * When permission is not yet granted, this runs through requestContactsPermission. It is
     * called directly only after the permission check has passed.
     */
    @NeedsPermission(Manifest.permission.READ_CONTACTS)
    public void openPhoneRecorder() {
        // Request code 1 is what onActivityResult checks before passing the chosen contact to the
        // presenter.
        startActivityForResult(new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI),1);
    }

    @OnPermissionDenied(Manifest.permission.READ_CONTACTS)
    public void denyOpenPhoneRecorder(){
        // A denial in the system dialog leads to the same skip dialog that offers to open
        // permission settings.
        showPermissionSkipDialog();
    }

    /**
     * Enforces maxLength on the remark's encoded byte length. Example: with two bytes per Chinese
     * character, 12 such characters give 24 bytes, over 20, so the first 20 bytes (10 characters)
     * are decoded and written back. When the cut text mixes Chinese characters and letters, one
     * more character is dropped from its end. A toast then reports the limit.
     */
    private void trimRemarkToLimit(Editable s, int maxLength) {
        try {
            int selectionEndSource = Selection.getSelectionEnd(s);
            // The text is trimmed before encoding, so leading and trailing spaces do not count
            // toward the limit, though they stay in the field when no cut happens.
            byte[] buffer = StringUtils.toGb2312Bytes(s.toString().trim());
            if (buffer.length > maxLength) {
                String remarkTrimed = StringUtils.fromGb2312Bytes(StringUtils.subBytes(buffer, 0, maxLength));
                boolean isChinese = StringUtils.containsChinese(remarkTrimed);
                boolean isEngish = StringUtils.containsLetter(remarkTrimed);
                if (isChinese && isEngish) {
                    //同时含中文和英文时，去掉最后一个字符
                    remarkTrimed = remarkTrimed.substring(0, remarkTrimed.length() - 1);
                    remarkEdt.setText(remarkTrimed);
                } else {
                    remarkEdt.setText(remarkTrimed);
                }
                Editable editable = remarkEdt.getText();
                // The cursor returns to its old end position, clamped to the new length; for
                // example, a cursor at 24 when the text shrinks to 10 characters is placed at 10.
                selectionEndSource = selectionEndSource > editable.length() ? editable.length() : selectionEndSource;
                Selection.setSelection(editable, selectionEndSource);
                ToastManager.getInstance().show("最大支持输入20个字符");
            }
        } catch (Exception e) {
            // Any failure while encoding, decoding or resetting the text is logged and not
            // rethrown.
            Logger.logException(AddMemberActivity.class, e);
        }
    }

}
