/*
 * Robolectric tests check the update dialog that MainActivity shows from the server's app_update
 * data. An optional offer downloads the package, posts a notification, turns its ok button into an
 * install button, and then starts the package installer intent. A forced offer hides the cancel
 * button. Setup keeps the StandInServer so that the forced test can change upgradetype before the
 * activity opens; Screens.closeAll runs after each test.
 */
package com.cmic.mmnews.activity;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update offered by /other/first.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void returningUser() {
        server = Screens.returningUser();
    }

    @Test
    public void optionalUpdateDownloadsWithProgressAndInstalls() {
        MainActivity main = Screens.open(MainActivity.class);
        Waits.until("the update offer", () -> Waits.shown(main, R.id.dialog_ok));
        TextView ok = main.findViewById(R.id.dialog_ok);
        // An optional offer shows both the ok and the cancel button.
        assertTrue(main.findViewById(R.id.dialog_cancel).isShown());

        ok.performClick();
        // The same ok button changes its label to the update_install string once the package has
        // been downloaded.
        Waits.until("the downloaded package", () -> ok.isShown()
                && ok.getText().toString().equals(main.getString(R.string.update_install)));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download is expected to have posted at least one notification.
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());
        ok.performClick();

        Intent install = shadowOf(app).getNextStartedActivity();
        // Installing is an ACTION_VIEW intent typed as an Android package archive.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void forcedUpdateCannotBeDeclined() {
        // The served data is edited before MainActivity opens, so the first request already
        // receives upgradetype 2.
        server.data().getAsJsonObject("app_update").addProperty("upgradetype", 2);
        MainActivity main = Screens.open(MainActivity.class);
        Waits.until("the update offer", () -> Waits.shown(main, R.id.dialog_ok));

        assertEquals(View.GONE, main.findViewById(R.id.dialog_cancel).getVisibility());
    }
}
