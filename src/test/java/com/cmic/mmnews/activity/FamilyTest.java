/*
 * Walks the my-family flows a user reaches from the my-center tab: creating a home, inviting,
 * answering invites, adding a member with form checks and the contact picker, renaming and
 * deleting a member, and the family news list. Setup keeps the server handle from
 * Screens.returningUser, so tests can inspect the requests it received and seed shared news.
 * Members signs the device in as each person in turn and drives the pages. fromMyCenter opens the
 * family page through the my-center tab's family row and waits for its first load, and the nested
 * Contacts provider answers the picker's lookups.
 */
package com.cmic.mmnews.activity;

import com.cmic.mmnews.HostProvider;
import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cmic.mmnews.widget.PermissionRequestDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * My family, adding and managing members and the family news, from the my-center tab.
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
        MyFamilyActivity mum = Members.loaded(Members.next(MyFamilyActivity.class));
        Waits.until("the empty family page", () -> Waits.shown(mum, R.id.no_member_v));

        mum.findViewById(R.id.create_family_btn2).performClick();
        // Creating a home asks for confirmation first, and then the creator's row is the only one,
        // starred as master.
        assertEquals("确认创建家庭圈?每个账号只能创建/加入一个圈", Members.confirm(mum));
        Members.assertNames(mum, "我*");
        Members.invite(mum, DAD, "爸爸");
        Members.invite(mum, SON, "儿子");
        Members.assertNames(mum, "我*", "爸爸", "儿子");

        // The dad refuses and is left with an empty page. The son accepts and sees the master's
        // row first with its masked number, his own second, and a count of two.
        MyFamilyActivity dad = Members.answer(DAD, false);
        Waits.until("the empty family page", () -> Waits.shown(dad, R.id.no_member_v));
        MyFamilyActivity son = Members.answer(SON, true);
        Members.assertNames(son, "138****0001*", "我");
        assertEquals("群成员2人", Members.text(son.findViewById(R.id.member_num_tv)));

        Members.signIn(MUM);
        // The refused invite is gone from the master's list, and only the son remains.
        Members.assertNames(Members.family(), "我*", "儿子");
    }

    @Test
    public void addMemberRefusesAWrongPhoneAndAnEmptyRemarkThenShowsTheInviteSent() {
        Members.newHome(MUM);
        MyFamilyActivity page = fromMyCenter();
        page.findViewById(R.id.create_add_family_btn).performClick();
        AddMemberActivity add = Members.next(AddMemberActivity.class);
        EditText phone = add.findViewById(R.id.phone_edt);
        EditText remark = add.findViewById(R.id.remark_edt);

        // A seven-digit number is refused before the remark is checked, and an empty remark is
        // refused once the number is valid.
        phone.setText("1380000");
        remark.setText("爸爸");
        add.findViewById(R.id.btn_add_member_send).performClick();
        assertEquals("请输入正确的手机号码", Members.toast());
        phone.setText(DAD);
        remark.setText("");
        add.findViewById(R.id.btn_add_member_send).performClick();
        assertEquals("请输入备注名称", Members.toast());
        // Neither refused attempt reached the server's add-member path; only the third, with both
        // fields valid, sends the invite.
        assertFalse(server.calls().stream().anyMatch(call -> call.path.endsWith("/home/memberadd")));
        remark.setText("爸爸");
        add.findViewById(R.id.btn_add_member_send).performClick();
        Members.settle();

        AddResultActivity sent = Members.next(AddResultActivity.class);
        assertEquals("爸爸", Members.text(sent.findViewById(R.id.tv_head_dark)));
        Members.assertNames(page, "我*", "爸爸");
        // The invited dad's new row shows the pending-request marker while he has not answered.
        assertTrue(Members.rows(page).get(1).findViewById(R.id.ready_req_iv).isShown());
    }

    @Test
    public void theContactPickerAsksForContactsThenFillsInThePickedNumberAndName() {
        MyFamilyActivity page = Members.newHome(MUM);
        page.findViewById(R.id.create_add_family_btn).performClick();
        AddMemberActivity add = Members.next(AddMemberActivity.class);
        add.findViewById(R.id.open_phone_recorder_btn).performClick();
        // The contact button first shows the app's own permission dialog. After it is accepted,
        // the test grants READ_CONTACTS and delivers the permission result itself, standing in for
        // the system's step.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionRequestDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_permission_open).performClick();
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        add.onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_GRANTED});

        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // The provider is registered only after the picker intent is checked; it answers the
        // lookups the page makes for the returned contact URI.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));

        // The number is returned with country code, spaces and dashes, yet the phone field holds
        // the bare DAD number, and the contact's name fills the remark.
        assertEquals(DAD, ((EditText) add.findViewById(R.id.phone_edt)).getText().toString());
        assertEquals("爸爸", ((EditText) add.findViewById(R.id.remark_edt)).getText().toString());
    }

    /** The host's contacts: contact 7, 爸爸, with one number written the way people write them. */
    public static class Contacts extends HostProvider {
        /**
         * Answers two kinds of query. On the phone-data URI it returns a number only when the
         * first selection argument is "7". On any other URI it returns a contact row only when the
         * last path segment is "7". Otherwise it returns an empty cursor that still carries the
         * columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
                if ("7".equals(args[0])) {
                    phones.addRow(new Object[] {"+86 138-0000-0002"});
                }
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            if ("7".equals(uri.getLastPathSegment())) {
                contact.addRow(new Object[] {"7", "爸爸", 1});
            }
            return contact;
        }
    }

    @Test
    public void manageMemberKeepsAnEmptyRemarkUnsentThenRenamesAndTheMasterDeletes() {
        Members.newHome(MUM, SON, "儿子");
        Members.answer(SON, true);
        Members.signIn(MUM);
        MyFamilyActivity page = fromMyCenter();
        Members.assertNames(page, "我*", "儿子");
        Members.rows(page).get(1).performClick();
        ManageMemberActivity manage = Members.next(ManageMemberActivity.class);
        EditText remark = manage.findViewById(R.id.edit_remark_name);
        assertEquals("儿子", remark.getText().toString());

        // An empty remark is kept from the server: no request to its set-remark path is recorded.
        remark.setText("");
        manage.findViewById(R.id.tv_remark_save).performClick();
        assertFalse(server.calls().stream().anyMatch(call -> call.path.endsWith("/home/setremark")));
        remark.setText("小明");
        manage.findViewById(R.id.tv_remark_save).performClick();
        // A valid remark closes the page, and after the reload the list shows the new name.
        Waits.until("the remark saved", manage::isFinishing);
        Members.settle();
        Members.assertNames(page, "我*", "小明");

        Members.rows(page).get(1).performClick();
        ManageMemberActivity again = Members.next(ManageMemberActivity.class);
        again.findViewById(R.id.tv_delete_family).performClick();
        // The master deletes from a fresh manage page, which closes with a success toast and
        // leaves only the master on the list.
        Members.confirm(again);
        Waits.until("the member deleted", again::isFinishing);
        assertEquals("删除成功", Members.toast());
        Members.settle();
        Members.assertNames(page, "我*");
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void familyNewsListsTheMembersSharesPageByPageWithEachNewDay() {
        Members.newHome(MUM, SON, "儿子");
        Members.answer(SON, true);
        // Shares are timed from noon, so one hour earlier still falls today, and a minute before
        // yesterday's noon share still falls yesterday.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        long today = noon.getTimeInMillis(), day = 24 * 3600_000L;
        HomeShares.shared(server, SON, 101, today);
        HomeShares.shared(server, MUM, 103, today - 3600_000L);
        HomeShares.shared(server, SON, 104, today - day);
        HomeShares.shared(server, SON, 106, today - day - 60_000L);
        HomeShares.shared(server, SON, 107, today - 2 * day);
        HomeShares.shared(server, SON, 110, today - 3 * day);
        // This share comes from a number outside the family; it is not expected in the list.
        HomeShares.shared(server, "13912345678", 112, today);
        Members.signIn(MUM);
        MyFamilyActivity page = fromMyCenter();

        page.findViewById(R.id.enter_family_share).performClick();
        FamilyNewsActivity news = Members.next(FamilyNewsActivity.class);
        RecyclerView list = news.findViewById(R.id.recycler_family_news);
        Waits.until("the shared news", () -> list.getChildCount() > 0);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            View date = card.findViewById(R.id.date_card_tv);
            View from = card.findViewById(R.id.tv_from_remark);
            // A card with no sender field counts as the footer, and a card is marked dated when
            // its date header is shown.
            cards.add(from == null ? "footer" : Members.text(from) + (date.isShown() ? " dated" : ""));
        }
        // Five cards come before the footer. First are today's two: only the first is dated, and
        // the mum's shows her user name rather than a remark. Then yesterday's two share one date,
        // then the card from two days ago. The share from three days ago and the outsider's do not
        // appear in this first load.
        assertEquals(Arrays.asList("儿子 dated", "用户0001", "儿子 dated", "儿子", "儿子 dated", "footer"), cards);
    }

    private MyFamilyActivity fromMyCenter() {
        MainActivity main = Members.myCenter();
        main.findViewById(R.id.layout_family).performClick();
        // loaded waits out the shared progress dialog and the first list load before the test
        // touches the page.
        return Members.loaded(Members.next(MyFamilyActivity.class));
    }
}
