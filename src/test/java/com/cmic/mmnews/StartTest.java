package com.cmic.mmnews;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.cmic.mmnews.activity.SplashActivity;
import com.cmic.mmnews.common.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void launcherShowsTheSplashWhoseFirstRequestIsSignedAndAccepted() {
        StandInServer server = StandInServer.start();
        // reset puts the server back to its seed, so the calls it records are this test's own.
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof EntryApplication);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolved through the manifest, so the assert fails if the launcher entry moves to
        // another activity.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        assertEquals(SplashActivity.class.getName(), launcher.activityInfo.name);

        SplashActivity splash = Screens.open(SplashActivity.class, launch);
        // Clicks bt_sure on the most recent dialog, which the splash has shown by the time setup
        // returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();

        // The adverts are stored in preferences once the reply is handled, which marks the request
        // as done; Waits.until runs the looper meanwhile, for up to 20 seconds.
        Waits.until("the stored adverts", () -> !PreferenceHelper.getInstance().getString("mycenter_ad_json", "").isEmpty());
        // get() throws if no ad request was recorded, which fails the test.
        StandInServer.Call first = server.calls().stream()
                .filter(call -> call.path.endsWith("/ad/startup")).findFirst().get();
        assertTrue(first.signed);
    }
}
