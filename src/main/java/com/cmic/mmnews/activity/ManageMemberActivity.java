/*
 * Lets the user edit the remark name of one family member and, when isMaster is 1, delete that
 * member. initViews reads the member's data from intent extras and shows either the phone number
 * or the WeChat nickname. It also attaches a TextWatcher that enables saving only for a real
 * change and caps the remark length. Save and delete clicks call ManageMemberPresenter behind a
 * progress dialog; its success callbacks dismiss the dialog, show a toast and close the screen,
 * while the failure callbacks only dismiss it. onStart and onStop report page show (1) and close
 * (2) for the current homeId.
 */
package com.cmic.mmnews.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.dialog.PlusDialog;
import com.cmic.mmnews.dialog.PlusDialogListener;
import com.cmic.mmnews.family.R;
import com.cmic.mmnews.mvp.member.ManageMemberPresenter;
import com.cmic.mmnews.mvp.model.ManageMemberModel;
import com.cmic.mmnews.mvp.view.ManageMemberView;

/**
 * 功能: 管理家庭成员（修改备注、删除成员）
 */
public class ManageMemberActivity extends SwiperBackActivity<ManageMemberPresenter> implements View.OnClickListener, ManageMemberView {
    private ImageView backButton;     // 返回键
    private TextView phoneValueView;
    private TextView phoneLabel;
    private EditText remarkEdit;
    private TextView saveButton;      // 保存按钮
    private TextView deleteButton;    // 删除家庭成员按钮
    /**
     * Set only by enableSaveButton and disableSaveButton; the save click is ignored while this is
     * false.
     */
    private boolean remarkChanged;    // 备注是否修改

    /**
     * 0 hides the delete button and 1 shows it; any other value leaves the layout's default
     * visibility.
     */
    private int isMaster;
    private int homeId;
    private String phone;
    private String remark;
    private String wxNickname;
    /**
     * Holds the trimmed edit text, updated only when the text is non-empty and differs from the
     * original remark.
     */
    private String newRemark;        // 新的备注
    private String lastInput;        // 输入改变前的内容

    /**
     * This limit is compared against the byte length returned by StringUtils.toGb2312Bytes, not
     * against the character count.
     */
    private int maxRemarkLength = 20;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_manage_member;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        backButton = findViewById(R.id.iv_manage_back);
        remarkEdit = findViewById(R.id.edit_remark_name);
        phoneValueView = findViewById(R.id.tv_phone_number);
        saveButton = findViewById(R.id.tv_remark_save);
        deleteButton = findViewById(R.id.tv_delete_family);
        phoneLabel = findViewById(R.id.tv_phone);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // 解析intent中的参数
        if (getIntent() != null) {
            try {
                isMaster = getIntent().getIntExtra("ismaster", 0);
                homeId = getIntent().getIntExtra("homeid", 0);
                phone = getIntent().getStringExtra("phone");
                remark = getIntent().getStringExtra("remark");
                wxNickname = getIntent().getStringExtra("wx_nickname");
            } catch (Exception e) {
                Logger.logException(ManageMemberActivity.class, e);
            }
        }

        // 显示电话号码
        // 如果是微信登录，或微信昵称不为空，则显示微信昵称
        int loginType = PreferenceHelper.getInstance().getInt("login_type", 0);
        // The phone number shows only when the login type is not 1 and no nickname came in; e.g.
        // login type 0 with nickname "abc" still shows "abc" under the nickname label.
        if (loginType != 1 && TextUtils.isEmpty(wxNickname)) {
            phoneValueView.setText(phone);
            phoneLabel.setText(getResources().getString(R.string.phone_number));
        } else {
            phoneValueView.setText(wxNickname);
            phoneLabel.setText("昵称：");
        }

        //  显示当前备注名称
        remarkEdit.setText(remark);
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 记录输入改变前的文本
                lastInput = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both sides are trimmed, so with original remark "Mom", typing "Mom " keeps
                // saving disabled, while "Mum" enables it and stores "Mum".
                if (!TextUtils.isEmpty(s.toString()) &&
                        !(s.toString().trim().equals(remark.trim()))) {
                    newRemark = s.toString().trim();
                    enableSaveButton();
                } else {
                    disableSaveButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text needs no length check.
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    return;
                }

