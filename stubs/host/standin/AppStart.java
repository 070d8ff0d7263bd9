// Stand-in for the Android host that would run the app: Robolectric creates the app from its
// manifest (its Application, then its MAIN/LAUNCHER activity) next to the stand-in server, then this
// host keeps the main looper running, starts each activity (and runs each service) the app asks for
// in turn, prints each screen's activity and saves a PNG of each screen (and of each dialog) under
// target/screens/.
// Run: mvn -B test -Dtest=AppStart [-Dstart.taps=bt_sure,...] [-Dstart.seconds=40]
// start.taps names the views a user would tap, in order, as they appear (bt_sure accepts the
// first-run prompt, >vp_guide swipes a guide page on); the host taps nothing else.
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private static final long STEP_MS = 25;
    private final File screens = new File("target/screens");
    private final Deque<String> taps = new ArrayDeque<>();
    private int shots;

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String wanted = System.getProperty("start.taps", "");
        if (!wanted.isEmpty()) {
            taps.addAll(Arrays.asList(wanted.split(",")));
        }
        screens.mkdirs();
        long quietLimit = Long.getLong("start.seconds", 40) * 1000;

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ActivityController<? extends Activity>> running = new ArrayList<>();
        running.add(launch(app, launch));
        Dialog lastDialog = null;
        boolean screenSaved = false;
        long shownFor = 0;
        long sinceTap = 0;
        for (long quiet = 0; quiet < quietLimit; quiet += STEP_MS, shownFor += STEP_MS, sinceTap += STEP_MS) {
            Thread.sleep(STEP_MS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            Activity current = running.get(running.size() - 1).get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean showing = dialog != null && dialog.isShowing();
            if (showing && dialog != lastDialog) {
                lastDialog = dialog;
                System.out.println("dialog: " + dialog.getClass().getName() + " over " + current.getClass().getName());
                save(current, dialog);
                quiet = 0;
            }
            if (!screenSaved && shownFor > 1500) {
                save(current, null);
                screenSaved = true;
            }
            if (sinceTap > 500) {
                sinceTap = tap(current, showing ? dialog : null) ? 0 : sinceTap;
            }
            startServices(app);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                if (!screenSaved) {
                    save(current, null);
                }
                ActivityController<? extends Activity> previous = running.get(running.size() - 1);
                if (!previous.get().isFinishing()) {
                    previous.pause().stop();
                }
                // Every started intent builds a new activity here; its flags and launch mode are
                // never read, unlike Android, which may reuse or clear activities by them.
                ActivityController<? extends Activity> started = launch(app, next);
                if (started != null) {
                    running.add(started);
                }
                screenSaved = false;
                shownFor = 0;
                quiet = 0;
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(running)) {
                // A finishing activity is destroyed here only while another remains, so the last
                // one is never destroyed; Android destroys it too.
                if (controller.get().isFinishing() && running.size() > 1) {
                    controller.pause().stop().destroy();
                    running.remove(controller);
                }
            }
        }
        Activity last = running.get(running.size() - 1).get();
        System.out.println("last screen: " + last.getClass().getName());
    }

    private ActivityController<? extends Activity> launch(Application app, Intent intent) throws Exception {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("no activity for " + intent);
                return null;
            }
            name = info.activityInfo.name;
        }
        System.out.println("screen: " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Runs each service the app started, as the system would. */
    @SuppressWarnings("unchecked")
    private void startServices(Application app) throws Exception {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            System.out.println("service: " + name);
            Class<?> type = Class.forName(name);
            if (IntentService.class.isAssignableFrom(type)) {
                // Here handleIntent runs on the host's own thread right after create, and the
                // service is never destroyed. On Android, onHandleIntent runs on a worker thread
                // and the service stops itself once its queue is empty.
                Robolectric.buildIntentService((Class<IntentService>) type, intent).create().handleIntent();
            } else {
                // Here each start creates a new instance and passes start id 1 every time. Android
                // calls onCreate once for a running service and gives each start a new id.
                Robolectric.buildService((Class<Service>) type, intent).create().startCommand(0, 1);
            }
        }
    }

    /**
     * Taps the next named view once it shows in the dialog or the activity; a name after ">" is a
     * pager the user swipes on to its next page.
     */
    private boolean tap(Activity activity, Dialog dialog) {
        if (taps.isEmpty()) {
            return false;
        }
        boolean swipe = taps.peek().startsWith(">");
        String name = swipe ? taps.peek().substring(1) : taps.peek();
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View view = dialog != null ? dialog.findViewById(id) : activity.findViewById(id);
        if (id != 0 && view != null && view.isShown()) {
            System.out.println((swipe ? "swipe: " : "tap: ") + taps.poll());
            if (swipe) {
                ViewPager pager = (ViewPager) view;
                pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            } else {
                view.performClick();
            }
            return true;
        }
        return false;
    }

    private void save(Activity activity, Dialog dialog) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        String name = activity.getClass().getSimpleName();
        if (dialog != null) {
            canvas.drawColor(0x99000000);
            View window = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
            name += "-" + dialog.getClass().getSimpleName();
        }
        File file = new File(screens, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + file);
    }
}
