/*
 * Walks the setup wizard screen by screen with Robolectric against a local home server and S3.
 * Each Screen keeps a built activity, the screen that started it and the intent that was used.
 * next builds the following screen from the intent its predecessor started, and up delivers a
 * finished screen's result back to that predecessor. The first test creates an account through the
 * intro, QR step, landing page and avatar grid. It then checks the stored words, the registered
 * DID and the result passed back up five screens, and after a fresh install logs in again from the
 * same words. The second test takes the lost-keys path and skips the QR step.
 */
package com.dranoren.digitallife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.activity.AppIntroActivity;
import com.dranoren.digitallife.activity.CaptureActivityPortrait;
import com.dranoren.digitallife.activity.CreateAcccountActivty;
import com.dranoren.digitallife.activity.FullScreenVideoActivity;
import com.dranoren.digitallife.activity.IntroductionVideosActivity;
import com.dranoren.digitallife.activity.LandingPageActivity;
import com.dranoren.digitallife.activity.LoginActivity;
import com.dranoren.digitallife.activity.LostFilesActivity;
import com.dranoren.digitallife.activity.MainActivity;
import com.dranoren.digitallife.activity.ScanQRCodeActivity;
import com.dranoren.digitallife.activity.SettingUpForActivity;
import com.dranoren.digitallife.activity.ShowQRCodeActivity;
import com.dranoren.digitallife.activity.SplashActivity;
import com.dranoren.digitallife.activity.WelcomeActivity;
import com.dranoren.digitallife.family.ChooseAvatarActivity;
import com.dranoren.digitallife.family.GmPolicyApplication;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.SharedPrefs;
import com.google.zxing.client.android.Intents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.HomeServer;

