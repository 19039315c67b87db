package com.dranoren.digitallife;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.dranoren.digitallife.crypto.StellarClient;
import com.dranoren.digitallife.crypto.WalletCache;
import com.dranoren.digitallife.family.GmPolicyApplication;
import com.dranoren.digitallife.networking.ClearNode;
import com.dranoren.digitallife.helper.Constants;
import com.dranoren.digitallife.helper.SessionManager;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.KeyRestorer;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.dlt.Utils;
import com.dranoren.updates.InAppUpdateActivity;
import com.fasterxml.jackson.dataformat.cbor.databind.CBORMapper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.stellar.sdk.Network;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.time.Duration;
import java.util.Comparator;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.ClearNodeServer;
import standin.DigitalWalletServer;
import standin.DidAuthHttpServer;
import io.github.novacrypto.SecureCharBuffer;
import standin.HomeServer;
import standin.HorizonStandIn;

/** Shared test helpers: stand-ins on free ports, waiting for asynchronous work. */
public final class TestEnv {
    private static final String S3_PROPERTY = "digitallife.test.s3Endpoint";
    private static final int MQTT_PORT = 1883;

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
     * Starts the Digital Wallet API stand-in on a free port, checking payments on that Horizon, and
     * points the app's setting at it; stop() it after the test.
     */
    public static DigitalWalletServer startDigitalWallet(String horizonUrl) throws Exception {
        DigitalWalletServer server = new DigitalWalletServer(horizonUrl);
        server.start(0);
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).saveValue("settings/url/digitalWalletApiUrl", server.getUrl());
        return server;
    }

    /** The text of the view of that id in each row of the list, bound from its adapter. */
    public static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Answers the biometric prompt on screen as a recognised fingerprint does. */
    public static void confirmBiometrics() {
        idleUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null, 5000);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fails when the app's log holds one of these texts. */
    public static void assertNotLogged(String... secrets) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            for (String secret : secrets) {
                if (String.valueOf(item.msg).contains(secret)) {
                    fail("Logged: " + item.msg);
                }
            }
        }
    }

    /**
     * An MQTT push payload: the CBOR of the map (names: see DecryptedMqttMessage) sealed to the app
     * DID of the package it is for (DerivedKeyClient.getAppKeys() of that package).
     */
    public static byte[] pushPayload(String appDid, Map<String, Object> message) throws Exception {
        return DidAuthHttpServer.sealTo(appDid, CBORMapper.builder().build().writeValueAsBytes(message));
    }

    /**
     * Idles the main looper (with short sleeps, the looper's clock moving on with them, so delayed
     * work runs too) until the condition holds; fails after timeoutMs.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.nanoTime() + timeoutMs * 1_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("Condition not met within " + timeoutMs + " ms");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("Interrupted");
            }
        }
    }

    /**
     * Stores the master key of these 12 words for a logged-in user the way LoginActivity does
     * (CryptoKey.restoreMasterKey, then the session's names and log-in flag); returns its DID.
     */
    public static String storeUserKeys(String words, String userName, String displayName) throws Exception {
        SecureCharBuffer buffer = new SecureCharBuffer();
        buffer.append(words);
        AtomicBoolean stored = new AtomicBoolean();
        CryptoKey key = CryptoKey.restoreMasterKey(RuntimeEnvironment.getApplication(), buffer, null, file -> {
            stored.set(file != null && file.exists());
            return null;
        });
        idleUntil(stored::get, 5000);
        SessionManager session = GmPolicyApplication.getInstance().getSession();
        session.setUserData(userName, displayName);
        session.setIsLoggedIn();
        return key.getDid();
    }

    /** The Horizon stand-ins of the two wallet networks. */
    public static final class Horizons {
        /** The public network ("Default Wallet"). */
        public final HorizonStandIn publicNet = new HorizonStandIn(Network.PUBLIC.getNetworkPassphrase());
        /** The Digital World network ("Digital World Wallet"); it also serves the stellar.toml files. */
        public final HorizonStandIn digitalWorld = new HorizonStandIn(Constants.DIGITAL_WORLD_PASSPHRASE);

        public void stop() {
            publicNet.stop();
            digitalWorld.stop();
        }
    }

    /** Starts both Horizon stand-ins on free ports and points the app's settings at them; stop() them after the test. */
    public static Horizons startHorizons() throws IOException {
        Horizons horizons = new Horizons();
        horizons.publicNet.start(0);
        horizons.digitalWorld.start(0);
        SharedPrefs prefs = SharedPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveValue("settings/url/horizonUrl", horizons.publicNet.url());
        prefs.saveValue("settings/url/digitalWorldHorizonUrl", horizons.digitalWorld.url());
        prefs.saveValue("settings/url/stellarTomlUrl", horizons.digitalWorld.url() + "/.well-known/stellar.toml?domain=%s");
        return horizons;
    }

    /** The app's client of the named wallet, as WalletCache hands it to the screens. */
    public static StellarClient walletClient(String walletName) throws Exception {
        AtomicReference<StellarClient> client = new AtomicReference<>();
        WalletCache.getClient(walletName, null, null, false, c -> {
            client.set(c);
            return null;
        });
        idleUntil(() -> client.get() != null, 5000);
        return client.get();
    }

    /** Starts the manifest's launcher activity from the launch intent, as the home screen does. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Idles the main looper (its clock moving on) until the activity starts another one; null when none within timeoutMs. */
    public static Intent nextStartedActivity(Activity activity, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The master key in the app's secure storage (CryptoKey.fromSecureStorage); null when none. */
    public static CryptoKey storedUserKey() {
        AtomicReference<CryptoKey> stored = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        CryptoKey.fromSecureStorage(RuntimeEnvironment.getApplication(), new KeyRestorer() {
            @Override
            public void onRestoreSuccess(CryptoKey key) {
                stored.set(key);
                done.set(true);
            }

            @Override
            public void onRestoreError(Exception e) {
                done.set(true);
            }

            @Override
            public void onGenericRestoreSuccess(DidKeys keys, String fileName, SecureCharBuffer seed) {
            }
        }, null);
        idleUntil(done::get, 5000);
        return stored.get();
    }

    /**
     * Makes the app as if just installed: its files and preferences (both storage areas) are
     * deleted and the keys in memory dropped.
     */
    public static void freshInstall() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        for (Context context : new Context[]{app, app.createDeviceProtectedStorageContext()}) {
            String[] prefs = new File(context.getDataDir(), "shared_prefs").list();
            for (String name : prefs == null ? new String[0] : prefs) {
                context.getSharedPreferences(name.replaceFirst("\\.xml$", ""), Context.MODE_PRIVATE).edit().clear().commit();
            }
            for (File dir : new File[]{context.getFilesDir(), context.getNoBackupFilesDir()}) {
                try (Stream<Path> files = Files.walk(dir.toPath())) {
                    files.sorted(Comparator.reverseOrder()).filter(path -> !path.equals(dir.toPath())).forEach(path -> path.toFile().delete());
                }
            }
        }
        GmPolicyApplication.getInstance().setUserKeys(null);
    }

    /** The text of the snackbar the activity shows; null when none. */
    public static String snackbarText(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The text of the QR code in the bitmap. */
    public static String readQr(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * Runs an action of the app that ends the process (Runtime.exit), refusing the exit so the test
     * goes on; returns the activity the action started last.
     */
    public static Intent blockingExit(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            fail("The action did not exit");
        } catch (SecurityException expected) {
            // the exit, refused
        } finally {
            System.setSecurityManager(previous);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The S3 server (s3proxy, in-memory store) on a free port: started once per JVM as a child
     * process that ends with the JVM. Points the app at it (SharedPrefs settings/url/s3Endpoint),
     * gives it the app's buckets (R.string.S3bucket and the updates bucket), emptied, and returns a
     * client of it for the test's own objects.
     */
    public static AmazonS3 startS3() throws Exception {
        return startS3(0);
    }

    /** As {@link #startS3()}, on the given port (0: a free one) if it isn't running yet. */
    public static AmazonS3 startS3(int port) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String endpoint = System.getProperty(S3_PROPERTY);
        if (endpoint == null) {
            endpoint = startS3Proxy(context, port == 0 ? freePort() : port);
            System.setProperty(S3_PROPERTY, endpoint);
        }
        SharedPrefs.getInstance(context).saveValue("settings/url/s3Endpoint", endpoint);
        ClientConfiguration config = new ClientConfiguration();
        // The SDK's TLS socket factory can't load under Robolectric (android-all's org.apache.http).
        config.getApacheHttpClientConfig().setSslSocketFactory(PlainConnectionSocketFactory.getSocketFactory());
        AmazonS3 s3 = AmazonS3ClientBuilder.standard().withClientConfiguration(config)
                .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(
                        context.getString(R.string.s3AccessKey), context.getString(R.string.s3SecretKey))))
                .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(endpoint, "us-west-2"))
                .withPathStyleAccessEnabled(true).build();
        int appBucket = context.getResources().getIdentifier("S3bucket", "string", context.getPackageName());
        for (String bucket : appBucket == 0 ? new String[]{InAppUpdateActivity.UPDATES_BUCKET}
                : new String[]{context.getString(appBucket), InAppUpdateActivity.UPDATES_BUCKET}) {
            if (s3.doesBucketExistV2(bucket)) {
                for (S3ObjectSummary object : s3.listObjectsV2(bucket).getObjectSummaries()) {
                    s3.deleteObject(bucket, object.getKey());
                }
            } else {
                s3.createBucket(bucket);
            }
        }
        return s3;
    }

    private static String startS3Proxy(Context context, int port) throws Exception {
        File dir = new File("target/s3proxy").getAbsoluteFile();
        File jar = new File(dir, "s3proxy.jar");
        if (!jar.isFile()) {
            throw new IllegalStateException(jar + " is missing: run the tests through Maven");
        }
        String endpoint = "http://127.0.0.1:" + port;
        File properties = new File(dir, "s3proxy-" + port + ".properties");
        Files.write(properties.toPath(), String.join("\n",
                "s3proxy.endpoint=" + endpoint,
                "s3proxy.authorization=aws-v2-or-v4",
                "s3proxy.identity=" + context.getString(R.string.s3AccessKey),
                "s3proxy.credential=" + context.getString(R.string.s3SecretKey),
                "jclouds.provider=transient", "").getBytes(StandardCharsets.UTF_8));
        String java = System.getProperty("java.home") + "/bin/java";
        // sh kills the server when its stdin closes, i.e. when this JVM ends however it ends.
        Process process = new ProcessBuilder("sh", "-c",
                "\"$0\" -Xmx256m -XX:TieredStopAtLevel=1 -jar \"$1\" --properties \"$2\" & read _; kill $!",
                java, jar.getPath(), properties.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "s3proxy-" + port + ".log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            process.descendants().forEach(ProcessHandle::destroyForcibly);
            process.destroyForcibly();
        }));
        waitForPort(port, process, 60_000);
        return endpoint;
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static void waitForPort(int port, Process process, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (!process.isAlive()) {
                throw new IllegalStateException("The server for port " + port + " ended; see target/s3proxy");
            }
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("Nothing listens on port " + port + " after " + timeoutMs + " ms");
    }

    /**
     * Starts the ClearNODE stand-in: its pairing service on a free port, with the app's setting
     * clearNodeUrl pointed at it, and its apps on their fixed ports; stop() it after the test.
     */
    public static ClearNodeServer startClearNode() throws Exception {
        ClearNodeServer node = new ClearNodeServer();
        node.start(0);
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).saveValue("settings/url/clearNodeUrl", node.getUrl());
        return node;
    }

    /** The test user's words. */
    public static final String WORDS = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";

    /** The master key of WORDS. */
    public static CryptoKey userKeys() throws Exception {
        SecureCharBuffer words = new SecureCharBuffer();
        words.append(WORDS);
        return new CryptoKey(RuntimeEnvironment.getApplication(), words, true);
    }

    /**
     * Signs the user of WORDS in as the start does once the stored key is restored (setUserKeys)
     * and registers the master DID with the home server (start it first); returns the DID.
     * ClearNode keeps the user keys it first reads (with their application) in a static field, which
     * outlives a test's application here; a new process starts without them, so they are dropped.
     */
    public static String signIn() throws Exception {
        Field clearNodeKeys = ClearNode.class.getDeclaredField("userKeys");
        clearNodeKeys.setAccessible(true);
        clearNodeKeys.set(null, null);
        CryptoKey key = userKeys();
        GmPolicyApplication app = GmPolicyApplication.getInstance();
        app.setUserKeys(key);
        AtomicBoolean registered = new AtomicBoolean();
        app.registerUserKeys("ann", "Ann", keys -> {
            registered.set(keys != null);
            return null;
        });
        idleUntil(registered::get, 5000);
        return key.getDid();
    }

    /** Stores a secret (e.g. an OYP seed) encrypted under the file name, as the app does with CryptoKey.storeSecure. */
    public static void storeSecret(String fileName, String secret) {
        SecureCharBuffer buffer = new SecureCharBuffer();
        buffer.append(secret);
        AtomicBoolean stored = new AtomicBoolean();
        CryptoKey.storeSecure(RuntimeEnvironment.getApplication(), fileName, buffer, null, file -> {
            stored.set(file.exists());
            return null;
        });
        idleUntil(stored::get, 5000);
    }

    /**
     * The MQTT broker the code connects to (tcp://<home server host>:1883): Debian's mosquitto on
     * 127.0.0.1:1883, started once as a child process that ends with the JVM. A broker already
     * listening there (another run's) is used as it is.
     */
    public static void startMqttBroker() throws Exception {
        if (listening(MQTT_PORT)) {
            return;
        }
        File dir = new File("target/mosquitto").getAbsoluteFile();
        dir.mkdirs();
        File conf = new File(dir, "mosquitto.conf");
        Files.write(conf.toPath(), ("listener " + MQTT_PORT + " 127.0.0.1\nallow_anonymous true\n")
                .getBytes(StandardCharsets.UTF_8));
        Process process = new ProcessBuilder("sh", "-c", "\"$0\" -c \"$1\" & read _; kill $!",
                "/usr/sbin/mosquitto", conf.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "mosquitto.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            process.descendants().forEach(ProcessHandle::destroy);
            process.destroy();
        }));
        long end = System.currentTimeMillis() + 10_000;
        // A broker started at the same time by another run may hold the port instead of this one.
        while (!listening(MQTT_PORT)) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("No MQTT broker on port " + MQTT_PORT + "; see " + dir);
            }
            Thread.sleep(100);
        }
    }

    /**
     * Publishes on the local broker as a server would, retained so that a subscriber that comes
     * later still gets it.
     */
    public static void publishMqtt(String topic, byte[] payload) throws Exception {
        MqttClient client = new MqttClient("tcp://127.0.0.1:" + MQTT_PORT, MqttClient.generateClientId(),
                new MemoryPersistence());
        client.connect();
        MqttMessage message = new MqttMessage(payload);
        message.setQos(1);
        message.setRetained(true);
        client.publish(topic, message);
        client.disconnect();
        client.close();
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
