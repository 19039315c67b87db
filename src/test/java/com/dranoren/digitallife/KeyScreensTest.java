/*
 * Tests three key screens in isolation with Robolectric and steers them through shadows:
 * strongBiometric sets the biometric manager's answer, receiveResult delivers activity results,
 * install adds packages, and the prompt shadow answers the biometric prompt. Enrolment leads on
 * only once a strong biometric works. The key-failure screen's contact button picks its target by
 * what is installed. Backup words appear only after the prompt succeeds. The prompt shadow is
 * reset after each test so that one test's session does not carry into the next.
 */
package com.dranoren.digitallife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.activity.BackupWordsActivity;
import com.dranoren.digitallife.activity.DerivedKeysFailedActivity;
import com.dranoren.digitallife.activity.SetupFingerprintActivity;
import com.dranoren.digitallife.activity.SplashActivity;
import com.dranoren.digitallife.family.GmPolicyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

/** The key screens off the main path: fingerprint enrolment, key-derivation failure, backup words. */
@RunWith(RobolectricTestRunner.class)
public class KeyScreensTest {
    @After
    public void tearDown() {
        ShadowBiometricPrompt.reset();
    }

    /**
     * Sets whether BiometricManager reports a usable strong biometric; false makes the check fail
     * as though none were enrolled.
     */
    private static void strongBiometric(boolean enrolled) {
        ShadowBiometricManager manager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        manager.setCanAuthenticate(enrolled);
        manager.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
    }

    /** J10: after the enrolment screen the app goes on to the update check (then Splash) only once a strong biometric works. */
    @Test
    public void fingerprintEnrolmentLeadsToUpdateCheck() {
        strongBiometric(false);
        SetupFingerprintActivity activity = Robolectric.buildActivity(SetupFingerprintActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.setupFingerprintBtn).performClick();
        Intent enrol = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_FINGERPRINT_ENROLL, enrol.getAction());
        // A cancelled enrolment starts nothing and leaves the user on this screen.
        shadow.receiveResult(enrol, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        activity.findViewById(R.id.setupFingerprintBtn).performClick();
        enrol = shadow.getNextStartedActivity();
        // The biometric is made usable before the OK result is delivered, because the screen
        // checks it when that result arrives.
        strongBiometric(true);
        shadow.receiveResult(enrol, Activity.RESULT_OK, null);
        assertEquals(SplashActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /** J11: "Contact ClearCARE" opens the app, else its marketplace page, else its web page; "Restart app" relaunches the launcher as a new task and exits. */
    @Test
    public void derivedKeysFailedWaysOut() {
        DerivedKeysFailedActivity activity = Robolectric.buildActivity(DerivedKeysFailedActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        View contact = activity.findViewById(R.id.contactClearCare);

        // With neither package installed, the button starts a web address and posts a toast, so
        // the looper is idled before the toast is read.
        contact.performClick();
        assertEquals("https://apps.example/app/software.clear.clearcare", shadow.getNextStartedActivity().getDataString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ClearCARE is not installed.", ShadowToast.getTextOfLatestToast());

        // Installing the marketplace makes it the second choice; installing the app afterwards
        // makes the app win even though the marketplace is still present.
        install("com.dranoren.marketplace");
        contact.performClick();
        Intent market = shadow.getNextStartedActivity();
        assertEquals("com.dranoren.marketplace.ui.details.DetailsActivity", market.getComponent().getClassName());
        assertEquals("software.clear.clearcare", market.getStringExtra("INTENT_PACKAGE_NAME"));

        install("software.clear.clearcare");
        contact.performClick();
        assertEquals("software.clear.clearcare.SplashActivity", shadow.getNextStartedActivity().getComponent().getClassName());
        // Opening the app also finishes this screen.
        assertTrue(activity.isFinishing());

        // blockingExit runs the click and returns the restart intent that the screen started
        // before exiting.
        Intent restart = TestEnv.blockingExit(() -> activity.findViewById(R.id.btnRestartApp).performClick());
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), restart.getComponent());
        // The mask keeps only these two flags, so any other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /** J13: the stored words and their QR code are shown only after the biometric prompt is answered. */
    @Test
    public void backupWordsShownAfterBiometricConfirm() throws Exception {
        // Keys from the shared test words are stored and also set on the application, giving the
        // screen words to show.
        TestEnv.storeUserKeys(TestEnv.WORDS, "Ann Lee", "Ann L");
        GmPolicyApplication.getInstance().setUserKeys(TestEnv.userKeys());
        strongBiometric(true);
        BackupWordsActivity activity = Robolectric.buildActivity(BackupWordsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.phraseRv);
        shadowOf(Looper.getMainLooper()).idle();
        // Before the prompt is answered, the list has no adapter at all, not merely an empty one.
        assertNull(list.getAdapter());

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        TestEnv.idleUntil(() -> list.getAdapter() != null, 5000);
        // One row per word, 12 in all; the continue click and the idle lay the rows out so that
        // row 0 can be read.
        assertEquals(12, list.getAdapter().getItemCount());
        activity.findViewById(R.id.continueBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("abandon", ((TextView) list.getChildAt(0).findViewById(R.id.wordTv)).getText().toString());

        activity.findViewById(R.id.showQrBtn).performClick();
        ImageView qr = activity.findViewById(R.id.qrCodeIV);
        assertEquals(View.VISIBLE, qr.getVisibility());
        // The QR bitmap must decode back to the whole phrase.
        assertEquals(TestEnv.WORDS, TestEnv.readQr(((BitmapDrawable) qr.getDrawable()).getBitmap()));
    }

    private static void install(String packageName) {
        // A PackageInfo with only the package name is enough for the package manager shadow to
        // list the package as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
