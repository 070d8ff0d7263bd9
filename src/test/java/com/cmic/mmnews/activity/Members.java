package com.cmic.mmnews.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cmic.cmccssolibrary.auth.AuthnHelper;
import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.common.api.config.AppSettings;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.dialog.CustomProgressDialog;
import com.cmic.mmnews.mycenter.activity.LoginActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The people of the my-center and family tests, who take turns on one device: each signs in with
 * the login page's one-tap sign-in, and works the family pages as a user would.
 */
final class Members {
    static final String MUM = "13800000001", DAD = "13800000002", SON = "13800000003";

    private Members() {
    }

    /** Nobody is signed in on the device. */
    static void signedOut() {
        AppSettings.getInstance().setSessionId("");
    }

    static void signIn(String phone) {
        signIn(Screens.open(LoginActivity.class), phone);
    }

    /** One-tap sign-in on this login page, the device's own number being phone. */
    static void signIn(LoginActivity login, String phone) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        deviceNumber(phone);
        login.findViewById(R.id.btn_cmcc_sso).performClick();
        Waits.until("the sign-in of " + phone, login::isFinishing);
        assertEquals(phone, PreferenceHelper.getInstance().getString("PHONE_NUMBER", ""));
    }

    /**
     * The device's own number (null: none the sign-in SDK can read), put where that SDK reads it:
     * a home shell of an earlier test may have left it bound to that test's context.
     */
    static void deviceNumber(String phone) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
        try {
            Field context = AuthnHelper.class.getDeclaredField("context");
            context.setAccessible(true);
            Context reads = (Context) context.get(AuthnHelper.getInstance(app));
            shadowOf((TelephonyManager) reads.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The home shell on the my-center tab. */
    static MainActivity myCenter() {
        MainActivity main = Screens.open(MainActivity.class);
        main.findViewById(R.id.layout_mycenter).performClick();
        Waits.until("the my-center tab", () -> Waits.shown(main, R.id.layout_family));
        return main;
    }

    /** Opens the next screen of this type that the app started. */
    static <T extends Activity> T next(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        if (intent == null) {
            throw new AssertionError("no " + type.getSimpleName() + " was started");
        }
        return Screens.open(type, intent);
    }

    /** The family page as the my-center tab's family row opens it, loaded. */
    static MyFamilyActivity family() {
        return loaded(Screens.open(MyFamilyActivity.class, new Intent().putExtra("lastpagevar", "usercenter")));
    }

    /** Until the family page shows its first load (the progress dialog is shared with other screens). */
    static MyFamilyActivity loaded(MyFamilyActivity page) {
        settle();
        Waits.until("the family page", () -> !rows(page).isEmpty() || Waits.shown(page, R.id.no_member_v));
        return page;
    }

    /** Until the requests under way (the progress dialog) have ended and the screens are laid out. */
    static void settle() {
        Waits.until("the requests", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof CustomProgressDialog && dialog.isShowing()));
        Waits.step(50);
    }

    /** The shown views with this id, in layout order. */
    static List<View> shown(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id && root.isShown()) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(shown(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    static void click(Activity activity, int id) {
        shown(activity.getWindow().getDecorView(), id).get(0).performClick();
    }

    /**
     * The text of the confirm overlay (PlusDialog) last put on the screen, and OK on it. (The family
     * pages' events reach every open family page, so an earlier overlay may still show under it.)
     */
    static String confirm(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View overlay = content.getChildAt(content.getChildCount() - 1);
        String message = text(overlay.findViewById(R.id.title)) + text(overlay.findViewById(R.id.msg));
        overlay.findViewById(R.id.dialog_ok).performClick();
        settle();
        return message;
    }

    /** The latest toast, once the main looper has shown it. */
    static String toast() {
        Waits.step(20);
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(View view) {
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** The rows of the family page's list. */
    static List<View> rows(MyFamilyActivity page) {
        List<View> rows = new ArrayList<>();
        ViewGroup list = page.findViewById(R.id.list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The names on the family page's member rows, the master's marked with a star. */
    static List<String> names(MyFamilyActivity page) {
        List<String> names = new ArrayList<>();
        for (View row : rows(page)) {
            View name = row.findViewById(R.id.member_name_tv);
            if (name != null) {
                names.add(text(name) + (row.findViewById(R.id.master_logo).isShown() ? "*" : ""));
            }
        }
        return names;
    }

    /**
     * The family page comes to list these names. (Each open family page reloads on the family
     * events, and they share one progress dialog, so a reload may end after the dialog closed.)
     */
    static void assertNames(MyFamilyActivity page, String... expected) {
        List<String> want = Arrays.asList(expected);
        try {
            Waits.until("the names " + want, () -> names(page).equals(want));
        } catch (AssertionError timedOut) {
            assertEquals(want, names(page));
        }
    }

    /** The master sends an invite from the family page's add button. */
    static void invite(MyFamilyActivity page, String phone, String remark) {
        page.findViewById(R.id.create_add_family_btn).performClick();
        AddMemberActivity add = next(AddMemberActivity.class);
        ((EditText) add.findViewById(R.id.phone_edt)).setText(phone);
        ((EditText) add.findViewById(R.id.remark_edt)).setText(remark);
        add.findViewById(R.id.btn_add_member_send).performClick();
        settle();
        Waits.until("the invite listed", () -> names(page).contains(remark));
    }

    /** The master signs in, creates a home on the family page and invites these phones (phone, remark, ...). */
    static MyFamilyActivity newHome(String master, String... invites) {
        signIn(master);
        MyFamilyActivity page = family();
        page.findViewById(R.id.create_family_btn2).performClick();
        confirm(page);
        assertNames(page, "我*");
        for (int i = 0; i < invites.length; i += 2) {
            invite(page, invites[i], invites[i + 1]);
        }
        return page;
    }

    /** The phone signs in and accepts (or refuses) the first invite on its family page. */
    static MyFamilyActivity answer(String phone, boolean accept) {
        signIn(phone);
        MyFamilyActivity page = family();
        click(page, accept ? R.id.sure_btn : R.id.deny_btn);
        confirm(page);
        return page;
    }

    /** A member leaves from the exit row of the family page; the text of the question asked. */
    static String leave(MyFamilyActivity page) {
        click(page, R.id.exit_family_btn);
        return confirm(page);
    }
}
