/*
 * Drives the link-handling screen with ACTION_VIEW intents under Robolectric and checks, through
 * the application's queue of started activities, which screen each link leads to. Each test starts
 * as a returning user and closes every screen afterwards. Tests that need the home shell running
 * call homeShellIsUp first, which opens the shell and drains what it started so the next queued
 * intent belongs to the link. With the shell down, the test opens each started screen itself,
 * because Robolectric only records the intents.
 */
package com.cmic.mmnews.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Links of the mmnews:// scheme from outside the app.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void returningUser() {
        Screens.returningUser();
    }

    @Test
    public void linkOpensItsScreenWhileTheAppIsUp() {
        homeShellIsUp();

        // With the home shell up, the link should start its target directly, carry the query value
        // as an int extra, and finish the link screen.
        NotifyActivity link = Screens.open(NotifyActivity.class, view("mmnews://newsdetailinfo?newsid=3"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailSelectorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("newsid", 0));
        assertTrue(link.isFinishing());
    }

    @Test
    public void linkWithTheAppDownGoesThroughTheSplashToItsScreen() {
        Screens.open(NotifyActivity.class, view("mmnews://familynews"));

        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Screens.open(SplashActivity.class, splash);
        // The splash, and then the home shell, start their next screen asynchronously, so the test
        // waits until an intent is queued before taking it.
        Waits.until("the home shell", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        Screens.open(MainActivity.class, home);
        Waits.until("the linked screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(FamilyNewsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkNoRouteKnowsEndsAtHome() {
        homeShellIsUp();

        Screens.open(NotifyActivity.class, view("mmnews://nowhere?x=1"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The null second intent shows that an unknown route starts nothing beyond the home shell.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void homeShellIsUp() {
        Screens.open(MainActivity.class);
        // Draining the queue here stops the tests' getNextStartedActivity from returning a screen
        // the shell opened on its own.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the home shell opened itself
        }
    }

    private static Intent view(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }
}
