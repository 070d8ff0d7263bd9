/*
 * Covers the free-data package offer that the home shell shows for a number the server accepts.
 * Setup grants READ_PHONE_STATE, gives the device a line number, and clears the free-flow state.
 * openTheOffer dismisses the update dialog, runs the download of the offer's image by hand and
 * waits for the offer dialog. From there one test orders the package and waits for the refreshed
 * free info. The other empties the server's accepted prefixes, so the order is refused with the
 * server's reason.
 */
package com.cmic.mmnews.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.common.api.config.FreeSettings;
import com.cmic.mmnews.common.api.model.FreeInfo;
import com.cmic.mmnews.dialog.FreeFlowDialog;
import com.cmic.mmnews.dialog.FreeFlowFailDialog;
import com.cmic.mmnews.dialog.FreeFlowSuccessDialog;
import com.cmic.mmnews.logic.freeflow.FreeFlowTimer;
import com.cmic.mmnews.service.DownloadFileService;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The free-data offer a number of the operator gets on the home shell, and its order.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeFlowTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void returningUserWithAnOperatorNumber() throws Exception {
        server = Screens.returningUser();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setLine1Number("13800138000");
        // The refresh loop lives as long as the process; each test here is a new process.
        Field instance = FreeFlowTimer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        FreeSettings.getInstance().setFreeInfo(new FreeInfo());
    }

    @Test
    public void offerOrdersThePackageAndTheRefreshedInfoShowsIt() {
        Dialog offer = openTheOffer();

        offer.findViewById(R.id.free_flow_sure).performClick();
        Waits.until("the order result", () -> ShadowDialog.getLatestDialog() instanceof FreeFlowSuccessDialog);
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("当前号码：13800138000", ((TextView) success.findViewById(R.id.free_flow_phone)).getText().toString());
        success.findViewById(R.id.free_flow_finish).performClick();

        // An order status of 1 shows that the info was fetched again after the order went through.
        Waits.until("the refreshed free info", () -> FreeSettings.getInstance().getFreeInfo().orderStatus == 1);
    }

    @Test
    public void refusedOrderShowsTheServersReason() {
        Dialog offer = openTheOffer();
        // With an empty prefix list on the server no number qualifies, so the order below fails
        // and the fail dialog shows the server's reason.
        server.data().getAsJsonObject("free_flow").add("prefixes", new com.google.gson.JsonArray());

        offer.findViewById(R.id.free_flow_sure).performClick();

        Waits.until("the order result", () -> ShadowDialog.getLatestDialog() instanceof FreeFlowFailDialog);
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.free_flow_tip);
        assertEquals("当前号码暂不支持免流包", tip.getText().toString());
    }

    private Dialog openTheOffer() {
        MainActivity main = Screens.open(MainActivity.class);
        // The update dialog comes first and must be dismissed before the offer can follow.
        Waits.until("the update offer", () -> Waits.shown(main, R.id.dialog_cancel));
        main.findViewById(R.id.dialog_cancel).performClick();
        List<Intent> started = new ArrayList<>();
        Waits.until("the offer image download", () -> {
            // Each check drains every queued service start and keeps only the download service's
            // intents; the loop ends when the queue returns null.
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                if (DownloadFileService.class.getName().equals(service.getComponent().getClassName())) {
                    started.add(service);
                }
            }
            return !started.isEmpty();
        });
        // Robolectric records started services without running them, so the first download intent
        // is handled here directly; the offer appears only after its image is fetched.
        Robolectric.buildIntentService(DownloadFileService.class, started.get(0)).handleIntent();
        Waits.until("the offer", () -> ShadowDialog.getLatestDialog() instanceof FreeFlowDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
