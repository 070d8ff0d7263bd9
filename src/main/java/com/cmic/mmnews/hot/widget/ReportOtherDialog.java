/*
 * Second report screen where the user types a reason. Commit stays disabled until the input is
 * non-empty and then posts a TwoStringEvent pairing the category text passed in with the typed
 * text. The back icon only dismisses.
 */
package com.cmic.mmnews.hot.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.events.TwoStringEvent;

public class ReportOtherDialog extends Dialog implements TextWatcher, View.OnClickListener {
    private TextView commitView;
    private EditText inputEdit;
    private ImageView backView;

    private String reportContent;//举报的分类

    public ReportOtherDialog(@NonNull Context context, String reportContent) {
        super(context);
        initWindow();
        initViews();
        // Assigned after initViews, which does not read it; it is read only when commit is tapped.
        this.reportContent = reportContent;
    }

    private void initWindow() {
        setContentView(R.layout.dialog_report_other);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
    }

    private void initViews() {
        commitView = (TextView) findViewById(R.id.news_report_tv_commit);
        inputEdit = (EditText) findViewById(R.id.news_report_edt_input);
        backView = (ImageView) findViewById(R.id.news_report_iv_back);

        commitView.setOnClickListener(this);
        backView.setOnClickListener(this);
        inputEdit.addTextChangedListener(this);

        // Applies the empty-input state once at start, since the watcher fires only on later
        // edits.
        afterTextChanged(inputEdit.getEditableText());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.news_report_tv_commit) {
            //点击“提交”
            EventBusManager.getInstance().post(new TwoStringEvent(reportContent, inputEdit.getText().toString()));
        } else if (v.getId() == R.id.news_report_iv_back) {
            //点击icon 回退
            dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any character, whitespace included, counts: a non-zero length lights the button, makes
        // its text white and enables it, and zero restores the dark style and disables it.
        int res = s.length() > 0 ? R.drawable.bg_news_report_commit_light : R.drawable.bg_news_report_commit_dark;
        int colorRes = s.length() > 0 ? R.color.white : R.color.network_uers;
        commitView.setBackgroundResource(res);
        commitView.setTextColor(getContext().getResources().getColor(colorRes));
        commitView.setEnabled(s.length() > 0);
    }
}
