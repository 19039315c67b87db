/*
 * Drives the signed-in hub through Robolectric against a local home server, which is started and
 * signed in to before each test and stopped after it. Tests build pushed messages with push and
 * hand them to MainActivity, which routes them to the hub or to the approval screen. The first
 * test checks which screens the launch and each hub button start. The other two fill in and
 * approve an approval push, then read back what the server recorded through approve, which waits
 * for the server's approval list to grow. The master-command test also opens the sealed seed and
 * code with the node's keys through open.
 */
package com.dranoren.digitallife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.activity.CombinedMainActivity;
import com.dranoren.digitallife.activity.DashboardActivityDigitalWallet;
import com.dranoren.digitallife.activity.LoginQRCodeActivity;
import com.dranoren.digitallife.activity.MainActivity;
import com.dranoren.digitallife.activity.NotificationApprovalActivity;
import com.dranoren.digitallife.family.DashboardActivity;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.digitallife.networking.ClearNode;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.DidKeys;
import com.google.gson.JsonObject;
import com.goterl.lazysodium.LazySodium;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.github.novacrypto.SecureCharBuffer;
import standin.HomeServer;
import standin.NotificationRoutes;

/** J9 the hub after log-in, J12 approving a pushed request. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {
    /**
     * The command that every master-command payload carries and that both the accepted and the
     * forged signatures are made over, so the two cases differ only in the signing key.
     */
    private static final String MASTER_COMMAND = "clearnode/master";
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeServer home;

    @Before
    public void setUp() throws Exception {
        // A fresh home server for each test; @After stops it whether the test passed or failed.
        home = TestEnv.startHomeServer();
        TestEnv.signIn();
    }

    @After
    public void tearDown() {
        home.stop();
    }

    @Test
    public void mainOpensTheHubWhoseButtonsOpenTheirScreens() throws Exception {
        // An info push with an extra domain entry, sent along with launchClearPay so that this
        // launch starts two screens.
        DecryptedMqttMessage info = push("m-0", "info", "domain", "shop.local");
        Intent start = new Intent(app, MainActivity.class).putExtra("mqttMessageExtra", info).putExtra("launchClearPay", true);
        Activity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        Map<String, Intent> started = new HashMap<>();
        // The two starts may arrive in either order, so they are keyed by class name instead of
        // read by position; each wait allows up to 10 s.
        for (int i = 0; i < 2; i++) {
            Intent next = TestEnv.nextStartedActivity(main, 10000);
            started.put(next.getComponent().getClassName(), next);
        }
        assertTrue(started.containsKey("com.dranoren.clearpay.activity.SplashActivity"));
        Intent hub = started.get(CombinedMainActivity.class.getName());
        String pay = app.getString(R.string.payAppPackageName);
        // The app keys are set after the launch returns, so the test waits for them before
        // comparing DIDs.
        TestEnv.idleUntil(() -> BaseApplication.getInstance().getAppKeys() != null, 10000);
        // The DID the app now holds must be the one the server has on record for the pay package,
        // and a key must also exist there for the second package.
        assertEquals(home.findAppKey(pay, pay).did, BaseApplication.getInstance().getAppKeys().getDid());
        assertNotNull(home.findAppKey("com.dranoren.cleargm", "com.dranoren.cleargm"));

        Activity activity = Robolectric.buildActivity(CombinedMainActivity.class, hub).setup().get();
        // The first Life click carries the push that started MainActivity; the second Life click
        // must carry no message, so the push is passed on only once.
        Intent life = click(activity, R.id.btnLife, DashboardActivity.class);
        assertEquals("m-0", life.<DecryptedMqttMessage>getParcelableExtra("mqttMessageExtra").getId());
        assertNull(click(activity, R.id.btnLife, DashboardActivity.class).getParcelableExtra("mqttMessageExtra"));
        click(activity, R.id.btnPay, DashboardActivityDigitalWallet.class);
        click(activity, R.id.btnPortfolio, DashboardActivityDigitalWallet.class);
        // Contacts opens the same wallet dashboard as Pay and Portfolio and is told apart only by
        // openContactsTab; both scan buttons open the login scanner with openCamera set.
        assertTrue(click(activity, R.id.btnContacts, DashboardActivityDigitalWallet.class).getBooleanExtra("openContactsTab", false));
        assertTrue(click(activity, R.id.btnScan, LoginQRCodeActivity.class).getBooleanExtra("openCamera", false));
        assertTrue(click(activity, R.id.btnHeaderScan, LoginQRCodeActivity.class).getBooleanExtra("openCamera", false));
    }

    @Test
    public void approvalPushIsShownApprovedWithBiometricsAndRecorded() throws Exception {
        // Two fields for the approval push, each given as name, desc, type and default: an INTEGER
        // defaulting to 5 here and a FLOAT defaulting to 1 below.
        Map<String, Object> field = new HashMap<>();
        field.put("name", "limit");
        field.put("desc", "Spending limit");
        field.put("type", "INTEGER");
        field.put("default", "5");
        Map<String, Object> rate = Map.of("name", "rate", "desc", "Rate", "type", "FLOAT", "default", "1");
        NotificationApprovalActivity activity = openApproval(push("m-1", "approval", "fields", List.of(field, rate)));
        assertEquals("Sign in?", ((TextView) activity.findViewById(R.id.lblNotificationTitle)).getText().toString());
        assertEquals("Sign in to the shop", ((TextView) activity.findViewById(R.id.lblNotificationMessage)).getText().toString());
        assertEquals("shop.local", ((TextView) activity.findViewById(R.id.lblDomainSender)).getText().toString());
        // A RecyclerView has no child rows until it is measured and laid out, so it is sized to
        // 1080×1920 before rows 0 and 1 are read; child 2 of each row is the input.
        RecyclerView fields = activity.findViewById(R.id.rvFields);
        fields.measure(1080, 1920);
        fields.layout(0, 0, 1080, 1920);
        ((EditText) ((ViewGroup) fields.getChildAt(0)).getChildAt(2)).setText("7");
        // a float field takes the keys of a fraction
        EditText rateInput = (EditText) ((ViewGroup) fields.getChildAt(1)).getChildAt(2);
        // Cleared first so the typed keys form the whole value; sending down and up events for
        // each key goes through the field's key handling, which setting the text directly would
        // not.
        rateInput.setText("");
        for (int key : new int[]{KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5}) {
            rateInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            rateInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }

        // Clicks Continue, accepts the biometric prompt and returns the approval the server
        // recorded for this message.
        NotificationRoutes.Approval approval = approve(activity);
        assertEquals("m-1", approval.messageId);
        // The DID sent with the approval is the key client's DID for this app's own package.
        assertEquals(BaseApplication.getInstance().getKeyClient(app.getPackageName()).getAppKeys().getDid(), approval.did);
        // Values come back as strings in field order: row 0 edited to "7", and row 1 typed as 2,
        // period, 5 giving "2.5".
        assertEquals("7", approval.fields.getAsJsonArray().get(0).getAsJsonObject().get("value").getAsString());
        assertEquals("2.5", approval.fields.getAsJsonArray().get(1).getAsJsonObject().get("value").getAsString());
        // A push without a clear entry leads to an approval with no clear extras.
        assertNull(approval.clearExtras);
        // After approving, the screen returns to the hub.
        assertEquals(CombinedMainActivity.class.getName(), TestEnv.nextStartedActivity(activity, 5000).getComponent().getClassName());
    }

    @Test
    public void masterCommandSendsTheNodeSeedOnlyWhenSignedByTheNode() throws Exception {
        // The node's key pair comes from a fixed seed; its public key, Base64-encoded, is the
        // challenge the command carries and the key the returned extras are sealed to.
        SecureCharBuffer nodeSeed = new SecureCharBuffer();
        nodeSeed.append("one-time node key");
        DidKeys node = CryptoKey.fromSecureSeed(nodeSeed);
        String challenge = Base64.getEncoder().encodeToString(node.getKeys().getPublicKey().getAsBytes());
        // The command is signed with the master keys derived for "resetpkg"; the app accepts this
        // signature, while the one made with the node's own key further down is refused.
        DidKeys resetKeys = ClearNode.getClearNodeMasterKeys("resetpkg");
        String signed = CryptoKey.signHex(resetKeys.getKeys(), MASTER_COMMAND.getBytes(StandardCharsets.UTF_8));

        // Without the node's code on the phone nothing is sent, and the user can try again.
        NotificationApprovalActivity early = openApproval(push("m-0", "approval", "clear", clear(signed, challenge)));
        early.findViewById(R.id.continueBtn).performClick();
        TestEnv.confirmBiometrics();
        // No approval reaches the server on this path, so the wait is for the progress bar to
        // leave the screen.
        TestEnv.idleUntil(() -> early.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE, 5000);
        assertTrue(home.notifications().approvals().isEmpty());

        // The secret is stored under a file name derived from the user's DID; once it is present,
        // the same command goes through.
        TestEnv.storeSecret(CryptoKey.getOynSeedFileName(BaseApplication.getInstance().userKeys.getDid()), "oyn-code-1");
        JsonObject extras = approve(openApproval(push("m-2", "approval", "clear", clear(signed, challenge)))).clearExtras.getAsJsonObject();
        DidKeys master = ClearNode.getClearNodeMasterKeys(null);
        assertEquals(master.getDid(), extras.get("did").getAsString());
        // The sealed seed, opened with the node's keys, must equal the first 32 bytes of the
        // master keys' secret key.
        assertTrue(Arrays.equals(Arrays.copyOf(master.getKeys().getSecretKey().getAsBytes(), 32), open(extras, "seed", node)));
        assertEquals("oyn-code-1", new String(open(extras, "oyn", node), StandardCharsets.UTF_8));
        // Neither sealed value may appear in the log output.
        TestEnv.assertNotLogged(extras.get("seed").getAsString(), extras.get("oyn").getAsString());

        // Same command and challenge, but signed with the node's key: the server still records an
        // approval, only without clear extras.
        String forged = CryptoKey.signHex(node.getKeys(), MASTER_COMMAND.getBytes(StandardCharsets.UTF_8));
        assertNull(approve(openApproval(push("m-3", "approval", "clear", clear(forged, challenge)))).clearExtras);
    }

    /** A push to this app with the texts the screens show, and one more payload entry. */
    private DecryptedMqttMessage push(String id, String kind, String key, Object value) {
        // A mutable map, so the caller's entry is added last and replaces any fixed entry that has
        // the same key.
        Map<String, Object> payload = new HashMap<>();
        payload.put("id", id);
        payload.put("kind", kind);
        payload.put("title", "Sign in?");
        payload.put("message", "Sign in to the shop");
        payload.put("domain", "shop.local");
        payload.put(key, value);
        // Built with a null first argument, then tagged with this app's package name.
        return DecryptedMqttMessage.fromMqttMessage(null, payload).setPackageName(app.getPackageName());
    }

    /**
     * The clear entry of an approval push: the master command, its hex signature and a body whose
     * challenge is the Base64 public key.
     */
    private static Map<String, Object> clear(String signature, String challenge) {
        Map<String, Object> clear = new HashMap<>();
        clear.put("command", MASTER_COMMAND);
        clear.put("signature", signature);
        clear.put("body", Map.of("challenge", challenge));
        return clear;
    }

    /** The approval screen MainActivity opens for the push. */
    private NotificationApprovalActivity openApproval(DecryptedMqttMessage message) throws Exception {
        Intent start = new Intent(app, MainActivity.class).putExtra("mqttMessageExtra", message);
        // MainActivity must start the approval screen within 10 s; that screen is then built from
        // the intent it was started with.
        Intent approval = TestEnv.nextStartedActivity(Robolectric.buildActivity(MainActivity.class, start).setup().get(), 10000);
        assertEquals(NotificationApprovalActivity.class.getName(), approval.getComponent().getClassName());
        return Robolectric.buildActivity(NotificationApprovalActivity.class, approval).setup().get();
    }

    /** Continue, biometrics accepted; the approval the home server recorded. */
    private NotificationRoutes.Approval approve(NotificationApprovalActivity activity) {
        // Taken before the click, so the wait and the lookup target the approval this call causes:
        // with 1 already recorded, the wait is for a size of 2 and index 1 is returned.
        int before = home.notifications().approvals().size();
        activity.findViewById(R.id.continueBtn).performClick();
        TestEnv.confirmBiometrics();
        TestEnv.idleUntil(() -> home.notifications().approvals().size() > before, 5000);
        return home.notifications().approvals().get(before);
    }

    private static byte[] open(JsonObject extras, String name, DidKeys keys) {
        // The named extra holds hex, which toBin turns into bytes; those bytes are opened as a
        // sealed box with the given key pair.
        return CryptoKey.openSealed(LazySodium.toBin(extras.get(name).getAsString()), keys.getKeys());
    }

    private static Intent click(Activity activity, int id, Class<?> target) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each click reads only its own
        // start; if the click started nothing, null makes the next line throw.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
