/*
 * Binds one pending join request: a message naming the requester, plus deny and accept buttons.
 * The bound member is kept so that a tap can post a PairValue holding the decision and that
 * member's id on the event bus, for a subscriber to act on.
 */
package com.cmic.mmnews.member;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.family.R;
import com.cmic.mmnews.model.MemberBean;
import com.cmic.mmnews.util.StringMasker;
import com.cmic.mmnews.value.PairValue;

import java.net.URLDecoder;

public class RequestMsgHolder extends BaseViewHolder<MemberBean> {
    private TextView reqMsgTv;
    private TextView denyBtn;
    private TextView sureBtn;

    private MemberBean member;

    public RequestMsgHolder(View itemView) {
        super(itemView);

        reqMsgTv = (TextView) itemView.findViewById(R.id.req_msg_tv);
        denyBtn = (TextView) ViewUtils.findViewAndSetClick(itemView, R.id.deny_btn, this);
        sureBtn = (TextView) ViewUtils.findViewAndSetClick(itemView, R.id.sure_btn, this);
    }

    @Override
    public void bind(int pos, MemberBean item) {
        super.bind(pos, item);
        member = item;
        if (null != item) {
            // Remarks arrive URL-encoded, as in MemberHolder; a null or undecodable one is kept.
            String remark = item.remark;
            try {
                remark = URLDecoder.decode(item.remark, "UTF-8");
            } catch (Exception e) {
            }
            // An empty remark after decoding falls back to the masked phone. This includes a null
            // remark, where decode throws and the empty catch ignores it.
            if (TextUtils.isEmpty(remark)) {
                remark = StringMasker.maskMiddle(item.phone);
            }
            String msg = "";
            if(!TextUtils.isEmpty(item.wxName)){
                // The name is wrapped in an orange font tag and followed by the nickname, or the
                // masked phone, in brackets, then the req_msg string. Html.fromHtml renders the
                // markup.
                msg = "<font color='#f65913'>" + remark + "</font>("+item.wxName+")" + context.getString(R.string.req_msg);
            } else {
                msg = "<font color='#f65913'>" + remark + "</font>("+StringMasker.maskMiddle(item.phone)+")" + context.getString(R.string.req_msg);
            }
            reqMsgTv.setText(Html.fromHtml(msg));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.deny_btn) {
            // false means deny and true means accept. Both read member.id, so bind must first have
            // run with a non-null item.
            EventBusManager.getInstance().post(new PairValue(false, member.id));
        } else if (id == R.id.sure_btn) {
            EventBusManager.getInstance().post(new PairValue(true, member.id));
        }
    }

}
