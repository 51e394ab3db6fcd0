package com.telvoto.ccmtv.teachingaids;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvoto.ccmtv.teachingaids.app.Application;
import com.telvoto.ccmtv.teachingaids.websocket.JWebSocketClientService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.Backend;

/**
 * A run of the app under Robolectric with the backend and HTTP stand-ins on loopback, the app
 * pointed at them by its two settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

    @Before
    public void startBackend() {
        // A new process each run: the receivers that the last test's screens left registered go with the old one.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        backend = Backend.start(0, 0);
        System.setProperty("teachingaids.ws", backend.wsUrl());
        System.setProperty("teachingaids.http", backend.httpUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Serves the websocket service as Android would, binds it through the app and waits for its connection. */
    protected JWebSocketClientService connect() throws InterruptedException {
        JWebSocketClientService service = Host.serve(JWebSocketClientService.class);
        Application.getInstance().checkService();
        do {
            Host.idle(50);
        } while (Application.getJWebClientService() == null || !service.getClient().isOpen());
        return service;
    }
}
