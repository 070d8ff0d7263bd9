package com.cmic.mmnews.hot;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.activity.MainActivity;
import com.cmic.mmnews.mycenter.activity.LoginActivity;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a user of the news tab does in its tests: the home shell on the news tab,
 * a card of the list in view, the screen a tap opened, and the one-tap sign-in the gate opens.
 */
final class NewsHome {
    private NewsHome() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The home shell, once the news tab's first channel shows its cards. */
    static MainActivity open() {
        MainActivity main = Screens.open(MainActivity.class);
        Waits.until("the news list", () -> list(main) != null && list(main).getChildCount() > 0);
        return main;
    }

    /** The list of the channel page in front. */
    static RecyclerView list(Activity main) {
        ViewPager pager = main.findViewById(R.id.content_view);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth() && page.findViewById(R.id.list_view) != null) {
                return page.findViewById(R.id.list_view);
            }
        }
        return null;
    }

    /** The card with this title, scrolled into view; null when the list has none. */
    static View card(RecyclerView list, String title) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            Waits.step(20);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.title_tv);
                if (text != null && title.contentEquals(text.getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** The titles of the cards in the list, in order. */
    static java.util.List<String> titles(RecyclerView list) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int position = 0; list.getAdapter() != null && position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            Waits.step(20);
            View card = list.getLayoutManager().findViewByPosition(position);
            TextView text = card == null ? null : card.findViewById(R.id.title_tv);
            if (text != null) {
                titles.add(text.getText().toString());
            }
        }
        return titles;
    }

    /** The intent of the next screen of this type the app starts (others started before it are passed over). */
    static Intent started(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        Waits.until(type.getSimpleName(), () -> {
            for (Intent next; found[0] == null && (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the next screen of this type the app starts. */
    static <T extends Activity> T follow(Class<T> type) {
        return Screens.open(type, started(type));
    }

    /** On the sign-in screen the gate opened: the one-tap sign-in with the SIM's number. */
    static void signIn(String phone) {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number(phone);
        LoginActivity login = follow(LoginActivity.class);
        login.findViewById(R.id.btn_cmcc_sso).performClick();
        Waits.until("the sign-in", () -> login.isFinishing());
    }

    /** Taps a view found in a group, such as a sheet's or dialog's content. */
    static void tap(ViewGroup root, int id) {
        root.findViewById(id).performClick();
        Waits.step(20);
    }
}
