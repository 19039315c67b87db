/*
 * Runs the app end to end under Robolectric. It starts a local server for each service the app
 * calls, with ports taken from the app's URL resources. It then launches the launcher activity and
 * follows each activity it starts, up to MAX_SCREENS. Each activity is built from the intent that
 * started it and given up to WAIT_MS to start the next one. Its decor view is drawn into a PNG
 * named by step number and class. The loop ends when no next activity starts in time.
 */
package com.dranoren.digitallife;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.dranoren.digitallife.helper.Constants;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.stellar.sdk.Network;

import java.io.File;
import java.io.FileOutputStream;

import standin.ClearNodeServer;
import standin.DigitalWalletServer;
import standin.HomeServer;
import standin.HorizonStandIn;

/**
 * The app's start with Robolectric as its host (not a test; run it with the README's start
 * command). It launches the manifest's launcher through its launch intent, follows the activities
 * each screen starts, prints each one and saves a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Caps the chain, so the loop ends even if screens keep starting each other.
     */
    private static final int MAX_SCREENS = 12;
    /**
     * How long, per screen, nextStartedActivity idles the looper waiting for the next start.
     */
    private static final long WAIT_MS = 8000;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeServer homeServer = new HomeServer();
        homeServer.start(HomeServer.DEFAULT_PORT);
        ClearNodeServer clearNode = new ClearNodeServer();
        clearNode.start(ClearNodeServer.DEFAULT_PAIR_PORT);
        // The S3 and MQTT servers run as child processes that end with the JVM, so only the other
        // servers are stopped at the end.
        TestEnv.startS3(Uri.parse(app.getString(R.string.s3Endpoint)).getPort());
        TestEnv.startMqttBroker();
        // Two ledger servers, one per network passphrase; the wallet server is given the public
        // one's URL.
        HorizonStandIn horizon = new HorizonStandIn(Network.PUBLIC.getNetworkPassphrase());
        horizon.start(Uri.parse(app.getString(R.string.horizonUrl)).getPort());
        HorizonStandIn digitalWorld = new HorizonStandIn(Constants.DIGITAL_WORLD_PASSPHRASE);
        digitalWorld.start(Uri.parse(app.getString(R.string.digitalWorldHorizonUrl)).getPort());
        DigitalWalletServer digitalWallet = new DigitalWalletServer(horizon.url());
        digitalWallet.start(DigitalWalletServer.DEFAULT_PORT);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Assert.assertNotNull("the manifest has no launcher activity", intent);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            Class<? extends Activity> cls;
            try {
                // An intent naming a class that is not on the classpath fails the run with that
                // class's name.
                cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(intent.getComponent().getClassName() + " is not built yet");
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = controller.get();
            // Called before the screenshot, so the image shows the screen after its queued work
            // has had up to WAIT_MS to run.
            intent = TestEnv.nextStartedActivity(activity, WAIT_MS);
            // The %02d prefix keeps files sorted in step order, e.g. step 3 gives 03-<class>.png.
            File png = new File(dir, String.format("%02d-%s.png", n, cls.getSimpleName()));
            screenshot(activity, png);
            System.out.println("Screen " + n + ": " + cls.getName() + " -> " + png);
        }
        clearNode.stop();
        homeServer.stop();
        horizon.stop();
        digitalWorld.stop();
        digitalWallet.stop();
    }

    private static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view that was never laid out has zero size, which Bitmap.createBitmap rejects,
        // so such a screen is skipped and no file is written.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // With the class's NATIVE graphics mode, draw renders real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
