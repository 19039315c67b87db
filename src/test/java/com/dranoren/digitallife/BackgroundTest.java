/*
 * Robolectric tests that drive the app's background paths through broadcasts, service start
 * requests and published pushes, with a fresh home server and an MQTT broker started before each
 * test and the home server stopped after it. Work happens on other threads, so the helpers
 * repeatedly idle the main looper and poll the shadow application for started services and the
 * shadow notification manager for posted notifications until a deadline passes. runService needs
 * the service to have been asked to start first; it then clears the list of started services and
 * builds the service the way the system would. Because of that clearing, later polls only see
 * services started after the one just run.
 */
package com.dranoren.digitallife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dranoren.digitallife.activity.SplashActivity;
import com.dranoren.digitallife.crypto.Contacts;
import com.dranoren.digitallife.family.DashboardActivity;
import com.dranoren.digitallife.helper.Constants;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.digitallife.service.CryptoService;
import com.dranoren.digitallife.service.MqttForegroundService;
import com.dranoren.digitallife.service.ReceivePaymentsService;
import com.dranoren.digitallife.service.StartServicesReceiver;
import com.dranoren.digitallife.service.StartupService;
import com.dranoren.digitallife.service.StorageService;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DecryptedMqttMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.stellar.sdk.AssetTypeNative;
import org.stellar.sdk.KeyPair;
import org.stellar.sdk.Network;
import org.stellar.sdk.PaymentOperation;
import org.stellar.sdk.Server;
import org.stellar.sdk.Transaction;
import org.stellar.sdk.TransactionBuilder;
import org.stellar.sdk.responses.AccountResponse;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.HomeServer;

