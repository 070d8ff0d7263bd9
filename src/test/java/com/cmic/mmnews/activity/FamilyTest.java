package com.cmic.mmnews.activity;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.cmic.mmnews.activity.Members.DAD;
import static com.cmic.mmnews.activity.Members.MUM;
import static com.cmic.mmnews.activity.Members.SON;
import static org.junit.Assert.assertEquals;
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

    @Before
    public void returningUser() {
        Screens.returningUser();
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
}
