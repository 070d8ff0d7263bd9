/*
 * Bottom-anchored dialog in which the user types a new nickname. The constructor inflates the
 * layout, limits the input through CharLimitFilter, and wires the buttons, the text watcher and
 * the keyboard's Done action back to this object. Both the confirm button and Done run
 * validateInput, which shows a toast and blocks empty names or names under 4 weighted units,
 * before passing the raw text to the SubmitListener. Only the cancel button dismisses the dialog
 * here.
 */
package com.cmic.mmnews.mycenter.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.mycenter.R;
import com.cmic.mmnews.mycenter.utils.CharLimitFilter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class NickNameDialog extends Dialog implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    private EditText nickNameEdit;
    private ImageView clearButton;

    public interface SubmitListener {
        void onSubmit(String nickName);
    }

    private SubmitListener submitListener;

    public NickNameDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.view_nickname_edit);
        // Taps outside the dialog do not close it.
        this.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;//底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //宽度填满全屏
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  //高度自适应
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_sure).setOnClickListener(this);
        nickNameEdit = (EditText) findViewById(R.id.dialog_edit);
        // CharLimitFilter receives 24 (12 * 2) and true; getNickNameLength counts each CJK
        // ideograph as 2 units.
        nickNameEdit.setFilters(new InputFilter[]{new CharLimitFilter(12 * 2, true)});
        clearButton = (ImageView) findViewById(R.id.del_btn);
        clearButton.setOnClickListener(this);
        nickNameEdit.addTextChangedListener(this);
        nickNameEdit.setOnEditorActionListener(this);

        // Clearing these flags lets the window take focus and use the input method, and
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard when the dialog appears.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }


    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        int i = view.getId();
        if (i == R.id.dialog_cancel) {
            dismiss();

        } else if (i == R.id.dialog_sure) {
            // validateInput returns true on bad input, so submit runs only when it returns false;
            // the dialog stays open in both cases.
            if (!validateInput()) {
                if (submitListener != null) {
                    submitListener.onSubmit(nickNameEdit.getText().toString());
                }
            }

        }
        // This is a separate if, not part of the chain above, and it matches only the clear
        // button.
        if (i == R.id.del_btn) {
            nickNameEdit.setText("");
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public NickNameDialog clearInput(String nickName) {
        nickNameEdit.setText("");
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button shows only while the field holds at least one character.
        clearButton.setVisibility(!TextUtils.isEmpty(s) && s.length() > 0 ? View.VISIBLE : View.GONE);

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Bad input consumes Done and leaves the keyboard up, while good input hides the keyboard
        // and then submits; any other action returns false so default handling goes on.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (validateInput()) {
                return true;
            }
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
            }
            if (submitListener != null) {
                submitListener.onSubmit(nickNameEdit.getText().toString());
            }
            return true;
        }
        return false;
    }

    /**
     * 校验用户输入内容是否符合规范
     *
     * @return 不符合规范时返回true
     */
    private boolean validateInput() {
        // 不符合规范时吐司提示并返回true
        boolean ret = false;
        // 判断为空
        if (TextUtils.isEmpty(nickNameEdit.getText().toString())) {
            ToastManager.getInstance().show(getContext().getString(R.string.input_correct_info));
            ret = true;
        }
        // 长度小于4时提示用户
        else if (getNickNameLength(nickNameEdit.getText().toString()) < 4) {
            ToastManager.getInstance().show(getContext().getString(R.string.input_correct_nick_name));
            ret = true;
        }
        return ret;
    }

    /**
     * 获取字符串的长度，如果有中文，则每个中文字符计为2位
     *
     * @param value 指定的字符串
     * @return 字符串的长度
     */
    private int getNickNameLength(String value) {
        // Example: "ab中" counts 1 + 1 + 2 = 4, which is exactly the minimum validateInput accepts.
        int valueLength = 0;
        String chinese = "[\u4e00-\u9fa5]";
        /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
        for (int i = 0; i < value.length(); i++) {
            /* 获取一个字符 */
            String temp = value.substring(i, i + 1);
            // Each one-char substring is tested against the CJK range. Anything else counts 1 per
            // UTF-16 unit, so a character stored as a surrogate pair counts 2.
            if (temp.matches(chinese)) {
                /* 中文字符长度为2 */
                valueLength += 2;
            } else
            /* 其他字符长度为1 */
            {
                valueLength += 1;
            }
        }
        return valueLength;
    }
}
