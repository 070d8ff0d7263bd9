/*
 * Robolectric tests drive the my-center tab and the screens it opens (family, settings, feedback,
 * account deregistration and permission settings) and check each outcome through views, toasts,
 * started intents, AppSettings and the data held by the StandInServer. Each test starts from
 * Screens.returningUser followed by Members.signedOut, and Screens.closeAll runs afterwards. The
 * settings helper reaches SettingActivity through the tab's setting row. The nested Gallery
 * provider serves one photo file written to the activity's cache, so the feedback screen has an
 * image to pick.
 */
package com.cmic.mmnews.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.GridView;

import com.cmic.mmnews.HostProvider;
import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.common.api.config.AppSettings;
import com.cmic.mmnews.mycenter.activity.AboutActivity;
import com.cmic.mmnews.mycenter.activity.FeedbackActivity;
import com.cmic.mmnews.mycenter.activity.LoginActivity;
import com.cmic.mmnews.mycenter.activity.LogoutAccountActivity;
import com.cmic.mmnews.mycenter.activity.PermissionSettingActivity;
import com.cmic.mmnews.mycenter.activity.SettingActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

import static com.cmic.mmnews.activity.Members.DAD;
import static com.cmic.mmnews.activity.Members.MUM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The my-center tab, its settings, feedback, deregistration and permission settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCenterTest {

    @After
    public void closeScreens() {
        // Runs after every test so that screens left open by one test do not carry into the next.
        Screens.closeAll();
    }

    /**
     * The Robolectric application; its shadow grants permissions and records the activities the
     * app starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set anew before each test; tests read server.data() both for the values the app was offered
     * and for what it posted.
     */
    private StandInServer server;

    @Before
    public void returningUser() {
        server = Screens.returningUser();
        // Signing out after the returning-user setup lets each test choose for itself whether to
        // sign in.
        Members.signedOut();
    }

    @Test
    public void theFamilyRowAsksToSignInAndAPendingInviteShowsTheDot() {
        Members.newHome(MUM, DAD, "爸爸");
        // Signed out on a device whose number the home shell cannot read for its own one-tap sign-in.
        Members.signedOut();
        Members.deviceNumber(null);
        MainActivity main = Members.myCenter();

        // While signed out, the family row is expected to start MyFamilyActivity that finishes at
        // once, followed by LoginActivity, where DAD signs in.
        main.findViewById(R.id.layout_family).performClick();
        assertTrue(Members.next(MyFamilyActivity.class).isFinishing());
        Members.signIn(Members.next(LoginActivity.class), DAD);

        // After sign-in, the splot dot must appear in the fragment container; it counts as shown
        // once Members.shown finds at least one matching view.
        Waits.until("the family dot", () -> !Members.shown(main.findViewById(R.id.fragment_container), R.id.splot).isEmpty());
        MyFamilyActivity family = Members.loaded(Members.next(MyFamilyActivity.class));
        // The request message masks the middle digits, so the expected text holds 138****0001
        // twice.
        assertEquals("138****0001(138****0001)申请加入你的家庭", Members.text(family.findViewById(R.id.req_msg_tv)));
        // Opening the family row again must clear the dot.
        main.findViewById(R.id.layout_family).performClick();
        assertTrue(Members.shown(main.findViewById(R.id.fragment_container), R.id.splot).isEmpty());
    }

    @Test
    public void settingsClearTheCacheOfferTheUpdateShowAboutAndSignOut() {
        Members.signIn(MUM);
        SettingActivity settings = settings();

        settings.findViewById(R.id.layout_cache).performClick();
        // Clearing runs until the cache size label reads 0.0B, so the test waits for that text
        // rather than checking right after the click.
        Waits.until("the cache cleared", () -> "0.0B".equals(Members.text(settings.findViewById(R.id.tv_cache_size))));
        settings.findViewById(R.id.layout_update).performClick();
        Members.settle();
        // The expected label is built from the update title in the server data, so it follows
        // whatever app_update the server offers.
        assertEquals("发现新版本：" + server.data().getAsJsonObject("app_update").get("title").getAsString(),
                Members.text(settings.findViewById(R.id.tv_new_version)));
        settings.findViewById(R.id.layout_about).performClick();
        AboutActivity about = Members.next(AboutActivity.class);
        assertTrue(Waits.shown(about, R.id.tv_user_protocol));
        settings.findViewById(R.id.layout_sign_out).performClick();
        // Sign-out needs a confirm step; afterwards the session id is the empty string and the
        // sign-out row is no longer shown.
        Members.confirm(settings);

        assertEquals("", AppSettings.getInstance().getSessionId());
        assertFalse(Waits.shown(settings, R.id.layout_sign_out));
    }

    @Test
    public void feedbackRefusesAWrongPhoneThenSendsItsTextAndPhoto() throws Exception {
        MainActivity main = Members.myCenter();
        main.findViewById(R.id.layout_feedback).performClick();
        FeedbackActivity feedback = Members.next(FeedbackActivity.class);
        // Ticks the bug category before filling in the text; the final assertion expects the
        // posted feedback to carry type 4.
        feedback.findViewById(R.id.feedback_bug_checkbox).performClick();
        ((EditText) feedback.findViewById(R.id.feedback_describe)).setText("视频播放到一半黑屏");
        ((EditText) feedback.findViewById(R.id.feedback_phone_edit)).setText("1380013");

        // A seven-digit phone number is refused with a toast before anything is sent; the number
        // is then replaced with eleven digits.
        feedback.findViewById(R.id.feedback_button).performClick();
        assertEquals("请输入正确的11位手机号", Members.toast());
        ((EditText) feedback.findViewById(R.id.feedback_phone_edit)).setText("13800138000");
        // Storage write permission is granted before the first album cell is tapped; the tap is
        // then expected to start an ACTION_PICK activity for a result.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView photos = feedback.findViewById(R.id.feedback_ablum_gridview);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands back the Gallery content Uri as the picked image; Gallery.photo also registers the
        // provider that resolves that Uri.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Gallery.photo(feedback)));
        feedback.findViewById(R.id.feedback_button).performClick();
        Waits.until("the feedback sent", feedback::isFinishing);

        JsonArray sent = server.data().getAsJsonArray("feedback");
        // The server keeps every feedback post in an array, so the last element is the one this
        // test sent.
        JsonObject last = sent.get(sent.size() - 1).getAsJsonObject();
        assertEquals(4, last.get("type").getAsInt());
        assertEquals("视频播放到一半黑屏", last.get("content").getAsString());
        assertEquals(1, last.getAsJsonArray("photos").size());
    }

    @Test
    public void deregistrationWaitsForTheTickThenEndsTheAccount() {
        Members.signIn(MUM);
        SettingActivity settings = settings();
        settings.findViewById(R.id.logout_account).performClick();
        LogoutAccountActivity logout = Members.next(LogoutAccountActivity.class);
        // The confirm button starts disabled; ticking the checkbox is what lets the following
        // click go through.
        assertFalse(logout.findViewById(R.id.logout_sure).isEnabled());

        logout.findViewById(R.id.logout_checkbox).performClick();
        logout.findViewById(R.id.logout_sure).performClick();

        Waits.until("the account ended", logout::isFinishing);
        // Ending the account shows a toast, empties the session id and removes the sign-out row,
        // the same signed-out state as a normal sign-out.
        assertEquals("账号已注销", Members.toast());
        assertEquals("", AppSettings.getInstance().getSessionId());
        assertFalse(Waits.shown(settings, R.id.layout_sign_out));
    }

    @Test
    public void permissionSettingsShowEachGrantAndOpenTheAppsSettingsPage() {
        // Only contacts is granted, so the contact row must read as on while the storage row
        // offers to go to settings.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        settings().findViewById(R.id.layout_secret).performClick();
        PermissionSettingActivity permissions = Members.next(PermissionSettingActivity.class);
        assertEquals("已开启", Members.text(permissions.findViewById(R.id.permission_setting_contact)
                .findViewById(R.id.permission_setting_modify)));
        assertEquals("去设置", Members.text(permissions.findViewById(R.id.permission_setting_storage)
                .findViewById(R.id.permission_setting_modify)));

        permissions.findViewById(R.id.permission_setting_storage).performClick();

        // Tapping a row without its grant opens the system app-details page, addressed as package:
        // followed by this app's package name.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:" + app.getPackageName(), opened.getDataString());
    }

    /** The settings page from the my-center tab's setting row. */
    private SettingActivity settings() {
        MainActivity main = Members.myCenter();
        main.findViewById(R.id.layout_setting).performClick();
        return Members.next(SettingActivity.class);
    }

    /** The host's gallery: one photo, found by its content Uri as MediaStore would find it. */
    public static class Gallery extends HostProvider {
        /**
         * Path of the written photo, set by photo() and returned by every query; it is static
         * because Robolectric builds the provider instance itself.
         */
        static String path;

        static Uri photo(Activity activity) throws Exception {
            File file = new File(activity.getCacheDir(), "photo.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Writes a 64 by 48 ARGB bitmap as a PNG, so the file is a readable image; PNG
                // ignores the quality value of 100.
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            path = file.getAbsolutePath();
            // Registers the provider under the authority gallery, the same authority that the
            // returned content Uri names.
            Robolectric.setupContentProvider(Gallery.class, "gallery");
            return Uri.parse("content://gallery/images/1");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets one row holding only the _data column, the file-path column that
            // MediaStore rows carry; projection, selection and order are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports image/png, matching the file that photo() writes.
            return "image/png";
        }
    }
}
