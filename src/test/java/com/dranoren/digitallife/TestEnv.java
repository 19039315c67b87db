package com.dranoren.digitallife;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dranoren.dlt.SharedPrefs;
import com.dranoren.dlt.Utils;
import com.fasterxml.jackson.dataformat.cbor.databind.CBORMapper;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.DidAuthHttpServer;
import standin.HomeServer;

/** Shared test helpers: stand-ins on free ports, waiting for asynchronous work. */
public final class TestEnv {
    private TestEnv() {
    }

    /** Starts the home-server stand-in on a free port and points the app's setting at it; stop() it after the test. */
    public static HomeServer startHomeServer() throws Exception {
        HomeServer server = new HomeServer();
        server.start(0);
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication())
                .saveValue("settings/url/" + Utils.HOME_SERVER_URL, server.getUrl());
        return server;
    }

    /**
     * An MQTT push payload: the CBOR of the map (names: see DecryptedMqttMessage) sealed to the app
     * DID of the package it is for (DerivedKeyClient.getAppKeys() of that package).
     */
    public static byte[] pushPayload(String appDid, Map<String, Object> message) throws Exception {
        return DidAuthHttpServer.sealTo(appDid, CBORMapper.builder().build().writeValueAsBytes(message));
    }

    /** Idles the main looper (with short sleeps) until the condition holds; fails after timeoutMs. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.nanoTime() + timeoutMs * 1_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("Condition not met within " + timeoutMs + " ms");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("Interrupted");
            }
        }
    }
}
