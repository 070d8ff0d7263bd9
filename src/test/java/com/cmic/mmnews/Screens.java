package com.cmic.mmnews;

import android.app.Activity;
import android.content.Intent;

import com.cmic.cmccssolibrary.auth.AuthnHelper;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.logic.freeflow.ReadRecorder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * Opens screens for a test and closes them after it, so that no screen of one test stays
 * subscribed to the app's event bus in the next.
 */
public final class Screens {

    private static final List<ActivityController<? extends Activity>> open = new ArrayList<>();

    /**
     * The user has answered the first-run prompt and left the guide before; the server is back
     * at its seed. Each test is a new device: the operator sign-in helper (bound to the
     * application it was made with) and the read records, which live as long as the process, are
     * made anew.
     */
    public static StandInServer returningUser() {
        StandInServer server = StandInServer.start();
        server.reset();
        for (Class<?> singleton : new Class<?>[] {AuthnHelper.class, ReadRecorder.class}) {
            try {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        PreferenceHelper.getInstance().putBoolean("firs_network_prompt", true);
        PreferenceHelper.getInstance().putBoolean("first_installed", false);
        return server;
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        open.add(controller);
        return controller.get();
    }

    /**
     * Closes the screens as the user leaves them. The home shell closes the app's cache database
     * when it is destroyed; a cache write that the app still runs on its own thread then keeps the
     * database locked for the next home shell of the test (on a device the process ends with the
     * home shell). So each screen is destroyed only once those writes are done.
     */
    public static void closeAll() {
        for (ActivityController<? extends Activity> controller : open) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop();
                Waits.until("the app's cache writes", Screens::noAppThreads);
                controller.destroy();
            }
        }
        open.clear();
    }

    /** No thread runs one of the app's own tasks (its cache writes) directly. */
    private static boolean noAppThreads() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = thread.getValue();
            boolean starting = stack.length == 0 && thread.getKey().getName().startsWith("Thread-");
            if (starting || stack.length > 1 && stack[stack.length - 2].getClassName().startsWith("com.cmic.mmnews.")
                    && stack[stack.length - 1].getClassName().equals(Thread.class.getName())) {
                return false;
            }
        }
        return true;
    }
}
