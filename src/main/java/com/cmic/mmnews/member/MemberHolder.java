/*
 * Binds one family member row: display name, master badge, nickname or masked phone, and which
 * action views show. bind keeps the item in a field that onClick reads, so a tap acts on the last
 * bound member. Tapping a member with instate 1 who is not the current user opens the
 * manage-member page with that member's details. Otherwise, a tap on the request button shares
 * using the member's phone parsed as a number.
 */
package com.cmic.mmnews.member;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.family.R;
import com.cmic.mmnews.logic.b.ShareManager;
import com.cmic.mmnews.model.MemberBean;
import com.cmic.mmnews.util.StringMasker;

import java.net.URLDecoder;

public class MemberHolder extends BaseViewHolder<MemberBean> {

    private TextView nameTv;
    private TextView masterLogo;
    private TextView phoneTv;
    private ImageView wechatReqBtn;
    private ImageView readyReqIv;
    private ImageView arrowIcon;

    private MemberBean member;

    public MemberHolder(View itemView) {
        super(itemView);

        nameTv = (TextView) itemView.findViewById(R.id.member_name_tv);
        masterLogo = (TextView) itemView.findViewById(R.id.master_logo);

        phoneTv = (TextView) itemView.findViewById(R.id.member_phone_tv);
        readyReqIv = (ImageView) itemView.findViewById(R.id.ready_req_iv);

        arrowIcon = (ImageView) itemView.findViewById(R.id.arrow_icon);

        wechatReqBtn = (ImageView) ViewUtils.findViewAndSetClick(itemView, R.id.wechat_req_btn, this);
    }

    @Override
    public void bind(int pos, MemberBean item) {
        super.bind(pos, item);

        member = item;

        bindName(item);

        // isMaster and isMe are compared with 1, and instate with 0; any other value takes the
        // else branch.
        if (item.isMaster == 1) {
            masterLogo.setVisibility(View.VISIBLE);
        } else {
            masterLogo.setVisibility(View.GONE);
        }

        // A WeChat nickname is shown in preference to the phone number; the phone is shown with
        // its middle masked.
        if(!TextUtils.isEmpty(item.wxName)){
            phoneTv.setText("昵称：" + item.wxName);
        } else {
            phoneTv.setText("手机：" + StringMasker.maskMiddle(item.phone));
        }

        // Only instate 0 shows the request button and its icon. Otherwise the arrow appears for
        // every member except the current user, which matches the rows that onClick navigates
        // from.
        if (item.instate == 0) {
            wechatReqBtn.setVisibility(View.VISIBLE);
            readyReqIv.setVisibility(View.VISIBLE);
            arrowIcon.setVisibility(View.GONE);
        } else {
            wechatReqBtn.setVisibility(View.GONE);
            readyReqIv.setVisibility(View.GONE);
            if (member.isMe == 1) {
                arrowIcon.setVisibility(View.GONE);
            } else {
                arrowIcon.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Once a member qualifies, this branch wins for any clicked view, so on such rows the
        // request-button id is never checked.
        if (member.instate == 1 && member.isMe!=1) {
            Intent intent = new Intent();
            intent.putExtra("homeid", member.homeid);
            intent.putExtra("ismaster", member.isMeMaster? 1 : 0);
            intent.putExtra("phone", member.phone);
            intent.putExtra("wx_nickname", member.wxName);
            // The remark sent is the displayed name: the decoded remark or the masked phone.
            intent.putExtra("remark", nameTv.getText());
            // The cast throws ClassCastException when the holder's context is not an Activity.
            Router.getInstance().navigate((Activity) context, "mmnews://family/managemember", intent);
        } else if (v.getId() == R.id.wechat_req_btn) {
            // Long.valueOf throws NumberFormatException when phone is null or is not a plain
            // decimal number.
            ShareManager.getInstance().shareWithFlag(itemView,
                    7, Long.valueOf(member.phone), null, null, null, null, false);
        }
    }

    /**
     * The current user is shown as 我. Any other member shows the URL-decoded remark, or the raw
     * remark if decoding fails, or the masked phone when there is no remark.
     */
    private void bindName(MemberBean item) {
        String name = "";
        if (item.isMe == 1) {
            name = "我";
        } else {
            if (!TextUtils.isEmpty(item.remark)) {
                try {
                    name = URLDecoder.decode(item.remark, "UTF-8");
                } catch (Exception e){
                    name = item.remark;
                    Logger.logException(MemberHolder.class, e);
                }
            } else {
                name = StringMasker.maskMiddle(item.phone);
            }
        }
        nameTv.setText(name);
    }

}
