/*
 * Checks that logs recorded with no network reach the server only once connectivity is back and
 * the log service runs. The test removes the active network, opens the home shell, taps the topic
 * tab and sees that no log arrived. It then restores the network, takes the service start the app
 * requested and runs that service by hand. Finally it waits for logs from both pages, all sent in
 * mode 2. The service controller is destroyed after the test when one was built.
 */
package com.cmic.mmnews.log;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cmic.mmnews.EntryApplication;
import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.activity.MainActivity;
import com.cmic.mmnews.log.logic.LogService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logs made with no network are cached, and the log service the home shell starts uploads them in a batch.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private ServiceController<LogService> service;

    @Before
    public void returningUser() {
        server = Screens.returningUser();
        // The returning user's start records logs (the prompt was answered before this start).
        EntryApplication.getInstance().init();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * Maps each received log to its pagevar, or to an empty string when it has none, so the wait
     * can look for page names.
     */
    private List<String> pages() {
        return server.logs().stream().map(log -> log.json.has("pagevar") ? log.json.get("pagevar").getAsString() : "")
                .collect(Collectors.toList());
    }

    @Test
    public void logsMadeOfflineAreUploadedByTheLogServiceOnceOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Screens.open(MainActivity.class);
        main.findViewById(R.id.layout_topic).performClick();
        // Gives the app two seconds in which any upload would have happened, so the empty check
        // below means the logs were held back rather than not yet sent.
        Waits.step(2000);
        assertTrue(server.logs().isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Robolectric only records the app's request to start the log service, so the service is
        // built from that recorded intent and its start command is run by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LogService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(LogService.class, started).create().startCommand(0, 1);

        Waits.until("the cached logs of both tabs", () -> pages().contains("column") && pages().contains("topicrec"));
        assertTrue(server.logs().stream().allMatch(log -> log.mode == 2));
    }
}
