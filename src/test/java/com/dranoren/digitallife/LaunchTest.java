/*
 * Starts the launcher against local S3 and home servers and checks where it leads. With no stored
 * keys it goes to the welcome screen after the update check. With stored keys and a session it
 * registers the user and opens the rewards screen. On a device whose manufacturer is set to
 * "Clear", it starts no screen. Both servers are started before each test; only the home server is
 * stopped afterwards.
 */
package com.dranoren.digitallife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.amazonaws.services.s3.AmazonS3;
import com.dranoren.digitallife.activity.ClearRewardsActivity;
import com.dranoren.digitallife.activity.WelcomeActivity;
import com.dranoren.updates.InAppUpdateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import standin.HomeServer;

/** J1: the launcher runs the update check, restores the keys and opens the right screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private AmazonS3 s3;
    private HomeServer homeServer;

    @Before
    public void startServers() throws Exception {
        s3 = TestEnv.startS3();
        homeServer = TestEnv.startHomeServer();
    }

    @After
    public void stopServers() {
        homeServer.stop();
    }

    @Test
    public void withoutKeysShowsWelcome() throws Exception {
        // A stable release manifest is placed in the updates bucket under this app's id, so the
        // update check finds a release and reports the app as up to date.
        s3.putObject(InAppUpdateActivity.UPDATES_BUCKET, BuildConfig.APPLICATION_ID + "/stable.json",
                "{\"versionCode\": 40005, \"versionName\": \"4.0.5\", \"apk\": \"none.apk\"}");
        Activity splash = TestEnv.launch();
        Intent next = TestEnv.nextStartedActivity(splash, 10000);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("This app is up to date", ((TextView) splash.findViewById(R.id.txtStatusLabel)).getText().toString());
        // Without keys, nothing is registered on the home server.
        assertTrue(homeServer.masters().isEmpty());
    }

    @Test
    public void withKeysAndSessionRegistersAndShowsRewards() throws Exception {
        String did = TestEnv.storeUserKeys(TestEnv.WORDS, "ada", "Ada L");
        Intent next = TestEnv.nextStartedActivity(TestEnv.launch(), 10000);
        assertEquals(ClearRewardsActivity.class.getName(), next.getComponent().getClassName());
        // Registration sends the stored display name, which the server keeps under the DID.
        assertEquals("Ada L", homeServer.getMaster(did).displayName);
    }

    @Test
    public void clearDeviceGetsNoWizard() throws Exception {
        // Setting the manufacturer alone turns the launcher into a snackbar message; the wait
        // matches that exact text.
        ShadowBuild.setManufacturer("Clear");
        Activity splash = TestEnv.launch();
        TestEnv.idleUntil(() -> {
            TextView text = splash.findViewById(com.google.android.material.R.id.snackbar_text);
            return text != null && text.getText().toString().equals("Please use ClearLIFE.");
        }, 10000);
        // A 200 ms wait that returns null shows that no screen was started.
        assertNull(TestEnv.nextStartedActivity(splash, 200));
    }
}
