/*
 * Shows the user's family group: the member list and count, the buttons for creating or joining a
 * group, and an entry to family sharing. FamilyHomePresenter is built in initPresenter with the
 * intent extras and then drives the screen through the MemberListView callbacks. Three areas are
 * kept apart: the member list area, the no-member hint and the error page. Each state callback
 * hides the areas it replaces. Button clicks go back to the presenter, and the error page's
 * refresh reloads data through it.
 */
package com.cmic.mmnews.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.mmnews.adapter.MemberAdapter;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.family.R;
import com.cmic.mmnews.logic.activity.LoginFirstActivity;
import com.cmic.mmnews.logic.view.ErrorPageView;
import com.cmic.mmnews.model.MemberBean;
import com.cmic.mmnews.mvp.member.FamilyHomePresenter;
import com.cmic.mmnews.mvp.view.MemberListView;

import java.util.List;

/**
 * 功能: 我的家庭页面
 */
public class MyFamilyActivity extends LoginFirstActivity<FamilyHomePresenter> implements View.OnClickListener, MemberListView {
    private ErrorPageView errorPage;
    private RecyclerView memberList;     // 群成员列表
    private TextView memberNumView;      // 群成员人数显示
    /**
     * 家庭成员列表区域
     */
    private LinearLayout familyArea;
    private LinearLayout noMemberView;          // 没有群成员时显示的提示信息
    /**
     * Shares the createAddFamilyBtn container with createFamilyBtn; the show*Button methods decide
     * which of the two is visible.
     */
    private TextView addFamilyBtn;      // 家庭组中已有家庭成员时显示的按钮
    /**
     * 家庭组中没有成员时，显示的按钮
     */
    private TextView createFamilyBtn;
    private ImageView toolbarBack;      // 返回图标
    private RelativeLayout enterFamilyShare;    // 进入家庭分享页面
    /**
     * 创建/添加家庭成员按钮的容器
     */
    private FrameLayout createAddFamilyBtn;
    /**
     * 没有群成员时显示的按钮
     */
    private TextView createFamilyBtn2;
    private boolean isFirstLoad = true;
    private MemberAdapter memberAdapter;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_my_family;
    }

    @Override
    protected String getDefaultUrl() {
        return "mmnews://myfamily";
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        memberList = findViewById(R.id.list_view);
        errorPage = findViewById(R.id.error_v);
        familyArea = findViewById(R.id.family_area);
        noMemberView = findViewById(R.id.no_member_v);
        memberNumView = findViewById(R.id.member_num_tv);
        createFamilyBtn = findViewById(R.id.create_family_btn);
        addFamilyBtn = findViewById(R.id.add_family_btn);
        toolbarBack = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.toolbar_back, this);
        enterFamilyShare = (RelativeLayout) ViewUtils.findViewAndSetClick(this, R.id.enter_family_share, this);
        createAddFamilyBtn = (FrameLayout) ViewUtils.findViewAndSetClick(this, R.id.create_add_family_btn, this);
        createFamilyBtn2 = (TextView) ViewUtils.findViewAndSetClick(this, R.id.create_family_btn2, this);
    }

    @Override
    public void initPresenter() {
        presenter = new FamilyHomePresenter(this, this);
        // getExtras is null when the launch intent carries no extras, and that null is passed on
        // unchanged.
        presenter.initialize(getIntent().getExtras());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The list parameter shadows the RecyclerView field of the same name, which is reached through
     * this.memberList in the body.
     */
    @Override
    public void updateMemberListView(List<MemberBean> memberList) {
        ProgressDialogUtil.dismiss();
        if (errorPage != null && errorPage.isShowing()) {
            errorPage.hide();
        }

        if (noMemberView != null) {
            noMemberView.setVisibility(View.GONE);
        }

        if (familyArea != null && familyArea.getVisibility() == View.GONE) {
            familyArea.setVisibility(View.VISIBLE);
        }

        // 加载界面内容
        if (memberList == null || memberList.size() == 0) {
            // An empty or null list still clears the error and no-member views and shows the
            // family area, but leaves any earlier adapter contents in place.
            return;
        }

        // The adapter is created once, with the first non-empty list; later calls only notify it,
        // so they refresh the list the adapter already holds.
        if (memberAdapter == null) {
            memberAdapter = new MemberAdapter(memberList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            this.memberList.setLayoutManager(linearLayoutManager);
            this.memberList.setAdapter(memberAdapter);
        }
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void setMemberNumView(int memberNum) {
        if (memberNumView != null) {
            // A zero or negative count hides the label; e.g. 3 shows "群成员3人".
            if (memberNum <= 0) {
                memberNumView.setVisibility(View.GONE);
            } else {
                memberNumView.setVisibility(View.VISIBLE);
                memberNumView.setText(String.format("群成员%d人", memberNum));
            }
        }
    }

    /**
     * Puts the warning string in the count label, replacing any member count.
     */
    @Override
    public void setReqTipView() {
        if (memberNumView != null) {
            memberNumView.setVisibility(View.VISIBLE);
            memberNumView.setText(getResources().getString(R.string.warn_tip));
        }
    }

    @Override
    public void showMasterButton() {
        if (createAddFamilyBtn != null) {
            createAddFamilyBtn.setVisibility(View.VISIBLE);
        }

        if (createFamilyBtn != null) {
            // INVISIBLE rather than GONE keeps the hidden button's space inside the container.
            createFamilyBtn.setVisibility(View.INVISIBLE);
        }

        if (addFamilyBtn != null) {
            addFamilyBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the container is hidden; the inner buttons keep whatever visibility they had.
     */
    @Override
    public void showMemberButton() {
        // 普通成员的按钮隐藏
        if (createAddFamilyBtn != null) {
            createAddFamilyBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoneMemberButton() {
        if (createAddFamilyBtn != null) {
            createAddFamilyBtn.setVisibility(View.VISIBLE);
        }

        if (createFamilyBtn != null) {
            createFamilyBtn.setVisibility(View.VISIBLE);
        }

        if (addFamilyBtn != null) {
            addFamilyBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showNoneMemberView() {
        if (noMemberView != null) {
            noMemberView.setVisibility(View.VISIBLE);
        }

        if (familyArea != null) {
            familyArea.setVisibility(View.GONE);
        }

        // The error page is hidden through setVisibility here, not through hide().
        if (errorPage != null) {
            errorPage.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNetErrorView() {
        // Dismisses any progress dialog; when errorPage is null nothing else changes.
        ProgressDialogUtil.dismiss();

        if (errorPage != null) {
            if ((familyArea != null) && (familyArea.getVisibility() == View.VISIBLE)) {
                familyArea.setVisibility(View.GONE);
            }

            if ((noMemberView != null) && (noMemberView.getVisibility() == View.VISIBLE)) {
                noMemberView.setVisibility(View.GONE);
            }

            // The refresh listener is set again on each error; onRefresh shows a progress dialog
            // that the next updateMemberListView or showNetErrorView call dismisses.
            errorPage.showError(1);
            errorPage.setOnClickRefresh(new ErrorPageView.RefreshClickListener() {
                @Override
                public void onRefresh() {
                    ProgressDialogUtil.show(MyFamilyActivity.this);
                    if (presenter != null) {
                        presenter.loadFamilyData();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_back) {
            backOrFinish();
        } else if (id == R.id.create_add_family_btn || id == R.id.create_family_btn2) {   // 进入家庭组 输入手机号码创建or加入家庭组
            // Both the container button and the no-member button trigger the same presenter
            // action.
            if (presenter != null) {
                presenter.onAddMemberClick();
            }
        } else if (id == R.id.enter_family_share) {    // 进入家庭分享页面
            // The click is logged before the family-sharing page is opened.
            presenter.logOperate("myhome", -1, "btnsharego");
            presenter.openFamilyNews();
        }
    }
}
