package com.cmic.mmnews.hot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.activity.MainActivity;
import com.cmic.mmnews.activity.NewsDetailSelectorActivity;
import com.cmic.mmnews.activity.NotifyActivity;



import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a reader does in the tests of the reading jobs: the news tab of the home shell, its cards,
 * the screens the app opens in turn, the operator's one-tap sign-in and a dropped network.
 */
final class Reading {

    private Reading() {
    }

    /** The home shell with the list of the news tab's current channel loaded. */
    static MainActivity home() {
        MainActivity main = Screens.open(MainActivity.class);
        Waits.until("the news list", () -> list(main) != null && list(main).getAdapter() != null
                && list(main).getAdapter().getItemCount() > 3);
        return main;
    }

    /** The first shown list of the activity; every list of it laid out in full. */
    static RecyclerView list(Activity activity) {
        layOut(activity.getWindow().getDecorView());
        return find(activity.getWindow().getDecorView(), RecyclerView.class, null);
    }

    private static void layOut(View view) {
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 480, 12000);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                layOut(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Picks the channel tab of the news tab, as a user taps it. */
    static void channel(MainActivity main, String name) {
        TextView tab = find(main.getWindow().getDecorView(), TextView.class, name);
        ((View) tab.getParent()).performClick();
    }

    /** Waits for a list of the activity to show the text, then taps that row, a news card first. */
    static void tap(Activity activity, String text) {
        View[] found = new View[1];
        Waits.until(text, () -> {
            List<RecyclerView> lists = new ArrayList<>();
            collect(activity.getWindow().getDecorView(), lists);
            for (boolean card : new boolean[] {true, false}) {
                for (RecyclerView list : lists) {
                    found[0] = found[0] != null ? found[0] : row(list, text, card);
                }
            }
            return found[0] != null;
        });
        View container = found[0].findViewById(R.id.container);
        (container != null ? container : found[0]).performClick();
    }

    private static void collect(View view, List<RecyclerView> lists) {
        if (view instanceof RecyclerView && view.isShown()) {
            layOut(view);
            lists.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    /** Taps the row of the list that shows the text, a news card before any other row. */
    static void tap(RecyclerView list, String text) {
        View row = row(list, text);
        View container = row.findViewById(R.id.container);
        (container != null ? container : row).performClick();
    }

    /** The row of the list that shows the text, a news card before any other row. */
    static View row(RecyclerView list, String text) {
        View row = row(list, text, true);
        row = row != null ? row : row(list, text, false);
        if (row == null) {
            throw new AssertionError("no row shows " + text);
        }
        return row;
    }

    private static View row(RecyclerView list, String text, boolean card) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ((row.findViewById(R.id.container) != null || !card) && find(row, TextView.class, text) != null) {
                return row;
            }
        }
        return null;
    }

    /** The activity shows the text, its list laid out in full. */
    static boolean shows(Activity activity, String text) {
        list(activity);
        return find(activity.getWindow().getDecorView(), TextView.class, text) != null;
    }

    /** The first shown view of the type under root, holding the text when one is given. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && root.isShown()
                && (text == null || text.equals(String.valueOf(((TextView) root).getText())))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Plays the host: opens the screens the app starts, through its link handler and forwarder,
     * up to the first one of the type.
     */
    static <T extends Activity> T next(Class<T> type) {
        Intent[] found = new Intent[1];
        Waits.until(type.getSimpleName(), () -> {
            for (Intent started; found[0] == null && (started = shadowOf(NewsHome.app()).getNextStartedActivity()) != null; ) {
                String name = started.getComponent() != null ? started.getComponent().getClassName() : resolve(started);
                if (type.getName().equals(name)) {
                    found[0] = started;
                } else if (NotifyActivity.class.getName().equals(name)) {
                    Screens.open(NotifyActivity.class, started);
                } else if (NewsDetailSelectorActivity.class.getName().equals(name)) {
                    Screens.open(NewsDetailSelectorActivity.class, started);
                }
            }
            return found[0] != null;
        });
        return Screens.open(type, found[0]);
    }

    private static String resolve(Intent intent) {
        ResolveInfo info = NewsHome.app().getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    /** The class name of the next screen the app starts, or null. */
    static String started() {
        Intent started = shadowOf(NewsHome.app()).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    /** A user's upward swipe on the view. */
    static void swipeUp(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 300, 0));
        Waits.step(20);
    }

    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) NewsHome.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).clearAllNetworks();
        shadowOf(manager).setActiveNetworkInfo(null);
    }
}
