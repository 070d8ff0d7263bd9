package com.cmic.mmnews.activity;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cmic.mmnews.widget.PermissionRequestDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.HomeShares;
import standin.StandInServer;

import static com.cmic.mmnews.activity.Members.DAD;
import static com.cmic.mmnews.activity.Members.MUM;
import static com.cmic.mmnews.activity.Members.SON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J40-J43: my family, adding and managing members and the family news, from the my-center tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private StandInServer server;

    @Before
    public void returningUser() {
        server = Screens.returningUser();
        Members.signedOut();
    }

    @Test
    public void myFamilyCreatesAHomeWhoseInviteOneRefusesAndAnotherJoins() {
        Members.signIn(MUM);
        MainActivity main = Members.myCenter();
        main.findViewById(R.id.layout_family).performClick();
        MyFamilyActivity mum = Members.next(MyFamilyActivity.class);
        Members.settle();
        assertTrue(Waits.shown(mum, R.id.no_member_v));

        mum.findViewById(R.id.create_family_btn2).performClick();
        assertEquals("确认创建家庭圈?每个账号只能创建/加入一个圈", Members.confirm(mum));
        assertEquals(Arrays.asList("我*"), Members.names(mum));
        Members.invite(mum, DAD, "爸爸");
        Members.invite(mum, SON, "儿子");
        assertEquals(Arrays.asList("我*", "爸爸", "儿子"), Members.names(mum));

        MyFamilyActivity dad = Members.answer(DAD, false);
        assertTrue(Waits.shown(dad, R.id.no_member_v));
        MyFamilyActivity son = Members.answer(SON, true);
        assertEquals(Arrays.asList("138****0001*", "我"), Members.names(son));
        assertEquals("群成员2人", Members.text(son.findViewById(R.id.member_num_tv)));

        Members.signIn(MUM);
        assertEquals(Arrays.asList("我*", "儿子"), Members.names(Members.family()));
    }

    @Test
    public void addMemberRefusesAWrongPhoneAndAnEmptyRemarkThenShowsTheInviteSent() {
        Members.newHome(MUM);
        MyFamilyActivity page = fromMyCenter();
        page.findViewById(R.id.create_add_family_btn).performClick();
        AddMemberActivity add = Members.next(AddMemberActivity.class);
        EditText phone = add.findViewById(R.id.phone_edt);
        EditText remark = add.findViewById(R.id.remark_edt);

        phone.setText("1380000");
        remark.setText("爸爸");
        add.findViewById(R.id.btn_add_member_send).performClick();
        assertEquals("请输入正确的手机号码", Members.toast());
        phone.setText(DAD);
        remark.setText("");
        add.findViewById(R.id.btn_add_member_send).performClick();
        assertEquals("请输入备注名称", Members.toast());
        assertFalse(server.calls().stream().anyMatch(call -> call.path.endsWith("/home/memberadd")));
        remark.setText("爸爸");
        add.findViewById(R.id.btn_add_member_send).performClick();
        Members.settle();

        AddResultActivity sent = Members.next(AddResultActivity.class);
        assertEquals("爸爸", Members.text(sent.findViewById(R.id.tv_head_dark)));
        assertEquals(Arrays.asList("我*", "爸爸"), Members.names(page));
        assertTrue(Members.rows(page).get(1).findViewById(R.id.ready_req_iv).isShown());
        add.findViewById(R.id.open_phone_recorder_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionRequestDialog);
    }

    @Test
    public void manageMemberKeepsAnEmptyRemarkUnsentThenRenamesAndTheMasterDeletes() {
        Members.newHome(MUM, SON, "儿子");
        Members.answer(SON, true);
        Members.signIn(MUM);
        MyFamilyActivity page = fromMyCenter();
        Members.rows(page).get(1).performClick();
        ManageMemberActivity manage = Members.next(ManageMemberActivity.class);
        EditText remark = manage.findViewById(R.id.edit_remark_name);
        assertEquals("儿子", remark.getText().toString());

        remark.setText("");
        manage.findViewById(R.id.tv_remark_save).performClick();
        assertFalse(server.calls().stream().anyMatch(call -> call.path.endsWith("/home/setremark")));
        remark.setText("小明");
        manage.findViewById(R.id.tv_remark_save).performClick();
        Waits.until("the remark saved", manage::isFinishing);
        Members.settle();
        assertEquals(Arrays.asList("我*", "小明"), Members.names(page));

        Members.rows(page).get(1).performClick();
        ManageMemberActivity again = Members.next(ManageMemberActivity.class);
        again.findViewById(R.id.tv_delete_family).performClick();
        Members.confirm(again);
        Waits.until("the member deleted", again::isFinishing);
        assertEquals("删除成功", Members.toast());
        Members.settle();
        assertEquals(Arrays.asList("我*"), Members.names(page));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void familyNewsListsTheMembersSharesPageByPageWithEachNewDay() {
        Members.newHome(MUM, SON, "儿子");
        Members.answer(SON, true);
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        long today = noon.getTimeInMillis(), day = 24 * 3600_000L;
        HomeShares.shared(server, SON, 101, today);
        HomeShares.shared(server, MUM, 103, today - 3600_000L);
        HomeShares.shared(server, SON, 104, today - day);
        HomeShares.shared(server, SON, 106, today - day - 60_000L);
        HomeShares.shared(server, SON, 107, today - 2 * day);
        HomeShares.shared(server, SON, 110, today - 3 * day);
        HomeShares.shared(server, "13912345678", 112, today);
        Members.signIn(MUM);
        MyFamilyActivity page = fromMyCenter();

        page.findViewById(R.id.enter_family_share).performClick();
        FamilyNewsActivity news = Members.next(FamilyNewsActivity.class);
        Members.settle();

        RecyclerView list = news.findViewById(R.id.recycler_family_news);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            View date = card.findViewById(R.id.date_card_tv);
            View from = card.findViewById(R.id.tv_from_remark);
            cards.add(from == null ? "footer" : Members.text(from) + (date.isShown() ? " dated" : ""));
        }
        assertEquals(Arrays.asList("儿子 dated", "用户0001", "儿子 dated", "儿子", "儿子 dated", "footer"), cards);
    }

    private MyFamilyActivity fromMyCenter() {
        MainActivity main = Members.myCenter();
        main.findViewById(R.id.layout_family).performClick();
        MyFamilyActivity page = Members.next(MyFamilyActivity.class);
        Members.settle();
        return page;
    }
}
