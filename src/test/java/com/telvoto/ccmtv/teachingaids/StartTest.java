/*
 * Covers the launch path and the websocket service under Robolectric, against the backend from
 * AppTest. The first test accepts the splash agreement, then checks the stored privacy flag, the
 * update request sent over HTTP and the start of login. The second registers a receiver through
 * ServiceUtil and sends an act through Application.sendMsg. It checks that the reply comes back as
 * a broadcast, then pushes a forced logoff that must open login instead. The third drives the
 * service's lifecycle directly with a ServiceController.
 */
package com.telvoto.ccmtv.teachingaids;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvoto.baselibrary.utils.Utils;
import com.telvoto.ccmtv.teachingaids.activity.account.LoginActivity;
import com.telvoto.ccmtv.teachingaids.activity.account.SplashActivity;
import com.telvoto.ccmtv.teachingaids.app.Application;
import com.telvoto.ccmtv.teachingaids.websocket.JWebSocketClientService;
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch path and the websocket service. */
public class StartTest extends AppTest {
    @Test
    public void acceptingTheAgreementChecksForAnUpdateAndOpensLogin() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.idle(200);
        assertTrue(Host.texts(splash.getWindow().getDecorView()).contains("同意"));
        // Before consent no HTTP request is made, not even the update check.
        assertTrue(backend.httpReceived().isEmpty());

        assertTrue(Host.tap(splash.getWindow().getDecorView(), "同意"));
        Host.idle(1500);
        assertEquals("1", Utils.getPrivacyFlag());
        // The first HTTP call after consent carries updateDownApp.
        assertTrue(backend.httpReceived().get(0).body.contains("updateDownApp"));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void sentMessagesReachTheBackendAndRepliesComeBackAsBroadcasts() throws Exception {
        List<String> messages = new ArrayList<>();
        ServiceUtil.INSTANCE.doRegisterReceiver(RuntimeEnvironment.getApplication(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent.getStringExtra("message"));
            }
        });
        // connect() returns non-null once the client service is connected.
        assertNotNull(connect());
        Application.sendMsg(new JSONObject().put("act", "CPR_getAvailableDummyList").put("hosid", "1").toString());
        Host.idle(1000);
        assertTrue(backend.received().stream().anyMatch(m -> m.contains("CPR_getAvailableDummyList")));
        // The reply to the sent act reaches the registered receiver through the "message" extra.
        assertTrue(messages.stream().anyMatch(m -> m.contains("CPR_getAvailableDummyList")));

        backend.push(new JSONObject().put("act", "mnjjForcedLogoff").toString());
        Host.idle(1000);
        // A forced logoff starts login from the application context and is not passed on as a
        // broadcast.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(messages.stream().anyMatch(m -> m.contains("mnjjForcedLogoff")));
    }

    /** A sticky restart delivers a null intent; destroy ends the heartbeat and releases the wake lock. */
    @Test
    public void aRestartedServiceRunsUntilItIsDestroyed() throws Exception {
        ServiceController<JWebSocketClientService> controller = Robolectric.buildService(JWebSocketClientService.class).create();
        JWebSocketClientService service = controller.get();
        // Start id 1 with no intent; the loop waits until the client is actually open before
        // destroying the service.
        service.onStartCommand(null, 0, 1);
        while (!service.getClient().isOpen()) Host.idle(50);
        controller.destroy();
        assertFalse(service.getWakeLock().isHeld());
        // Advancing the main looper by 30 seconds lets any heartbeat still scheduled run;
        // afterwards the client must still be null.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        Host.idle(500);
        assertNull(service.getClient());
    }
}