/** The app without a screen: boot, start-services, MQTT pushes, Pushy pushes, payment notifications. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeServer homeServer;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own home server, stopped in tearDown; the broker is started here but
        // never stopped in this class.
        homeServer = TestEnv.startHomeServer();
        TestEnv.startMqttBroker();
    }

    @After
    public void tearDown() {
        homeServer.stop();
    }

    @Test
    public void bootRestoresKeysAndStartsServicesOrOpensSplash() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // With no stored keys, no activity may open within the first 9 s of looper time, but the
        // splash screen must open by 10 s. That pins the boot delay between those two marks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // A timeout of 0 still checks once, because startedService polls in a do-while loop.
        assertNull(startedService(StartupService.class, 0));

        TestEnv.storeUserKeys(TestEnv.WORDS, "ann", "Ann");
        // Once keys are stored, the quick-boot action counts as a boot: StartupService starts, the
        // keys are restored and no screen opens.
        app.sendBroadcast(new Intent("android.intent.action.QUICKBOOT_POWERON"));
        assertNotNull(startedService(StartupService.class, 5000));
        assertNotNull(BaseApplication.getInstance().userKeys);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void startServicesRestoresKeysAndStartsDecentralizedServices() throws Exception {
        Intent start = StartServicesReceiver.getStartClearLifeIntent(app);
        app.sendBroadcast(start);
        runService(StartupService.class);
        // The first run without keys must take its overlay down within 5 s, leaving no user keys
        // behind.
        TestEnv.idleUntil(() -> overlays().isEmpty(), 5000);
        assertNull(BaseApplication.getInstance().userKeys);
        // On the overlay, before the restore reports back, a key opens the launch screen; a touch removes it.
        Robolectric.buildService(StartupService.class).get().onCreate();
        overlays().get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        overlays().get(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(overlays().isEmpty());
        // While no keys were restored, the MQTT service must not start at all; the poll allows 500
        // ms.
        assertNull(startedService(MqttForegroundService.class, 500));

        String did = newUserKeys();
        app.sendBroadcast(start);
        runService(StartupService.class);
        // With stored keys, the restore reaches ReceivePaymentsService, which is started last in
        // BaseApplication.startDecentralizedServices.
        assertNotNull(startedService(ReceivePaymentsService.class, 5000));
        assertTrue(overlays().isEmpty());
        assertEquals(did, BaseApplication.getInstance().userKeys.getDid());
        MqttForegroundService mqtt = runService(MqttForegroundService.class).get();
        Notification foreground = shadowOf(mqtt).getLastForegroundNotification();
        // The foreground notification must use the channel that
        // BaseApplication.createNotificationChannels created; otherwise the channel lookup on the
        // next line returns null.
        assertEquals(app.getString(R.string.MqttChannelId), foreground.getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(foreground.getChannelId()));
        // runService cleared the started list, so these start requests must have come from the
        // MQTT service itself.
        assertNotNull(startedService(CryptoService.class, 0));
        assertNotNull(startedService(StorageService.class, 0));
    }

    @Test
    public void mqttPushForTheUserBecomesNotificationThatOpensTheApp() throws Exception {
        String did = newUserKeys();
        app.sendBroadcast(StartServicesReceiver.getStartClearLifeIntent(app));
        runService(StartupService.class);
        runService(MqttForegroundService.class);
        String appDid = BaseApplication.getInstance().getKeyClient(app.getPackageName()).getAppKeys().getDid();
        // The topic is the user's DID twice followed by "/push", and the payload is addressed to
        // this app's DID.
        TestEnv.publishMqtt(did + "/" + did + "/push", TestEnv.pushPayload(appDid,
                Map.of("id", "m1", "kind", "approval", "title", "Sign in?", "message", "From the shop")));

        Notification push = notification("Sign in?", 10000);
        push.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        DecryptedMqttMessage message = opened.getParcelableExtra("mqttMessageExtra");
        assertEquals("Sign in?", message.getTitle());
        // The kind "approval" in the payload is what makes the decrypted message an approval
        // notification.
        assertTrue(message.isApprovalNotification());
    }

    @Test
    public void pushyPushShowsItsNotification() throws Exception {
        TestEnv.signIn();
        // The app keys, set up as MainActivity does.
        BaseApplication.getInstance().setupKeys(app.getString(R.string.payAppPackageName), keys -> null, null, false);
        TestEnv.idleUntil(() -> BaseApplication.getInstance().getAppKeys() != null, 10000);
        // The family dashboard listens for pushes and registers the app DID as the Pushy topic.
        Robolectric.buildActivity(DashboardActivity.class).setup();
        String appDid = BaseApplication.getInstance().getAppKeys().getDid();
        // Plain JSON published on "pushy/<app DID>", not encrypted like the MQTT push above.
        TestEnv.publishMqtt("pushy/" + appDid, "{\"title\": \"Bedtime\", \"message\": \"Tablets off at 9\"}"
                .getBytes(StandardCharsets.UTF_8));

        Notification push = notification("Bedtime", 10000);
        assertEquals("Tablets off at 9", push.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(push.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void paymentToTheUserGivesReceivedNotification() throws Exception {
        TestEnv.Horizons horizons = TestEnv.startHorizons();
        try {
            newUserKeys();
            app.sendBroadcast(StartServicesReceiver.getStartClearLifeIntent(app));
            runService(StartupService.class);
            runService(ReceivePaymentsService.class);
            String wallet = TestEnv.walletClient(Constants.DEFAULT_WALLET_NAME).getAccountId();
            KeyPair payer = KeyPair.random();
            // Both accounts are created first, so the wallet exists to receive into and the payer
            // has 100 to pay with.
            horizons.publicNet.createAccount(wallet, "10");
            horizons.publicNet.createAccount(payer.getAccountId(), "100");
            // Mapping the payer's account to "Bob" is what puts "from Bob" in the notification
            // text.
            Contacts.setContactWallets(Map.of(payer.getAccountId(), "Bob"));

            // The service streams payments from "now" on, once its wallet clients are ready: pay until one is seen.
            Server horizon = new Server(horizons.publicNet.url());
            AccountResponse from = horizon.accounts().account(payer.getAccountId());
            String title = app.getString(R.string.notificationTitle);
            Notification received = null;
            // Up to 10 payments with 1.5 s of waiting each, so about 15 s at most. The loop stops
            // at the first notification seen.
            for (int i = 0; i < 10 && received == null; i++) {
                Transaction pay = new TransactionBuilder(from, Network.PUBLIC).setBaseFee(100).setTimeout(60)
                        .addOperation(new PaymentOperation.Builder(wallet, new AssetTypeNative(), "12.5").build()).build();
                pay.sign(payer);
                assertTrue(horizon.submitTransaction(pay, true).isSuccess());
                received = findNotification(title, 1500);
            }
            assertNotNull(received);
            // The amount is shown with seven decimals, as in 12.5 becoming 12.5000000, after the
            // wallet name.
            assertEquals(Constants.DEFAULT_WALLET_NAME + " received 12.5000000 XLM from Bob",
                    received.extras.getString(Notification.EXTRA_TEXT));

            // A payment past the 7.5 s pause gets a second notification; each opens its own transaction.
            Thread.sleep(7600);
            // The account is read again because each build advances the sequence number of the
            // account object, and the loop may have sent several payments.
            Transaction pay = new TransactionBuilder(horizon.accounts().account(payer.getAccountId()), Network.PUBLIC)
                    .setBaseFee(100).setTimeout(60)
                    .addOperation(new PaymentOperation.Builder(wallet, new AssetTypeNative(), "3").build()).build();
            pay.sign(payer);
            String hash = horizon.submitTransaction(pay, true).getHash();
            Notification later = notification(Constants.DEFAULT_WALLET_NAME + " received 3.0000000 XLM from Bob", 10000);
            // Each notification carries its own transaction hash under "transaction", so the
            // earlier one must hold a different hash.
            assertEquals(hash, shadowOf(later.contentIntent).getSavedIntent().getStringExtra("transaction"));
            assertNotEquals(hash, shadowOf(received.contentIntent).getSavedIntent().getStringExtra("transaction"));
        } finally {
            horizons.stop();
        }
    }

    /** New master keys in secure storage, as an account creation leaves them; their DID. */
    private String newUserKeys() throws Exception {
        // A one-element array lets the storage callback report back out of the lambda; the test
        // waits up to 5 s for the key file to exist.
        boolean[] stored = {false};
        String did = CryptoKey.generateMasterKey(app, null, file -> {
            stored[0] = file.exists();
            return null;
        }).getDid();
        TestEnv.idleUntil(() -> stored[0], 5000);
        return did;
    }

    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    /** Polls the services started so far for one of this class; null when none within timeoutMs. */
    private Intent startedService(Class<? extends Service> cls, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            // Idling first runs posted main-thread work, so start requests it makes are counted in
            // this same pass.
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : shadowOf(app).getAllStartedServices()) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                    return intent;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Runs, as the system does, the service the app last asked to start with this class. */
    private <T extends Service> ServiceController<T> runService(Class<T> cls) throws InterruptedException {
        Intent intent = null;
        long end = System.currentTimeMillis() + 10000;
        while (intent == null && System.currentTimeMillis() < end) {
            // Polls in 100 ms slices for up to 10 s; the assertion below fails the test when
            // nothing was started.
            intent = startedService(cls, 100);
        }
        assertNotNull(cls.getSimpleName() + " was not started", intent);
        // Clearing means later checks, such as the CryptoService and StorageService polls, only
        // see starts made after this point.
        shadowOf(app).clearStartedServices();
        // The service is created and then given its start command with the found intent, flags 0
        // and start id 1.
        return Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    private Notification notification(String title, long timeoutMs) throws InterruptedException {
        Notification found = findNotification(title, timeoutMs);
        assertNotNull("No notification " + title, found);
        return found;
    }

    /** The notification with this title (or text), waiting up to timeoutMs; null when none. */
    private Notification findNotification(String title, long timeoutMs) throws InterruptedException {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                // Matching the text as well lets a caller look a notification up by its full
                // message, as the second payment check does.
                if (title.equals(n.extras.getString(Notification.EXTRA_TITLE)) || title.equals(n.extras.getString(Notification.EXTRA_TEXT))) {
                    return n;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }
}
