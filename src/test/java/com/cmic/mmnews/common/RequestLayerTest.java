/*
 * Robolectric tests call real services directly, with no screens, against a StandInServer that is
 * started and reset before each test, and check the shared request path. They cover a success
 * envelope parsed into its model and a failure message passed on to ErrorToaster. They also cover
 * an unknown session posting TokenInvalidEvent, an unknown path raising NotFoundResourceException,
 * and no request being sent without a network. The session id is set back to the empty string
 * after each test, because one test changes it, and PathService sends any path through ApiCaller.
 */
package com.cmic.mmnews.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cmic.mmnews.common.api.ApiCaller;
import com.cmic.mmnews.common.api.ApiRequest;
import com.cmic.mmnews.common.api.config.AppSettings;
import com.cmic.mmnews.common.api.exception.NotConnectionException;
import com.cmic.mmnews.common.api.exception.NotFoundResourceException;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.model.TokenInvalidEvent;
import com.cmic.mmnews.common.api.service.BaseService;
import com.cmic.mmnews.common.utils.bean.AdvertInfo;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.hot.model.AdvertResultInfo;
import com.cmic.mmnews.hot.service.RecomListService;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.service.FreeInfoService;
import com.cmic.mmnews.logic.service.LogicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signed request path every service sends through, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
        // Reset so each test begins from the server's starting data and an empty call list, which
        // the tests inspect.
        server.reset();
    }

    @After
    public void signOut() {
        AppSettings.getInstance().setSessionId("");
    }

    @Test
    public void successEnvelopeIsParsedIntoTheModel() throws Exception {
        ApiResponseObj<AdvertResultInfo> response = new RecomListService(context).getStartupAdvert();

        // Code "0" marks success; the image url is expected to be made absolute against the
        // server's base url, and the first recorded call must be signed.
        assertEquals("0", response.code);
        AdvertInfo advert = response.data.getAdinfo();
        assertTrue(advert.getImgurl().startsWith(server.baseUrl() + "/img/"));
        assertTrue(server.calls().get(0).signed);
    }

    @Test
    public void failureEnvelopeCarriesTheServersMessageToTheErrorHandler() throws Exception {
        // The server refuses this value, so the response carries a code other than "0" together
        // with a message.
        ApiResponseObj response = new FreeInfoService(context).fetchFreeInfo("not-a-sealed-number");

        assertFalse("0".equals(response.code));
        ErrorToaster.showError(ErrorToaster.toSimpleException(response));
        // The toast is posted through the main looper, so the looper is idled before the toast
        // text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(response.msg, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidTokenGivesNoDataAndPostsTokenInvalid() throws Exception {
        TokenInvalidSubscriber subscriber = new TokenInvalidSubscriber();
        EventBusManager.getInstance().register(subscriber);
        // A session id the server never issued; fetchFirstStart is then expected to return null
        // and to post exactly one TokenInvalidEvent.
        AppSettings.getInstance().setSessionId("never-issued");
        try {
            assertNull(new LogicService(context).fetchFirstStart());
        } finally {
            // Unregistered in finally, so a failing call leaves no subscriber behind on the shared
            // bus.
            EventBusManager.getInstance().unregister(subscriber);
        }
        assertEquals(1, subscriber.events.size());
    }

    /**
     * Records every TokenInvalidEvent delivered to onEvent so that the test can count them.
     */
    public static class TokenInvalidSubscriber {
        final List<TokenInvalidEvent> events = new ArrayList<>();

        public void onEvent(TokenInvalidEvent event) {
            events.add(event);
        }
    }

    @Test
    public void unknownServiceIsNotFound() throws Exception {
        try {
            new PathService(context).get("/no/such/service");
            // Reached only if the call throws nothing.
            fail();
        } catch (NotFoundResourceException expected) {
        }
    }

    @Test
    public void withoutNetworkNothingIsSent() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears all networks and then registers both Wi-Fi and mobile as disconnected, so a
        // connectivity check finds no connected network of either type.
        shadowOf(manager).clearAllNetworks();
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        try {
            new LogicService(context).fetchFirstStart();
            fail();
        } catch (NotConnectionException expected) {
        }
        // The server must have recorded no call at all.
        assertTrue(server.calls().isEmpty());
    }

    /** Sends to any service path through the older request style, which joins the signed path. */
    static class PathService extends BaseService {
        PathService(Context context) {
            super(context);
        }

        Object get(String path) throws Exception {
            ApiRequest request = new ApiRequest();
            request.setPath(path);
            // Parses into the raw ApiResponseObj, because only the exception matters to the
            // caller.
            return ApiCaller.call(mContext, request, ApiResponseObj.class);
        }
    }
}
