/*
 * Checks Router.navigate with app links under Robolectric. A registered path starts its screen and
 * turns its query parameters into extras. An unknown path or a link with another scheme returns
 * false and starts nothing. Each test reads the started intent from the application's shadow, so
 * the screen must be started on the same application object that is passed in.
 */
package com.cmic.mmnews.common;

import android.app.Application;
import android.content.Intent;

import com.cmic.mmnews.activity.ManageMemberActivity;
import com.cmic.mmnews.common.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /**
     * The application, not an activity, is the context passed to navigate, so each intent carries
     * FLAG_ACTIVITY_NEW_TASK, which Android needs to start an activity from a non-activity
     * context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pathWithQueryOpensItsScreenWithTheQueryAsExtras() {
        assertTrue(Router.getInstance().navigate(app, "mmnews://family/managemember?homeid=12&phone=abc",
                new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ManageMemberActivity.class.getName(), started.getComponent().getClassName());
        // homeid=12 comes back as an int extra, so a query value that parses as an int is stored
        // as one; the -1 default would show up if it were missing or stored as text.
        assertEquals(12, started.getIntExtra("homeid", -1));
        assertEquals("abc", started.getStringExtra("phone"));
    }

    @Test
    public void numberTooLargeForAnIntIsKeptAsTextWithTheParametersAfterIt() {
        assertTrue(Router.getInstance().navigate(app, "mmnews://family/managemember?homeid=99999999999&phone=abc",
                new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));

        Intent started = shadowOf(app).getNextStartedActivity();
        // 99999999999 is larger than Integer.MAX_VALUE (2147483647), so it comes back as a string
        // extra, and phone, which follows it in the query, still arrives.
        assertEquals("99999999999", started.getStringExtra("homeid"));
        assertEquals("abc", started.getStringExtra("phone"));
    }

    @Test
    public void unregisteredAppPathIsNotHandedBackToTheLinkScreen() {
        assertFalse(Router.getInstance().navigate(app, "mmnews://nowhere?x=1",
                new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
        // A path the app does not register, even on the app's own scheme, returns false and starts
        // no screen, not even the link screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void linkNoScreenHandlesIsRefused() {
        // With another scheme a null intent is accepted; the call refuses the link and no activity
        // starts.
        assertFalse(Router.getInstance().navigate(app, "other://nowhere", null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
