/*
 * Signs a returning user in by SMS code and by WeChat through the sign-in screen, then checks what
 * follows. The started helper polls the recorded activity starts, dropping any of another class,
 * until one of the wanted class arrives, so each step opens the screen the app actually asked for.
 * The SMS test runs from a family-news deep link through the sign-in gate, rejects a short number
 * and a wrong code, then accepts the sent code and returns to the page. The WeChat test checks
 * that the session is restored when the application is created again.
 */
package com.cmic.mmnews.mycenter;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.activity.FamilyNewsActivity;
import com.cmic.mmnews.activity.MainActivity;
import com.cmic.mmnews.common.api.helper.TokenStore;
import com.cmic.mmnews.common.api.config.AppSettings;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.mycenter.activity.LoginActivity;
import com.cmic.mmnews.wxapi.WXEntryActivity;
import com.cmic.cmccssolibrary.auth.AuthnHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in by SMS code and by WeChat, the sign-in-first gate, and the session kept across starts.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void returningUser() {
        server = Screens.returningUser();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /** The next activity the app started of this class, skipping others. */
    private Intent started(Class<?> type) {
        Waits.until(type.getSimpleName(), () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            // A start with no component or of another class is consumed and the wait goes on; an
            // empty queue also keeps waiting, and only a match ends it, left on the queue for the
            // line below to take.
            if (next != null && (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName()))) {
                shadowOf(app).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void smsCodeSignInFromTheGateReturnsToThePage() {
        // DEST_PAGE makes the home shell route to the family page, which starts the sign-in screen
        // with from_uri naming where to return.
        Screens.open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("DEST_PAGE", "mmnews://familynews"));
        Screens.open(FamilyNewsActivity.class, started(FamilyNewsActivity.class));
        Intent gate = started(LoginActivity.class);
        assertEquals("mmnews://familynews", gate.getStringExtra("from_uri"));
        LoginActivity login = Screens.open(LoginActivity.class, gate);
        EditText phone = login.findViewById(R.id.et_phone);

        // Ten digits, one fewer than the number used below, so asking for a code only shows the
        // wrong-number toast.
        phone.setText("1380013800");
        login.findViewById(R.id.btn_get_code).performClick();
        Waits.step(20);
        assertTrue(ShadowToast.showedToast("请输入正确的手机号"));
        phone.setText("13800138000");
        login.findViewById(R.id.btn_get_code).performClick();
        Waits.until("the code sent", () -> Waits.shown(login, R.id.vc_edit_text));
        // Reads the code the SMS library recorded for this number, so the test can first enter a
        // different code and then the right one.
        String code = AuthnHelper.getSentSmsCode("13800138000");
        ((EditText) login.findViewById(R.id.vc_edit_text)).setText(code.equals("111111") ? "222222" : "111111");
        // A wrong code clears the input and shows the enter-code toast while the sign-in screen
        // stays open.
        Waits.until("the code cleared", () -> ((EditText) login.findViewById(R.id.vc_edit_text)).length() == 0);
        assertTrue(ShadowToast.showedToast(login.getString(R.string.enter_verify_code)));
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.vc_edit_text)).setText(code);
        Waits.until("signed in", login::isFinishing);
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertEquals("13800138000", PreferenceHelper.getInstance().getString("PHONE_NUMBER", ""));
        Screens.open(FamilyNewsActivity.class, started(FamilyNewsActivity.class));
        // After sign-in the family page must send its own /home/ request carrying a non-empty
        // accesstoken, showing that the new session is used.
        Waits.until("the family page's own request", () -> server.calls().stream()
                .anyMatch(call -> call.path.contains("/home/") && !call.params.getOrDefault("accesstoken", "").isEmpty()));
        // No further screen was started, so the sign-in gate did not open a second time.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void aNumberThatTheLinkHandsInAsksForTheCodeWithoutEditing() {
        MainActivity main = Screens.open(MainActivity.class);
        Router.getInstance().navigate(main, "mmnews://validateviewcontroller?phone=13800138000", null);
        LoginActivity login = Screens.open(LoginActivity.class, started(LoginActivity.class));

        login.findViewById(R.id.btn_get_code).performClick();
        Waits.until("the code sent", () -> Waits.shown(login, R.id.vc_edit_text));
    }

    @Test
    public void weChatSignInIsKeptAcrossStarts() {
        LoginActivity login = Screens.open(LoginActivity.class);

        login.findViewById(R.id.wechat_login).performClick();
        Screens.open(WXEntryActivity.class, started(WXEntryActivity.class));

        Waits.until("signed in", login::isFinishing);
        // Takes the first /user/wxlogin call; get fails the test when none was made.
        StandInServer.Call wx = server.calls().stream().filter(call -> call.path.endsWith("/user/wxlogin")).findFirst().get();
        assertTrue(wx.params.get("nickname").startsWith("微信用户"));
        assertEquals(1, PreferenceHelper.getInstance().getInt("login_type", 0));
        String token = TokenStore.getAccessToken(app);
        assertFalse(token.isEmpty());

        // Clearing the in-memory session id and rerunning the application's onCreate shows that
        // the id is restored from the stored access token.
        AppSettings.getInstance().setSessionId("");
        app.onCreate();

        assertEquals(token, AppSettings.getInstance().getSessionId());
    }
}
