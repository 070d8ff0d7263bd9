/*
 * Confirmation screen shown after a member is added: it titles itself with the remark, logs page
 * entry and exit, and offers a share invite for the added phone number. The extras homeid, remark
 * and inphone are read once in initViews. The phone number is held as a long and passed to
 * ShareManager when the invite row is tapped, followed by a click log.
 */
package com.cmic.mmnews.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.family.R;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.b.ShareManager;

public class AddResultActivity extends SwiperBackActivity implements View.OnClickListener {

    private TextView addFinishBtn;
    private LinearLayout wechatInviteLayout;
    private TextView headTitleTv;
    private int homeId;
    private String remark;
    /**
     * Parsed from the string extra inphone; stays 0 if the extra is missing or not a number.
     */
    private long inPhone;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_add_result;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        addFinishBtn = (TextView) ViewUtils.findViewAndSetClick(this, R.id.tv_add_finish, this);
        wechatInviteLayout = (LinearLayout) ViewUtils.findViewAndSetClick(this, R.id.layout_wechat_invite, this);
        headTitleTv = (TextView) findViewById(R.id.tv_head_dark);
        if (getIntent() != null) {
            try {
                homeId = getIntent().getIntExtra("homeid", -1);
                remark = getIntent().getStringExtra("remark");
                // Parsed last, so a failing parse leaves homeId and remark already set;
                // Long.valueOf on a null or non-numeric string throws and lands in the catch.
                inPhone = Long.valueOf(getIntent().getStringExtra("inphone"));
            } catch (Exception e) {
                Logger.logException(AddResultActivity.class, e);
            }
        }
        // remark is null when the extra is absent, which leaves the title empty.
        headTitleTv.setText(remark);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // pageon 1 here and 2 in onStop mark the page becoming visible and hidden.
        logPageState(1, homeId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        logPageState(2, homeId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_add_finish) {
            backOrFinish();
        } else if (id == R.id.layout_wechat_invite) {
            // Shares using the parsed phone number, which is 0 if parsing failed.
            ShareManager.getInstance().shareWithFlag(v, 7
                    , inPhone, null, null, null, null, false);
            createStatusBarView(homeId);
        }
    }

    /**
     * Sends a type 1 page log naming this page, with the member-add page as its predecessor, both
     * keyed by the home id; dateline is in whole seconds.
     */
    private void logPageState(int pageon, int pageid) {
        LogBuilder.create(1)
                .addParam("lastpagevar", "memberadd")
                .addParam("lastpageid", pageid)
                .addParam("lastpagetxt", "")
                .addParam("pagevar", "myhomeshareyes")
                .addParam("pageon", pageon)
                .addParam("pageid", pageid)
                .addParam("pagetxt", "")
                .addParam("loadtype", 0)
                .addParam("dateline", System.currentTimeMillis()/1000)
                .addParam("notes", "")
                .send(this);
    }

    /**
     * Records the share button tap as a type 2 log for this page, with the home id as both page id
     * and operation id.
     */
    private void createStatusBarView(int homeid) {
        LogBuilder.create(2)
                .addParam("pagevar", "myhomeshareyes")
                .addParam("pageid", homeid)
                .addParam("pagetxt", "")
                .addParam("funvar", "btnshare")
                .addParam("operateid", homeid)
                .addParam("operatetxt", "")
                .addParam("operatetype", 0)
                .addParam("operateresult", 0)
                .addParam("sharetype", 1)
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis()/1000)
                .send(this);
    }
}