                // limitInputLength may call setText, which re-enters this watcher with the
                // shortened text.
                limitInputLength(s, maxRemarkLength);
            }
        });

        // 判断能否显示删除按钮，对于非家庭组master，不能删除成员
        if (isMaster == 0) {
            deleteButton.setVisibility(View.GONE);
        } else if (isMaster == 1){
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 截取输入的备注，保证不超过最大输入长度
     */
    private void limitInputLength(Editable s, int maxRemarkLength) {
        try {
            //获取光标位置
            int selectionEnd = Selection.getSelectionEnd(s);
            byte[] bytes = StringUtils.toGb2312Bytes(s.toString().trim());
            int byteLength = bytes.length;
            if (byteLength > maxRemarkLength) {
                // Keeps the first maxRemarkLength bytes and decodes them back to a string.
                byte[] subBytes = StringUtils.subBytes(bytes, 0, maxRemarkLength);
                String result = StringUtils.fromGb2312Bytes(subBytes);

                // 截取后的内容同时含中文和英文时，再截掉最后一个字符
                boolean bContainsChinese = StringUtils.containsChinese(result);
                boolean bContainsLetter = StringUtils.containsLetter(result);

                // When the truncated text mixes Chinese characters and letters, one more trailing
                // character is removed before the text is set.
                if (bContainsChinese && bContainsLetter) {
                    result = result.substring(0, result.length() - 1);
                    remarkEdit.setText(result);
                } else {
                    remarkEdit.setText(result);
                }

                //新光标位置
                Editable newable = remarkEdit.getText();
                //设置新光标所在的位置
                Selection.setSelection(newable, (selectionEnd > newable.length()) ? newable.length() : selectionEnd);

                ToastManager.getInstance().show("最大支持输入20个字符");
            }
        } catch (Exception e) {
            Logger.logException(ManageMemberActivity.class, e);
        }
    }

    @Override
    public void initPresenter() {
        presenter = new ManageMemberPresenter(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 1 reports the page as shown; onStop sends 2 for the same homeId.
        presenter.logMemberManagePage(1, homeId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.logMemberManagePage(2, homeId);
    }

    @Override
    public void onSetRemarkSuccess(ManageMemberModel manageMemberModel) {
        ProgressDialogUtil.dismiss();
        ToastManager.getInstance().show("备注修改成功");
        backOrFinish();
    }

    /**
     * Only dismisses the dialog, leaving the screen open with the entered remark.
     */
    @Override
    public void onSetRemarkFailed(String errorMsg) {
        ProgressDialogUtil.dismiss();
    }

    @Override
    public void onDeleteFamilySuccess(ManageMemberModel manageMemberModel) {
        ProgressDialogUtil.dismiss();
        ToastManager.getInstance().show("删除成功");
        backOrFinish();
    }

    @Override
    public void onDeleteFamilyFailed(String failedMsg) {
        ProgressDialogUtil.dismiss();
    }

    @Override
    public void simpleFinish() {
        backOrFinish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_manage_back) {
            backOrFinish();
        } else if (id == R.id.tv_remark_save) {     // 向服务端发送请求，保存用户的设置
            // Nothing is sent unless the text differs from the original remark; the keyboard is
            // hidden before the progress dialog appears.
            if (remarkChanged) {
                hideKeyboard();
                ProgressDialogUtil.show(this);
                presenter.setRemark(homeId, phone, newRemark);
            }
        } else if (id == R.id.tv_delete_family) {  // 删除家庭成员
            // Deletion needs confirmation: only onConfirm shows the progress dialog and sends the
            // request, and cancel does nothing.
            PlusDialog build = new PlusDialog.PlusDialogBuilder(this)
                    .setTitle("确定删除该家庭成员吗？")
                    .setCancelText("取消")
                    .setOkText("确定")
                    .setListener(new PlusDialogListener() {
                        @Override
                        public void onConfirm() {
                            ProgressDialogUtil.show(getApplicationContext());
                            presenter.deleteFamily(homeId, phone);
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).build();
            build.show();
        }
    }

    // 隐藏键盘
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Marks the remark as unchanged and gives the save button the dark background;
     * enableSaveButton does the opposite with the light one.
     */
    private void disableSaveButton() {
        remarkChanged = false;
        saveButton.setBackgroundResource(R.drawable.bg_btn_dark);
    }

    private void enableSaveButton() {
        remarkChanged = true;
        saveButton.setBackgroundResource(R.drawable.bg_btn_light);
    }
}
