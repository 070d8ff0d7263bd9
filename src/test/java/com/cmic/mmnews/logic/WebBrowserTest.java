/*
 * Exercises the in-app browser reached through the app's router, where a webviewcontroller link
 * first starts a proxy activity that then starts the real screen. One test loads a page and plays
 * the page script's bridge call to sign parameters. It recomputes the SHA-256 signature with the
 * key from the backend.properties asset, then checks that a link with newsid goes to the article
 * screen and that the error page shows offline. The other test feeds an APK download to the web
 * view's listener, grants storage through the prompt and finishes the download so the installer
 * opens on a content URI.
 */
package com.cmic.mmnews.logic;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;

import com.cmic.mmnews.HostProvider;
import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.activity.H5ExternaOpenlProxyActivity;
import com.cmic.mmnews.activity.MainActivity;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.hot.activity.ThirdWebActivity;
import com.cmic.mmnews.logic.activity.WebViewActivity;
import com.cmic.mmnews.logic.view.MMWebview;
import com.cmic.mmnews.widget.PermissionRequestDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web-link route through its proxy, and the in-app browser signing a page's parameters,
 * downloading an APK and handing it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private MainActivity main;

    @Before
    public void returningUser() {
        server = Screens.returningUser();
        main = Screens.open(MainActivity.class);
        // The screens the home shell itself asks for are not this test's.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /** Follows a link by the app's route, through the proxy, to the screen it opens. */
    private Intent follow(String link) {
        // navigate must start only the proxy; the proxy, opened with that intent, starts the
        // target screen, whose intent is returned unopened so the caller decides whether to open
        // it.
        Router.getInstance().navigate(main, link, null);
        Intent proxy = shadowOf(app).getNextStartedActivity();
        assertEquals(H5ExternaOpenlProxyActivity.class.getName(), proxy.getComponent().getClassName());
        Screens.open(H5ExternaOpenlProxyActivity.class, proxy);
        return shadowOf(app).getNextStartedActivity();
    }

    private static String loaded(WebViewActivity browser) {
        // Reads the URL last handed to the underlying WebView; after a bridge call this holds the
        // script the app sent back to the page rather than a page address.
        return shadowOf((WebView) ((MMWebview) browser.findViewById(R.id.webview)).getView()).getLastLoadedUrl();
    }

    @Test
    public void webLinkOpensAPageThatGetsItsParametersSignedANewsLinkTheArticleAndOfflineTheErrorPage() throws Exception {
        String page = server.baseUrl() + "/h5/free_intro.html";
        // The page address is URL-encoded so its own slashes and colon survive as the value of a
        // single url parameter.
        String link = "mmnews://webviewcontroller?url=" + URLEncoder.encode(page, "UTF-8");

        WebViewActivity browser = Screens.open(WebViewActivity.class, follow(link));
        assertEquals(page, loaded(browser));
        assertTrue(Waits.shown(browser, R.id.webview));
        // The page script's part: it asks the bridge to sign its parameters.
        Waits.step(20);
        ((MMWebview) browser.findViewById(R.id.webview)).handleMessageFromJs(
                "{\"handlerName\":\"getMMNewsSignInfo\",\"data\":\"{\\\"orderid\\\":\\\"42\\\"}\",\"callbackId\":\"cb_1\"}");
        String answer = loaded(browser);
        // The answer must echo the callback id, keep orderid, add a udid, and hold 64 hex digits
        // after sign, the length of a SHA-256 digest written in hex.
        assertTrue(answer, answer.contains("cb_1") && answer.contains("orderid") && answer.contains("udid") && answer.matches(".*sign[^,]*[0-9a-f]{64}.*"));
        // The page's server checks that signature with the key it shares with the app.
        String plain = answer.replace("\\", "");
        Matcher udid = Pattern.compile("\"udid\":\"([^\"]*)\"").matcher(plain);
        assertTrue(plain, udid.find());
        Properties settings = new Properties();
        settings.load(app.getAssets().open("backend.properties"));
        // The signed text is orderid then udid as name=value pairs joined by &, followed by &key=
        // and the shared key, hashed as UTF-8 bytes.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                ("orderid=42&udid=" + udid.group(1) + "&key=" + settings.getProperty("sign_key")).getBytes("UTF-8"));
        // %064x writes the digest as a positive number in lowercase hex, padded to 64 digits so
        // leading zero bytes are not lost.
        assertTrue(plain, plain.contains("\"sign\":\"" + String.format("%064x", new BigInteger(1, digest)) + "\""));

        // The same route with a newsid goes to the article screen instead of the browser, carrying
        // the id as an int extra.
        Intent article = follow("mmnews://webviewcontroller?newsid=104&url=" + URLEncoder.encode(page, "UTF-8"));
        assertEquals(ThirdWebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(104, article.getIntExtra("newsid", 0));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the next browser opened through the route must show its error
        // page and keep the web view hidden.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WebViewActivity offline = Screens.open(WebViewActivity.class, follow(link));
        assertTrue(Waits.shown(offline, R.id.error_page));
        assertFalse(Waits.shown(offline, R.id.webview));
    }

    @Test
    public void apkLinkDownloadsOnceStorageIsAllowedAndTheFinishedDownloadOpensTheInstaller() throws Exception {
        String apk = server.baseUrl() + "/files/mmnews-9.0.0.apk";
        WebViewActivity browser = Screens.open(WebViewActivity.class,
                follow("mmnews://webviewcontroller?url=" + URLEncoder.encode(server.baseUrl() + "/h5/free_get.html", "UTF-8")));
        // The host's part: the page's link is a download, which the web view hands to its listener.
        shadowOf((WebView) ((MMWebview) browser.findViewById(R.id.webview)).getView()).getDownloadListener()
                .onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 0);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download waits for storage permission, so the listener alone queues no request and
        // shows the permission prompt instead.
        assertEquals(0, shadowOf(downloads).getRequestCount());

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof PermissionRequestDialog);
        // Opening the prompt makes the browser ask for WRITE_EXTERNAL_STORAGE; Robolectric does
        // not answer that request, so its result is delivered by hand below.
        prompt.findViewById(R.id.btn_permission_open).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(browser).getLastRequestedPermission().requestedPermissions[0]);
        // Takes the start recorded for the permission request off the queue, so the install intent
        // read at the end is the next start.
        shadowOf(app).getNextStartedActivity();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        browser.onRequestPermissionsResult(0, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});

        assertEquals(1, shadowOf(downloads).getRequestCount());
        Waits.step(20);
        assertTrue(ShadowToast.showedToast("开始下载"));
        // The browser stores the download id under this preference key as it is written; -1 means
        // no id was stored.
        long id = PreferenceHelper.getInstance().getLong("wap_download)id", -1);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals(apk, shadowOf(request).getUri().toString());

        // The host's part: the download manager fetches the file into the shared storage's Download
        // folder, records its row and announces it.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // The file provider keeps its roots as long as the process; this test is a new process.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache maps each authority to its path roots; clearing it makes the provider rebuild
        // them against the external storage directory set just above.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Fetches the APK from the server into the exact path the request named, as the download
        // manager would.
        File file = new File(shadowOf(request).getDestination().getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(apk).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The downloads provider answers any query with one row whose _data is the file's path,
        // which the app reads once it hears the completion broadcast.
        ShadowContentResolver.registerProviderInternal("downloads", new DownloadRows(file));
        // The completion broadcast carries the id the browser stored earlier.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Waits.step(20);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The content URI must open onto the whole file, so its readable byte count equals the
        // file's length.
        assertEquals(file.length(), app.getContentResolver().openInputStream(install.getData()).available());
    }

    /** The host's downloads provider: the finished download's row, with its file's path. */
    private static final class DownloadRows extends HostProvider {
        private final File file;

        DownloadRows(File file) {
            this.file = file;
        }

        /**
         * Ignores the uri, projection, selection and sort order and always returns one row with
         * only the _data column.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor row = new MatrixCursor(new String[] {"_data"});
            row.addRow(new Object[] {file.getAbsolutePath()});
            return row;
        }
    }
}
