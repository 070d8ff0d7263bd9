/*
 * Displays a nickname in a text view with an edit button beside it. Both views are found in
 * initViews from the merged layout. Beyond display, the only behavior is the button click, which
 * onClick forwards to the registered OnEditClickListener together with this view; the attribute
 * and listener hooks are left empty.
 */
package com.cmic.mmnews.mycenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.BaseLinearLayout;
import com.cmic.mmnews.mycenter.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class NickNameTextView extends BaseLinearLayout implements View.OnClickListener {

    private TextView nameTextView;
    private Button editButton;
    private OnEditClickListener editClickListener;

    /**
     * Receives the whole nickname view as the first argument and the clicked button as the second,
     * so one listener can serve several of these views.
     */
    public interface OnEditClickListener {
        void onEditClick(View nickNameView, View view);
    }

    public NickNameTextView(Context context) {
        super(context);
    }

    public NickNameTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NickNameTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getStyleables() {
        return R.styleable.NickNameTextView;
    }

    @Override
    protected void applyAttributes(TypedArray typedArray) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.merge_nick_name_textview_layout;
    }

    @Override
    protected void initViews() {
        nameTextView = (TextView) findViewById(R.id.tv_nick_name);
        editButton = (Button) ViewUtils.findViewAndSetClick(this, R.id.btn_edit_nick_name, this);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Needs initViews to have run, since nameTextView is only assigned there.
     */
    public void setNickName(String nickName) {
        nameTextView.setText(nickName);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Clicks are dropped while no listener is set; the trace enter and exit calls still wrap
        // every click, since there is no early return.
        if (v.getId() == R.id.btn_edit_nick_name && editClickListener != null) {
            editClickListener.onEditClick(this, v);
        }

        NBSEventTraceEngine.onClickEventExit();
    }

    public void setOnEditClickListener(OnEditClickListener listener) {
        editClickListener = listener;
    }
}
