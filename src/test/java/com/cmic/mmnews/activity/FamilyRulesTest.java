/*
 * Checks the family rules by switching one device between three members with the Members helpers.
 * It covers whose row is listed first, what a member's leaving does, how a leaving master passes
 * the home on, and how open pages react when the family changed under them. Setup signs everyone
 * out after making a returning user, so each test builds its home from nothing.
 * Members.assertNames marks the master's row with a star, so each expected list shows whose row
 * leads.
 */
package com.cmic.mmnews.activity;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static com.cmic.mmnews.activity.Members.DAD;
import static com.cmic.mmnews.activity.Members.MUM;
import static com.cmic.mmnews.activity.Members.SON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the family jobs rest on: the master's row first, leaving, a master's leaving, and the
 * pages that close or reload when the family changed under them.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyRulesTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Before
    public void returningUser() {
        Screens.returningUser();
        Members.signedOut();
    }

    @Test
    public void aMemberSeesTheMastersRowFirstAndLeavesAlone() {
        Members.newHome(MUM, DAD, "爸爸", SON, "儿子");
        Members.answer(SON, true);
        MyFamilyActivity dad = Members.answer(DAD, true);
        // The member sees the master's row first, then its own, then the other member's, and the
        // create/add button stays hidden for a non-master.
        Members.assertNames(dad, "138****0001*", "我", "儿子");
        assertFalse(Waits.shown(dad, R.id.create_add_family_btn));

        assertEquals("确定退出家庭吗？", Members.leave(dad));

        Waits.until("the empty family page", () -> Waits.shown(dad, R.id.no_member_v));
        Members.signIn(MUM);
        // Only the member who left drops off the master's list.
        Members.assertNames(Members.family(), "我*", "儿子");
    }

    @Test
    public void aLeavingMasterHandsTheHomeToTheFirstMemberAfterIt() {
        Members.newHome(MUM, DAD, "爸爸", SON, "儿子");
        Members.answer(SON, true);
        Members.answer(DAD, true);
        Members.signIn(MUM);
        MyFamilyActivity mum = Members.family();

        // The question names the heir. Here it is the dad, invited before the son, even though the
        // son accepted before him, so invite order rather than acceptance order decides.
        assertEquals("确定退出家庭吗？退出后将由爸爸继承圈主权限", Members.leave(mum));

        Members.signIn(DAD);
        MyFamilyActivity dad = Members.family();
        Members.assertNames(dad, "我*", "儿子");
        // After the handover, the new master gets the add button.
        assertTrue(Waits.shown(dad, R.id.add_family_btn));
    }

    @Test
    public void aDeletedMembersPageClosesAndTheListReloads() {
        Members.newHome(MUM, SON, "儿子");
        MyFamilyActivity son = Members.answer(SON, true);
        Members.signIn(MUM);
        MyFamilyActivity mum = Members.family();
        Members.assertNames(mum, "我*", "儿子");
        Members.rows(mum).get(1).performClick();
        ManageMemberActivity manage = Members.next(ManageMemberActivity.class);
        // The son leaves while the master's manage page for him is still open, so the delete below
        // acts on a member who is already gone.
        Members.signIn(SON);
        Members.leave(son);
        Members.signIn(MUM);

        manage.findViewById(R.id.tv_delete_family).performClick();
        Members.confirm(manage);

        Waits.until("the page closed", manage::isFinishing);
        // Instead of deleting, the page closes with a toast, and after settling the list reloads
        // to show only the master.
        assertEquals("该成员已不在家庭中", Members.toast());
        Members.settle();
        Members.assertNames(mum, "我*");
    }

    @Test
    public void anInviteWhoseHomeEndedReloadsThePage() {
        MyFamilyActivity mum = Members.newHome(MUM, DAD, "爸爸");
        Members.signIn(DAD);
        MyFamilyActivity dad = Members.family();
        Members.signIn(MUM);
        // The master leaves before the dad answers, so his pending invite points at a home that no
        // longer exists.
        Members.leave(mum);
        Members.signIn(DAD);

        Members.click(dad, R.id.sure_btn);
        Members.confirm(dad);

        assertEquals("该邀请已失效", Members.toast());
        Waits.until("the empty family page", () -> Waits.shown(dad, R.id.no_member_v));
    }

    @Test
    public void familyNewsWithoutAHomeOffersToCreateOne() {
        Members.signIn(DAD);

        FamilyNewsActivity news = Screens.open(FamilyNewsActivity.class);

        // A signed-in user with no family gets the create prompt in place of a news list.
        Waits.until("the prompt to create a family", () -> "还没有创建家庭".equals(Members.text(news.findViewById(R.id.error_msg))));
    }
}