/** The setup wizard: a new account, logging in from recovery words, the result for a wizard caller. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeServer home;

    @Before
    public void setUp() throws Exception {
        home = TestEnv.startHomeServer();
        TestEnv.startS3();
    }

    @After
    public void tearDown() {
        home.stop();
    }

    /** A screen the test has reached: the activity, and the screen and intent that started it. */
    private static final class Screen {
        final Activity activity;
        /**
         * Null for the first screen of a test; calling up on that screen would throw.
         */
        final Screen parent;
        final Intent intent;

        Screen(Activity activity, Screen parent, Intent intent) {
            this.activity = activity;
            this.parent = parent;
            this.intent = intent;
        }

        /** Clicks a view, then lets the main looper run. */
        Screen click(int id) {
            // Idling runs the work the click posted, such as a dialog or a start, before the
            // caller checks anything.
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return this;
        }

        /** The intent of the screen this one starts next (within 10 s). */
        Intent started(Class<? extends Activity> expected) throws Exception {
            // Waits up to 10 000 ms; a null result fails with the name of the screen that started
            // nothing.
            Intent intent = TestEnv.nextStartedActivity(activity, 10_000);
            assertNotNull(activity.getClass().getSimpleName() + " started nothing", intent);
            assertEquals(expected.getName(), intent.getComponent().getClassName());
            return intent;
        }

        /** The screen this one starts next, created as Android would. */
        Screen next(Class<? extends Activity> expected) throws Exception {
            Intent intent = started(expected);
            // Built from the intent that was actually started, so extras such as the wizard flag
            // reach the next screen.
            return new Screen(Robolectric.buildActivity(expected, intent).setup().get(), this, intent);
        }

        /** Hands this finished screen's result to the screen that started it, as Android does; returns that one. */
        Screen up() {
            // The screen must have finished itself; its result code and intent are read from its
            // shadow and delivered to the parent against the intent that started it.
            assertTrue(activity.getClass().getSimpleName() + " is still open", activity.isFinishing());
            shadowOf(parent.activity).receiveResult(intent, shadowOf(activity).getResultCode(),
                    shadowOf(activity).getResultIntent());
            return parent;
        }
    }

    /**
     * J2, J3, J5–J7: a setup wizard starts the app with wizardRunExtra and no keys; the new user
     * goes through the intro, slides and OYP step (a scanned prefix:seed code is shown back, stored
     * encrypted and recorded) to the landing page, picks an avatar and creates
     * an account: 12 words are stored and the DID is registered, and the wizard gets its
     * enrollment back through every screen. J4: on a fresh install those words log in to the same
     * DID; 11 words are refused.
     */
    @Test
    public void newAccountThroughTheWizardThenLogInFromItsWords() throws Exception {
        // Started as a wizard run with no stored keys, so Splash moves on to Welcome.
        Intent start = new Intent(app, SplashActivity.class).putExtra(SplashActivity.IS_WIZARD_RUN_EXTRA, true);
        Screen splash = new Screen(Robolectric.buildActivity(SplashActivity.class, start).setup().get(), null, start);
        Screen intro = splash.next(WelcomeActivity.class).click(R.id.btnContinue).next(IntroductionVideosActivity.class);

        intro.click(R.id.playIV);
        Intent video = intro.started(FullScreenVideoActivity.class);
        assertEquals(app.getString(R.string.wizardIntroUrl), video.getStringExtra(FullScreenVideoActivity.VIDEO_URL_EXTRA));
        intro.click(R.id.btnTellMeMore);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(IntroductionVideosActivity.doesUserWantGoogleRegistration(app));

        Screen slides = intro.next(AppIntroActivity.class);
        // The dot layout has one dot per slide string.
        assertEquals(app.getResources().getStringArray(R.array.appIntroSlides).length,
                ((LinearLayout) slides.activity.findViewById(R.id.layoutDots)).getChildCount());
        Screen scan = slides.click(R.id.btn_skip).next(SettingUpForActivity.class).click(R.id.btnContinue)
                .next(ScanQRCodeActivity.class);
        // The QR screen stays open while it waits for a scan.
        assertFalse(scan.activity.isFinishing());
        // The camera permission is granted first, so the scan click goes straight to the capture
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent camera = scan.click(R.id.btnScanQrCode).started(CaptureActivityPortrait.class);
        String oyp = "m1:5eed0fa11ce";
        // The scan comes back as the zxing result extra, and the screen shows that same text back
        // as a QR image.
        shadowOf(scan.activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, oyp));
        ImageView shownBack = scan.activity.findViewById(R.id.qrCodeIV);
        assertEquals(oyp, TestEnv.readQr(((BitmapDrawable) shownBack.getDrawable()).getBitmap()));

        Screen landing = scan.next(LandingPageActivity.class);
        // No DID before the account exists, no secure lock screen: direct-boot storage under "null".
        File seedFile = CryptoKey.getOypSeedFile(app.createDeviceProtectedStorageContext(), "null");
        // Read as ISO-8859-1 so every byte maps to one char; the scanned seed text must not appear
        // in the file.
        assertFalse(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.ISO_8859_1).contains("5eed0fa11ce"));
        // A positive timestamp under the "null" key records that the step was done.
        assertTrue(SharedPrefs.getInstance(app).getLong(ScanQRCodeActivity.getOypDonePrefsKey("null")) > 0);
        ((EditText) landing.activity.findViewById(R.id.txtUserName)).setText("Ann Lee");
        // The display name is derived from the user name: "Ann Lee" becomes "Ann L".
        assertEquals("Ann L", ((TextView) landing.activity.findViewById(R.id.txtDisplayName)).getText().toString());
        Screen avatars = landing.click(R.id.creteAccountBtn).next(ChooseAvatarActivity.class);
        // A device's clock has run for more than the avatar grid's one-second double-tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView grid = avatars.activity.findViewById(R.id.avatarRv);
        grid.getChildAt(0).performClick();
        // The first cell of the grid is avatar 1 of the Person set.
        assertEquals(ChooseAvatarActivity.getAvatarTag("Person", 1), SystemProperties.getSelfAvatar(app));

        Screen create = avatars.next(CreateAcccountActivty.class);
        // Before the words exist, the QR code and share buttons open nothing.
        create.activity.findViewById(R.id.qrCodeTv).performClick();
        create.activity.findViewById(R.id.copyTv).performClick();
        assertNull(shadowOf(create.activity).getNextStartedActivity());
        RecyclerView phrase = create.activity.findViewById(R.id.phraseRv);
        // The words are produced after the screen opens; the test waits for 12 rows, then idles so
        // the rows are laid out before they are read.
        TestEnv.idleUntil(() -> phrase.getAdapter() != null && phrase.getAdapter().getItemCount() == 12, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            shown.add(((TextView) phrase.getChildAt(i).findViewById(R.id.wordTv)).getText().toString());
        }
        String words = String.join(" ", shown);
        // Child 0 of the QR screen's content view is the image.
        ViewGroup content = create.click(R.id.qrCodeTv).next(ShowQRCodeActivity.class).activity.findViewById(android.R.id.content);
        ImageView qr = (ImageView) content.getChildAt(0);
        assertEquals(words, TestEnv.readQr(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        // Continue stores the key, registers the user and starts MainActivity.
        create.click(R.id.continueBtn);
        create.started(MainActivity.class);
        CryptoKey stored = TestEnv.storedUserKey();
        // The stored seed words must equal the shown words joined by single spaces.
        assertEquals(words, stored.masterSeedWords.toStringAble().toString());
        String did = stored.getDid();
        assertEquals(did, GmPolicyApplication.getInstance().getUserKeys().getDid());
        assertEquals("Ann Lee", home.getMaster(did).userName);

        // Five steps up: scan to setup, slides, intro, welcome and finally splash, each of which
        // must have finished.
        Screen top = scan.up().up().up().up().up();
        assertEquals(Activity.RESULT_OK, shadowOf(top.activity).getResultCode());
        assertEquals("self-oyp", shadowOf(top.activity).getResultIntent().getStringExtra("enrollment"));

        // Clears the stored state, so the login below starts with no keys.
        TestEnv.freshInstall();
        Intent loginIntent = new Intent(app, LoginActivity.class).putExtra("wizardRunExtra", false);
        Screen login = new Screen(Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get(), null, loginIntent);
        ((EditText) login.activity.findViewById(R.id.wordsEd)).setText(words.substring(0, words.lastIndexOf(' ')));
        login.click(R.id.continueBtn);
        assertEquals("Please enter 12 words", TestEnv.snackbarText(login.activity));
        ((EditText) login.activity.findViewById(R.id.wordsEd)).setText(words.substring(0, words.lastIndexOf(' ')) + " xyz");
        login.click(R.id.continueBtn);
        TestEnv.idleUntil(() -> login.activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE, 5000);
        assertEquals("Error restoring key from words.", TestEnv.snackbarText(login.activity));
        // The paste button fills the field from this clipboard entry.
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("words", words));
        login.click(R.id.pasteTv).click(R.id.continueBtn).started(MainActivity.class);
        // The words restore the same DID that was created above.
        assertEquals(did, GmPolicyApplication.getInstance().getUserKeys().getDid());
        assertEquals(did, TestEnv.storedUserKey().getDid());
    }

    /** J8: from the welcome screen, "lost keys" leads to the OYP step; once Skip is confirmed, its result comes back up. */
    @Test
    public void lostKeysLeadToTheOypStep() throws Exception {
        // Welcome is started directly as a wizard run.
        Intent start = new Intent(app, WelcomeActivity.class).putExtra(SplashActivity.IS_WIZARD_RUN_EXTRA, true);
        Screen welcome = new Screen(Robolectric.buildActivity(WelcomeActivity.class, start).setup().get(), null, start);
        Screen scan = welcome.click(R.id.lblScanNewOYP).next(LostFilesActivity.class).click(R.id.btnContinue)
                .next(ScanQRCodeActivity.class);
        assertFalse(scan.activity.isFinishing());
        // Skip asks for confirmation; the positive button confirms it, and the landing page is
        // started.
        scan.click(R.id.btnSkipOYP);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        scan.started(LandingPageActivity.class);
        // Two steps up: scan to the lost-files screen, then to welcome.
        scan.up().up();
        assertEquals(Activity.RESULT_OK, shadowOf(welcome.activity).getResultCode());
        assertEquals("self-oyp", shadowOf(welcome.activity).getResultIntent().getStringExtra("enrollment"));
    }
}
