/*
 * Bottom report dialog with six toggle items, an Other entry and a commit button. Each item's
 * checked state lives in its view tag as a Boolean, and no tag means unchecked.
 * refreshCheckedState repaints from those tags and enables commit only when at least one item is
 * checked. Commit posts a TwoStringEvent with the joined item texts and a null second string.
 * Other opens ReportOtherDialog with the same selection, and dismissing this dialog dismisses that
 * one as well.
 */
package com.cmic.mmnews.hot.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.events.TwoStringEvent;

public class ReportDefaultDailog extends Dialog implements View.OnClickListener {

    private TextView item1, item2, item3, item4, item5, item6, commitView, otherView;
    private ReportOtherDialog otherDialog;

    public ReportDefaultDailog(@NonNull Context context) {
        super(context);
        initWindow();
        initViews();
    }

    private void initWindow() {
        // The layout must be set here, before initViews, whose findViewById calls read it.
        setContentView(R.layout.dialog_report_defualt);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        // An empty drawable replaces the window's default dialog background.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
    }

    private void initViews() {
        item1 = (TextView) findViewById(R.id.news_report_item_1);
        item2 = (TextView) findViewById(R.id.news_report_item_2);
        item3 = (TextView) findViewById(R.id.news_report_item_3);
        item4 = (TextView) findViewById(R.id.news_report_item_4);
        item5 = (TextView) findViewById(R.id.news_report_item_5);
        item6 = (TextView) findViewById(R.id.news_report_item_6);

        otherView = (TextView) findViewById(R.id.news_report_tv_other);
        commitView = (TextView) findViewById(R.id.news_report_tv_commit);

        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        item4.setOnClickListener(this);
        item5.setOnClickListener(this);
        item6.setOnClickListener(this);

        otherView.setOnClickListener(this);
        commitView.setOnClickListener(this);

        // No tags are set yet, so every item starts unchecked and commit starts disabled.
        refreshCheckedState();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.news_report_tv_commit) {//点击了提交
            // Posting does not dismiss the dialog.
            EventBusManager.getInstance().post(new TwoStringEvent(getSelectedText(), null));
        } else if (v.getId() == R.id.news_report_tv_other) {//点击举报其它
            // If the previous dialog is still showing, it is reused as it is.
            if (otherDialog == null || !otherDialog.isShowing()) {
                // Created again on each open so it carries the current selection.
                otherDialog = new ReportOtherDialog(v.getContext(), getSelectedText());
            }
            otherDialog.show();
        } else {//点了item
            Boolean isChecked = (Boolean) v.getTag();
            // A missing or false tag becomes true, and true becomes false.
            v.setTag(isChecked != null && isChecked ? false : true);
            refreshCheckedState();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (otherDialog != null && otherDialog.isShowing()) {
            otherDialog.dismiss();
        }
    }

    private void refreshCheckedState() {
        TextView[] itemViews = new TextView[]{item1, item2, item3, item4, item5, item6};
        boolean anySelected = false;
        for (int i = 0; i < itemViews.length; i++) {
            Boolean isChecked = (Boolean) itemViews[i].getTag();
            isChecked = isChecked == null ? false : isChecked;
            //设置背景
            int res = isChecked ? R.drawable.bg_news_report_check : R.drawable.bg_news_report_uncheck;
            itemViews[i].setBackgroundResource(res);
            //记录是否有选中项
            if (!anySelected) {
                if (isChecked) anySelected = true;
            }
        }
        //更新提交按钮
        int res = anySelected ? R.color.color_btn_attention : R.color.color_text_topic;
        commitView.setTextColor(commitView.getResources().getColor(res));
        commitView.setEnabled(anySelected);
    }

    /**
     * Joins checked item texts in item order with commas and drops the trailing comma. For
     * example, items 2 and 5 checked give "text2,text5"; none checked gives an empty string.
     */
    private String getSelectedText() {
        TextView[] itemViews = new TextView[]{item1, item2, item3, item4, item5, item6};
        String text = "";
        for (int i = 0; i < itemViews.length; i++) {
            Boolean isChecked = (Boolean) itemViews[i].getTag();
            isChecked = isChecked == null ? false : isChecked;
            text = isChecked ? text + itemViews[i].getText() + "," : text;
        }
        text = text.endsWith(",") ? text.substring(0, text.length() - 1) : text;
        return text;
    }
}
