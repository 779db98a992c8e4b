package com.ce.sdk;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ce.sdk.util.LocalBinder;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.incentivio.sdk.configs.SDKContext;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import host.ServiceHost;

/**
 * Starts the backend stand-in on a free port, points SDKContext at it, signs in as the seed user
 * (ann@example.com) and lets the service host run what the app starts; binds SDK services the way a
 * screen does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected BackendServer backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
        SDKContext context = SDKContext.getContextInstance();
        context.setBaseUrl(backend.baseUrl());
        context.setBaseApiName(BackendServer.API);
        context.setClientId("demo-client");
        context.setLanguageCode("en");
        context.setAccessToken(signIn("ann@example.com", "secret123"));
        ServiceHost.install(app);
    }

    /** Signs in by a plain call to the backend and hands back the access token it issues. */
    protected String signIn(String email, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + BackendServer.API + "/signin").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("CLIENTID", "demo-client");
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new ObjectMapper().createObjectNode().put("email", email).put("password", password).toString()
                    .getBytes(StandardCharsets.UTF_8));
        }
        return new ObjectMapper().readTree(connection.getInputStream()).get("accessToken").asText();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Binds the service as a screen does and hands back the service its LocalBinder holds. */
    protected <S extends Service> S bind(Class<S> type) throws Exception {
        final Object[] bound = new Object[1];
        app.bindService(new Intent(app, type), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = ((LocalBinder<?>) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        run();
        return type.cast(bound[0]);
    }

    /** Lets the started services, the backend calls and the broadcasts run to their end. */
    protected void run() throws Exception {
        ServiceHost.runPending(app);
    }
}
