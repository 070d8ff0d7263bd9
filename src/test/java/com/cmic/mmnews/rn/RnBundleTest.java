package com.cmic.mmnews.rn;

import android.app.Application;
import android.os.Looper;

import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.activity.MainActivity;
import com.cmic.mmnews.common.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The RN bundle check at the home shell's start.
 */
@RunWith(RobolectricTestRunner.class)
public class RnBundleTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void returningUser() throws Exception {
        server = Screens.returningUser();
        // The manager keeps the context of the process that made it; each test here is a new
        // process.
        Field instance = RNUpdateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void newBundleIsDownloadedThenUnpackedAtTheNextStart() throws Exception {
        Screens.open(MainActivity.class);
        Waits.until("the verified bundle", () -> PreferenceHelper.getInstance().getBoolean("has_new_rn", false));
        // The download's thread stores the version right after the flag.
        Waits.until("its version stored", () -> "1.0.1".equals(PreferenceHelper.getInstance().getString("rn_version", "")));
        Screens.closeAll();

        Screens.open(MainActivity.class);

        File bundle = new File(app.getFilesDir(), "rnbundle/index.android.bundle");
        assertTrue(new String(Files.readAllBytes(bundle.toPath()), StandardCharsets.UTF_8)
                .contains("stand-in RN bundle 1.0.1"));
    }

    @Test
    public void bundleWhoseDigestFailsIsDropped() {
        shadowOf(Looper.getMainLooper()).idle();
        RNUpdateManager.getInstance(app).checkUpdate();
        // The offer has reached the app (its answer waits on the main thread) when the server's
        // file is replaced, so the bytes downloaded next no longer match the offer's md5.
        long deadline = System.currentTimeMillis() + 20000;
        while (server.calls().stream().noneMatch(call -> call.path.endsWith("/user/checkupdate_rn"))
                || shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("the offer", System.currentTimeMillis() < deadline);
            Thread.yield();
        }
        server.putFile("rn-1.0.1.zip", "not the offered bundle".getBytes(StandardCharsets.UTF_8));

        File zip = new File(app.getFilesDir(), "rn.zip");
        Waits.until("the dropped download", () -> server.calls().stream()
                .anyMatch(call -> call.path.equals("/files/rn-1.0.1.zip")) && !zip.exists());
        assertFalse(PreferenceHelper.getInstance().getBoolean("has_new_rn", false));
        assertEquals("", PreferenceHelper.getInstance().getString("rn_version", ""));
    }
}
