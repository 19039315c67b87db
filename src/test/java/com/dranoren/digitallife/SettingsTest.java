/*
 * Drives the settings screens through Robolectric against a local home server. Before each test
 * the server is started and the test user is signed in. Each test builds an activity, clicks its
 * views, answers the latest dialog, and idles the main looper so posted work runs before the
 * asserts. The asserts check stored values through the static getters that other screens read.
 * Some tests also start the S3 server, and they wait on asynchronous work with TestEnv.idleUntil.
 * The home server records each request, and count() filters those records by path.
 */
package com.dranoren.digitallife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.services.s3.AmazonS3;
import com.dranoren.digitallife.activity.AppSettingsActivity;
import com.dranoren.digitallife.activity.SplashActivity;
import com.dranoren.digitallife.activity.UpdateRewardsPkActivity;
import com.dranoren.digitallife.activity.ValueSettingsActivity;
import com.dranoren.digitallife.db.VisaTransfer;
import com.dranoren.digitallife.db.VisaTransferStore;
import com.dranoren.digitallife.helper.Constants;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.updates.AppUpdatesService;
import com.dranoren.updates.InAppUpdateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import standin.HomeServer;

/** J14–J18 AppSettingsActivity, and the wallet side's ValueSettingsActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Recreated in setUp and stopped in tearDown for each test; count() reads the requests it
     * recorded.
     */
    private HomeServer home;

    @Before
    public void setUp() throws Exception {
        // Must be started before signIn, which registers the master DID with this server and waits
        // until that succeeds.
        home = TestEnv.startHomeServer();
        TestEnv.signIn();
    }

    @After
    public void tearDown() {
        // Stopping the server lets the next setUp start a fresh one, since startHomeServer binds
        // to a free port each time.
        home.stop();
    }

    @Test
    public void serverAndEmailRowsChangeTheValuesTheAppReads() {
        AppSettingsActivity activity = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        // Opens the server chooser; the test expects item 1 to be the entry for which
        // isDemoApiServer reports true.
        activity.findViewById(R.id.ddlApiServer).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Idles the main looper so any work the click posted has run before the setting is read.
        idle();
        assertTrue(AppSettingsActivity.isDemoApiServer(app));
        ((EditText) activity.findViewById(R.id.txtEmail)).setText("ann@mail.local");
        // the KYC and Visa screens read it through ValueSettingsActivity
        assertEquals("ann@mail.local", ValueSettingsActivity.getNotificationEmail());

        // a beta enrolment declined in its warning is not saved
        ((CompoundButton) activity.findViewById(R.id.switchBetaUpdates)).setChecked(true);
        // Checking the switch opens a warning dialog; its negative button declines, and both the
        // enrolment flag and the switch must then be off.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(AppSettingsActivity.isBetaUpdatesEnrolled());
        assertFalse(((CompoundButton) activity.findViewById(R.id.switchBetaUpdates)).isChecked());
    }

    @Test
    public void updateReasonAsksToUpdateThisAppFirst() {
        // The extra names why an update is needed; with it set, the screen shows its dialog during
        // setup, without any click.
        Intent intent = new Intent(app, AppSettingsActivity.class).putExtra("clearLifeUpdateReason", "minimumServiceVersionRequired");
        AppSettingsActivity activity = Robolectric.buildActivity(AppSettingsActivity.class, intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("UtahLIFE Update Required", shadowOf(dialog).getTitle().toString());
        // Accepting the dialog starts SplashActivity, which is read from the shadow's queue of
        // started intents.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkForUpdatesGetsTheBetaOverCellWhenChosen() throws Exception {
        AmazonS3 s3 = TestEnv.startS3();
        String pkg = app.getPackageName();
        // Puts a beta manifest into the updates bucket, naming versionCode 40006 and the key of
        // its APK, so the update check can find and fetch it.
        s3.putObject(InAppUpdateActivity.UPDATES_BUCKET, pkg + "/beta.json",
                "{\"versionCode\": 40006, \"versionName\": \"4.0.6\", \"apk\": \"" + pkg + "/4.0.6.apk\"}");
        // The APK body is plain text; only its arrival in the cache directory is checked below.
        s3.putObject(InAppUpdateActivity.UPDATES_BUCKET, pkg + "/4.0.6.apk", "apk bytes");
        AppSettingsActivity activity = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        ((CompoundButton) activity.findViewById(R.id.switchBetaUpdates)).setChecked(true);
        // Unlike the first test, this confirms the beta warning, so enrolment is saved.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Robolectric's network is mobile data
        ((CompoundButton) activity.findViewById(R.id.switchUpdateOnCell)).setChecked(true);
        // Asserts that the switch writes the flag AppUpdatesService reads.
        assertTrue(AppUpdatesService.isUpdateOnCellEnabled(app));

        activity.findViewById(R.id.rlCheckUpdates).performClick();
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), check.getComponent().getClassName());
        // The check hands off to SplashActivity without finishing the settings screen.
        assertFalse(activity.isFinishing());
        // Building the splash from that intent runs the update check; the file is polled at
        // updates/4.0.6.apk under the cache dir for up to 20 s.
        Robolectric.buildActivity(SplashActivity.class, check).setup();
        File apk = new File(app.getCacheDir(), "updates/4.0.6.apk");
        TestEnv.idleUntil(apk::exists, 20000);
    }

    @Test
    public void reRegisteringKeysMakesTheNextStartRegisterThemAgain() throws Exception {
        TestEnv.startS3();
        // Stores the key of TestEnv.WORDS for a logged-in user; setupKeys for the pay app then
        // records its registration under REGISTER_APP_PREF plus that package name.
        TestEnv.storeUserKeys(TestEnv.WORDS, "ann", "Ann");
        SharedPrefs prefs = SharedPrefs.getInstance(app);
        String pay = CryptoKey.REGISTER_APP_PREF + app.getString(R.string.payAppPackageName);
        BaseApplication.getInstance().setupKeys(app.getString(R.string.payAppPackageName), keys -> null, null, false);
        TestEnv.idleUntil(() -> prefs.getValue(pay) != null, 5000);
        // Baseline count of master registrations the home server has seen, compared again after
        // the restart.
        int masterRegistrations = count("/register/master");

        AppSettingsActivity activity = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        activity.findViewById(R.id.rlRegisterKeys).performClick();
        // Confirming re-registration must clear both the stored master DID and the pay app's
        // registration, so the next start treats the keys as unregistered.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(prefs.getValue(CryptoKey.MASTER_DID_PREF));
        assertNull(prefs.getValue(pay));

        // The restart is read from the application's queue of started intents, and only its
        // component is compared with the launch intent's.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), restart.getComponent());
        Robolectric.buildActivity(SplashActivity.class, restart).setup();
        // Waits until the new start registers again and stores a master DID; the request count
        // must then exceed the baseline.
        TestEnv.idleUntil(() -> prefs.getValue(CryptoKey.MASTER_DID_PREF) != null, 10000);
        assertTrue(count("/register/master") > masterRegistrations);
    }

    @Test
    public void clearCareOpensTheAppElseTheMarketplaceElseTheStorePage() {
        // Three stages. With neither package installed, the click opens a store web page and shows
        // a toast. After the marketplace package is installed, it opens the marketplace's details
        // screen with extras naming the target package and repo. After the target package itself
        // is installed, it launches that package's splash directly.
        Intent store = clearCare(R.id.rlClearCareReport);
        assertEquals("https://apps.example/app/software.clear.clearcare", store.getDataString());
        assertEquals("ClearCARE is not installed.", ShadowToast.getTextOfLatestToast());
        install("com.dranoren.marketplace");
        // Each stage builds a new settings activity through clearCare(); this one clicks the label
        // rather than the row.
        Intent market = clearCare(R.id.lblClearCareReport);
        assertEquals("com.dranoren.marketplace.ui.details.DetailsActivity", market.getComponent().getClassName());
        assertEquals("software.clear.clearcare", market.getStringExtra("INTENT_PACKAGE_NAME"));
        assertEquals("ClearAPPS", market.getStringExtra("STRING_REPO"));
        install("software.clear.clearcare");
        assertEquals("software.clear.clearcare.SplashActivity", clearCare(R.id.rlClearCareReport).getComponent().getClassName());
    }

    @Test
    public void walletSettingsRowsShareTheAppSettings() {
        // The wallet-side screen writes the same stored values as AppSettingsActivity, so each
        // change is checked through that class's static getters.
        Activity activity = Robolectric.buildActivity(ValueSettingsActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.txtEmail)).setText("ann@mail.local");
        assertEquals("ann@mail.local", AppSettingsActivity.getNotificationEmail());
        // The server row here has its own id, but item 1 of its chooser must select the same demo
        // setting.
        activity.findViewById(R.id.rlApiServer).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertTrue(AppSettingsActivity.isDemoApiServer(app));
        ((CompoundButton) activity.findViewById(R.id.switchBetaUpdates)).setChecked(true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(AppSettingsActivity.isBetaUpdatesEnrolled());

        // Tapping the DID row must copy the master DID to the clipboard and also show it in the
        // row's label.
        activity.findViewById(R.id.rlGetDid).performClick();
        idle();
        String did = BaseApplication.getInstance().getMasterDid();
        assertEquals(did, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(did, ((TextView) activity.findViewById(R.id.lblGetDid)).getText().toString());
        VisaTransferStore transfers = VisaTransferStore.getInstance(app);
        // One transfer for that DID is inserted so the reset has something to delete.
        transfers.insert(new VisaTransfer(did, "tx-1", 5, "done", 1));
        activity.findViewById(R.id.rlResetTransactions).performClick();
        // Idles so the confirmation shows; it is an androidx AlertDialog, not
        // android.app.AlertDialog, so it is fetched as the latest dialog of any kind and cast.
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // blockingFirst takes the first list emitted for the 20 most recent rows, which must be
        // empty after the reset.
        assertTrue(transfers.loadTopRecent(did, 20).blockingFirst().isEmpty());
        activity.findViewById(R.id.lblChangeRewardsPK).performClick();
        assertEquals(UpdateRewardsPkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rlCheckUpdates).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.layoutContact).performClick();
        // The contact row opens the same store web page as the chooser test's first stage, because
        // no packages are installed in this test.
        assertEquals("https://apps.example/app/software.clear.clearcare", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** The rewards key: the wallet tapped is the one checked, and stays chosen when the rows are bound again. */
    @Test
    public void rewardsGoToTheTappedWallet() throws Exception {
        UpdateRewardsPkActivity activity = Robolectric.buildActivity(UpdateRewardsPkActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rvWallets);
        // Tapping the second wallet's row must check its radio and leave the default wallet's
        // radio unchecked.
        walletRow(rows, Constants.DIGITAL_WORLD_WALLET_NAME).performClick();
        // walletRow lays the list out again on each lookup, so the radio states are checked on
        // rows bound afresh.
        for (String name : List.of(Constants.DEFAULT_WALLET_NAME, Constants.DIGITAL_WORLD_WALLET_NAME)) {
            // The wallet name is the failure message, so a failure shows which row was wrong.
            assertEquals(name, name.equals(Constants.DIGITAL_WORLD_WALLET_NAME),
                    ((CompoundButton) walletRow(rows, name).findViewById(R.id.radio)).isChecked());
        }
        // The expected account is the one WalletCache hands out for that wallet; the label fills
        // in asynchronously and is polled for up to 5 s.
        String account = TestEnv.walletClient(Constants.DIGITAL_WORLD_WALLET_NAME).getAccountId();
        TestEnv.idleUntil(() -> account.equals(((TextView) activity.findViewById(R.id.lblSelectedPk)).getText().toString()), 5000);
        activity.findViewById(R.id.btnSave).performClick();
        // Save must store that account as the key getRewardsPk returns.
        assertEquals(account, UpdateRewardsPkActivity.getRewardsPk(app));
    }

    /** The laid-out row of the wallet of that name. */
    private static View walletRow(RecyclerView rows, String name) {
        // Measures and lays out at 1080×1920 so the RecyclerView creates child views; before
        // layout it has no children to search.
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.nameTv)).getText().toString().equals(name)) {
                return rows.getChildAt(i);
            }
        }
        // Only rows laid out within that size are searched, so a wallet placed beyond it is also
        // reported as not listed.
        throw new AssertionError(name + " is not listed");
    }

    private static void idle() {
        // Runs every task queued on the main looper that is due now, without moving its clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call builds a new settings activity, so its queue of started intents holds only the
     * result of this click.
     */
    private Intent clearCare(int row) {
        AppSettingsActivity activity = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        activity.findViewById(row).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Registers a bare PackageInfo with the shadow package manager; the test relies on this being
     * enough for the app to see the package as installed.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private int count(String path) {
        // Counts the recorded requests whose path matches exactly, over the whole test so far.
        return (int) home.requests().stream().filter(r -> r.path.equals(path)).count();
    }
}
