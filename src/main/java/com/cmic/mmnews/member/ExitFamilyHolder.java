/*
 * Binds the row that holds the exit-family button; the row shows no member data.
 */
package com.cmic.mmnews.member;

import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.family.R;
import com.cmic.mmnews.model.MemberBean;
import com.cmic.mmnews.value.Sentinel;

public class ExitFamilyHolder extends BaseViewHolder<MemberBean> {
    private TextView exitBtn;

    public ExitFamilyHolder(View itemView) {
        super(itemView);

        exitBtn = (TextView) ViewUtils.findViewAndSetClick(itemView, R.id.exit_family_btn, this);
    }

    @Override
    public void bind(int pos, MemberBean item) {
        super.bind(pos, item);

    }

    @Override
    public void onClick(View v) {
        // Posts a new Sentinel on the event bus and leaves the next step to its subscribers. This
        // override does not call super.onClick.
        if (v.getId() == R.id.exit_family_btn) {
            EventBusManager.getInstance().post(new Sentinel());
        }
    }

}
