/*
 * Robolectric tests that drive the wallet screens against the test Horizon servers from TestEnv,
 * and check results on the ledger through horizons.digitalWorld balances as well as in the views.
 * setUp starts the servers, puts the user keys on GmPolicyApplication, builds the StellarClient
 * for the wallet named Constants.DIGITAL_WORLD_WALLET_NAME and funds its account with 100 native
 * units, so every test begins from a funded wallet. tearDown puts back the default locale and
 * stops the servers. Tests steer activities by clicking views, capturing started intents,
 * answering scanner results and confirming biometric prompts, and wait on background work with
 * TestEnv.idleUntil and a timeout in milliseconds. Helpers build and submit Stellar transactions
 * as test parties, find list rows by their text, and serve one phone contact through
 * PhoneContacts.
 */
package com.dranoren.digitallife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.hardware.biometrics.BiometricPrompt;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.activity.AssetBrowserActivity;
import com.dranoren.digitallife.activity.AssetDetailActivity;
import com.dranoren.digitallife.activity.BaseActivity;
import com.dranoren.digitallife.activity.CombinedMainActivity;
import com.dranoren.digitallife.activity.ContactTransactionActivity;
import com.dranoren.digitallife.activity.DashboardActivityDigitalWallet;
import com.dranoren.digitallife.activity.LoginQRCodeActivity;
import com.dranoren.digitallife.activity.SendActivity;
import com.dranoren.digitallife.activity.SignTransactionActivity;
import com.dranoren.digitallife.crypto.StellarClient;
import com.dranoren.digitallife.family.GmPolicyApplication;
import com.dranoren.digitallife.helper.Constants;
import com.dranoren.digitallife.helper.MultiSigHelper;
import com.dranoren.digitallife.helper.ProgressHandler;
import com.amazonaws.services.s3.AmazonS3;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;
import org.stellar.sdk.AssetTypeNative;
import org.stellar.sdk.KeyPair;
import org.stellar.sdk.Network;
import org.stellar.sdk.Operation;
import org.stellar.sdk.PaymentOperation;
import org.stellar.sdk.Server;
import org.stellar.sdk.SetOptionsOperation;
import org.stellar.sdk.Signer;
import org.stellar.sdk.Transaction;
import org.stellar.sdk.TransactionBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import standin.HomeServer;
import standin.QrLoginRoutes;

/** The wallet on the Horizon stand-ins (jobs J27–J33). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Fragment tag the tests look up to tell whether a biometric prompt is currently attached to a
     * FragmentActivity.
     */
    private static final String BIOMETRIC_FRAGMENT = "androidx.biometric.BiometricFragment";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is made, so tearDown can restore it after payContact
     * switches to Locale.GERMANY; otherwise later tests would read amounts with German separators.
     */
    private final Locale locale = Locale.getDefault();
    private TestEnv.Horizons horizons;
    /**
     * Client for the wallet under test; its account gets 100 native units in setUp, and the
     * expected balances and totals in the tests are reckoned from that.
     */
    private StellarClient digitalWorld;

    @Before
    public void setUp() throws Exception {
        horizons = TestEnv.startHorizons();
        // The user keys are set on the application before any activity is built in a test.
        GmPolicyApplication.getInstance().setUserKeys(TestEnv.userKeys());
        digitalWorld = TestEnv.walletClient(Constants.DIGITAL_WORLD_WALLET_NAME);
        // With the 50 TOK credited in dashboardShowsBalances, these 100 units make the expected
        // total of 150.00.
        horizons.digitalWorld.createAccount(digitalWorld.getAccountId(), "100");
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        horizons.stop();
    }

    /** J27: the dashboard shows the Digital World Wallet's two assets and their total. */
    @Test
    public void dashboardShowsBalances() throws Exception {
        KeyPair issuer = KeyPair.random();
        // The issuer needs an account on the ledger before it can be named as the issuer of the
        // TOK credit below.
        horizons.digitalWorld.createAccount(issuer.getAccountId(), "10");
        horizons.digitalWorld.credit(digitalWorld.getAccountId(), "TOK", issuer.getAccountId(), "50");
        ActivityController<DashboardActivityDigitalWallet> controller = Robolectric.buildActivity(DashboardActivityDigitalWallet.class).setup();
        // Two passes: the first checks the freshly set-up dashboard, the second the recreated one,
        // so balances or fragments that are lost or added again on recreation make the test fail.
        for (int turns = 0; turns < 2; turns++) {
            if (turns > 0) {
                // Turning the phone recreates the dashboard, with its three tabs once each.
                controller.recreate();
            }
            // Read again on each pass, because recreate replaces the activity instance held by the
            // controller.
            DashboardActivityDigitalWallet dashboard = controller.get();
            TextView total = dashboard.homeFragmentChecking.requireView().findViewById(R.id.tvAmount);
            RecyclerView assets = dashboard.findViewById(R.id.rvAssets);
            // Balances load in the background, so this waits until both the total and the asset
            // names are bound; the expected list has TOK before the native asset code.
            TestEnv.idleUntil(() -> total.getText().toString().equals("150.00")
                    && TestEnv.texts(assets, R.id.lblAssetName).equals(List.of("TOK", Constants.DW_NATIVE_ASSET_CODE)), 10000);
            assertEquals(3, dashboard.getSupportFragmentManager().getFragments().size());
        }
    }

    /** J28: a browsed asset opens its details, with its issuer's home domain and organisation (stellar.toml). */
    @Test
    public void assetDetailsOpen() throws Exception {
        KeyPair issuer = KeyPair.random();
        horizons.digitalWorld.createAccount(issuer.getAccountId(), "10");
        horizons.digitalWorld.credit(digitalWorld.getAccountId(), "TOK", issuer.getAccountId(), "50");
        // Sets the issuer's home domain on the ledger; the detail rows checked at the end must
        // carry both the bare domain and its https address.
        submit(issuer, new SetOptionsOperation.Builder().setHomeDomain("tok.org.test").build());
        // The browser takes its client from the static BaseActivity.crypto, so it is set before
        // the activity is built.
        BaseActivity.crypto = digitalWorld;
        AssetBrowserActivity browser = Robolectric.buildActivity(AssetBrowserActivity.class,
                new Intent(app, AssetBrowserActivity.class).putExtra("listMode", "browse")).setup().get();
        RecyclerView assets = browser.findViewById(R.id.rvAssets);
        // The list fills after its data loads; rowWith only sees rows that are attached children
        // of the list, so the click below waits for the TOK row to appear.
        TestEnv.idleUntil(() -> rowWith(assets, R.id.lblAssetName, "TOK"::equals) != null, 10000);

        rowWith(assets, R.id.lblAssetName, "TOK"::equals).performClick();
        // The click only starts an intent; the test builds AssetDetailActivity itself from that
        // captured intent.
        Intent next = TestEnv.nextStartedActivity(browser, 2000);
        assertEquals(AssetDetailActivity.class.getName(), next.getComponent().getClassName());
        AssetDetailActivity detail = Robolectric.buildActivity(AssetDetailActivity.class, next).setup().get();
        RecyclerView rows = detail.findViewById(R.id.rvDetails);
        // Waits on the https address row, then checks the issuer id and bare domain rows without
        // waiting again.
        TestEnv.idleUntil(() -> rowWith(rows, R.id.lblValue, "https://tok.org.test"::equals) != null, 10000);
        assertTrue(rowWith(rows, R.id.lblValue, issuer.getAccountId()::equals) != null);
        assertTrue(rowWith(rows, R.id.lblValue, "tok.org.test"::equals) != null);
    }

    /** J29: paying a contact moves the amount on the ledger; a payment beyond the balance shows the underfunded message; the amount field reads and groups it in the locale's way. */
    @Test
    public void payContact() throws Exception {
        KeyPair contact = KeyPair.random();
        // The contact's account starts with 1 native unit, so after paying 12.5 its balance reads
        // 13.5000000, in the seven-decimal form Horizon reports.
        horizons.digitalWorld.createAccount(contact.getAccountId(), "1");
        // Static field read by PhoneContacts as contact 1's wallet key; set before the provider is
        // registered.
        PhoneContacts.wallet = contact.getAccountId();
        // Registers PhoneContacts under the contacts authority, so the activity's contact queries
        // are answered by it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // The manifest's providers start with the app on a phone; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dranoren.utahlife.com.squareup.picasso");
        // Opened for contact 1 by its content URI, which PhoneContacts answers with Ann and the
        // wallet key set above.
        ContactTransactionActivity page = Robolectric.buildActivity(ContactTransactionActivity.class,
                ContactTransactionActivity.createContactTransactionTransition(app, "CLEAR",
                        Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1"))).setup().get();
        page.findViewById(R.id.tvAction).performClick();
        // The send intent captured here is reused for every payment below, each in a newly built
        // SendActivity.
        Intent send = TestEnv.nextStartedActivity(page, 2000);
        assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());

        // pay types the amount, taps Send and confirms the biometric prompt; the balance wait then
        // checks the ledger itself.
        SendActivity payment = pay(send, "12.5");
        TestEnv.idleUntil(() -> "13.5000000".equals(horizons.digitalWorld.balance(contact.getAccountId(), null, null)), 10000);
        // A successful payment is expected to close the screen.
        TestEnv.idleUntil(payment::isFinishing, 5000);

        // 1000 is far above the wallet's 100 native units, so the network refuses it as
        // underfunded.
        SendActivity tooMuch = pay(send, "1000");
        TextView error = tooMuch.findViewById(R.id.lblError);
        TestEnv.idleUntil(() -> app.getString(R.string.paymentErrorUnderfunded).equals(error.getText().toString()), 10000);
        // The balance still at 13.5000000 shows the refused payment moved nothing.
        assertEquals("13.5000000", horizons.digitalWorld.balance(contact.getAccountId(), null, null));

        // where '.' groups thousands and ',' marks the decimals, the typed amount stays, grouped, and is paid
        Locale.setDefault(Locale.GERMANY);
        // Built after the locale change, so the amount field formats for the German locale.
        EditText amount = Robolectric.buildActivity(SendActivity.class, send).setup().get().findViewById(R.id.txtAmount);
        amount.setText("1234");
        // Typed 1234 is shown as 1.234, a thousands group here, not a decimal point.
        assertEquals("1.234", amount.getText().toString());
        // In this locale 12,5 is twelve and a half; 13.5 plus 12.5 gives the 26.0000000 waited for
        // next.
        pay(send, "12,5");
        TestEnv.idleUntil(() -> "26.0000000".equals(horizons.digitalWorld.balance(contact.getAccountId(), null, null)), 10000);
    }

    /** J30: a 2-of-2 envelope fetched from S3 and co-signed here reaches the threshold and is submitted. */
    @Test
    public void coSignEnvelopeFromS3() throws Exception {
        // The app is expected to read the envelope from the bucket named by R.string.S3bucket on
        // this S3 client.
        AmazonS3 s3 = TestEnv.startS3();
        KeyPair shared = KeyPair.random();
        KeyPair payee = KeyPair.random();
        horizons.digitalWorld.createAccount(shared.getAccountId(), "50");
        horizons.digitalWorld.createAccount(payee.getAccountId(), "1");
        // Adds the wallet as a signer of weight 1; with the master key's default weight of 1 and a
        // medium threshold of 2, a payment from this account needs both signatures.
        submit(shared, new SetOptionsOperation.Builder().setSigner(Signer.ed25519PublicKey(KeyPair.fromAccountId(digitalWorld.getAccountId())), 1)
                .setLowThreshold(1).setMediumThreshold(2).setHighThreshold(2).build());
        // Signed by the shared account alone, the payment's weight is 1, below the threshold of 2,
        // until the app co-signs it.
        Transaction payment = build(shared, new PaymentOperation.Builder(payee.getAccountId(), new AssetTypeNative(), "10").build());
        payment.sign(shared);
        // Stored under transactions/ plus the transaction hash, the same hash that is typed into
        // the screen below.
        s3.putObject(app.getString(R.string.S3bucket), "transactions/" + payment.hashHex(), payment.toEnvelopeXdrBase64());

        SignTransactionActivity screen = Robolectric.buildActivity(SignTransactionActivity.class,
                SignTransactionActivity.createSignTransition(app, Constants.DIGITAL_WORLD_WALLET_NAME)).setup().get();
        // The hash is typed only once a client has been set on BaseActivity.crypto.
        TestEnv.idleUntil(() -> BaseActivity.crypto != null, 5000);
        ((EditText) screen.findViewById(R.id.lblScannedHash)).setText(payment.hashHex());
        screen.findViewById(R.id.tvAction).performClick();
        // The first prompt is confirmed; awaitNextPrompt then waits for the second one, the submit
        // step that is declined below.
        TestEnv.confirmBiometrics();
        awaitNextPrompt(screen);
        // Declining the submit ends the task, and the user can start again.
        View progress = screen.findViewById(R.id.progressBar);
        // Cancels only once the submit prompt is up and progress is showing, so the cancel lands
        // on the submit step.
        TestEnv.idleUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null && progress.getVisibility() == View.VISIBLE, 5000);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancel");
        // Waits for progress to hide and the prompt fragment to go, so the second attempt starts
        // from a settled screen.
        TestEnv.idleUntil(() -> progress.getVisibility() != View.VISIBLE
                && screen.getSupportFragmentManager().findFragmentByTag(BIOMETRIC_FRAGMENT) == null, 5000);
        screen.findViewById(R.id.tvAction).performClick();
        TestEnv.confirmBiometrics();
        awaitNextPrompt(screen);
        TestEnv.confirmBiometrics();
        // The payee's 1 plus the 10 paid gives 11.0000000, which the ledger shows only if the
        // co-signed envelope met the threshold and was accepted.
        TestEnv.idleUntil(() -> "11.0000000".equals(horizons.digitalWorld.balance(payee.getAccountId(), null, null)), 20000);
    }

    /** J30's initiating side: an issuer lock the network refuses (the issuer key is not this wallet's) fails the task, with no dashboard. */
    @Test
    public void refusedIssuerLockFailsTheTask() throws Exception {
        KeyPair issuer = KeyPair.random();
        horizons.digitalWorld.createAccount(issuer.getAccountId(), "10");
        // A plain Activity is enough here: it only serves as the context for ProgressHandler and
        // MultiSigHelper.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressHandler progress = new ProgressHandler(screen, null, null);
        AtomicReference<String> outcome = new AtomicReference<>();
        // Both callbacks use the key "lock", the same task key passed to handleLockIssuerAccount,
        // so outcome records which one fired.
        progress.addCompletedCallback("lock", () -> outcome.set("completed"));
        progress.addFailedCallback("lock", () -> outcome.set("failed"));
        // The issuer is a random account whose secret the wallet does not hold, so the network
        // refuses the lock.
        new MultiSigHelper(screen, digitalWorld, progress).handleLockIssuerAccount("lock", issuer.getAccountId(), "TOK");
        TestEnv.idleUntil(() -> outcome.get() != null, 10000);
        assertEquals("failed", outcome.get());
        // Null means nothing was started from this screen after the failure.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** J31: a scanned log-in QR code is approved with the home server, with the wallets' addresses. */
    @Test
    public void qrLogInApproved() throws Exception {
        HomeServer home = TestEnv.startHomeServer();
        // A log-in link without its verkey is refused.
        Robolectric.buildActivity(LoginQRCodeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://register/127.0.0.1:1"))).setup();
        // The refusal is checked by the toast's literal text.
        TestEnv.idleUntil(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The scanned contents are the register address and the verkey, separated by a bar.
        LoginQRCodeActivity screen = scan("http://127.0.0.1:1/register|verkey-1");
        // Exactly one approval is expected; the checks then read its verkey, its address and the
        // wallet map keyed by wallet name.
        TestEnv.idleUntil(() -> home.qrLogins().approvals().size() == 1, 10000);
        QrLoginRoutes.Approval approval = home.qrLogins().approvals().get(0);
        assertEquals("verkey-1", approval.verkey);
        assertEquals("http://127.0.0.1:1/register", approval.url);
        assertEquals(digitalWorld.getAccountId(), approval.wallets.get(Constants.DIGITAL_WORLD_WALLET_NAME));
        home.stop();
    }

    /** J32: an unsigned transaction from a QR code is signed by the Digital World Wallet and submitted. */
    @Test
    public void unsignedTransactionSignedAndSent() throws Exception {
        KeyPair payee = KeyPair.random();
        horizons.digitalWorld.createAccount(payee.getAccountId(), "1");
        // Built from the wallet's own account, with its sequence number loaded from Horizon, and
        // left unsigned, so only the app's signature can make it valid.
        Transaction tx = new TransactionBuilder(new Server(horizons.digitalWorld.url()).accounts().account(digitalWorld.getAccountId()),
                new Network(Constants.DIGITAL_WORLD_PASSPHRASE)).setBaseFee(Transaction.MIN_BASE_FEE).setTimeout(300)
                .addOperation(new PaymentOperation.Builder(payee.getAccountId(), new AssetTypeNative(), "7").build()).build();
        // The QR contents are unsigned_tx, a bar, then the envelope's base64 XDR text
        // base64-encoded once more.
        LoginQRCodeActivity screen = scan("unsigned_tx|" + Base64.getEncoder().encodeToString(tx.toEnvelopeXdrBase64().getBytes()));
        // No tap follows the scan; the scan alone is expected to raise the signing prompt.
        awaitNextPrompt(screen);
        TestEnv.confirmBiometrics();
        // The payee's 1 plus the 7 paid gives 8.0000000.
        TestEnv.idleUntil(() -> "8.0000000".equals(horizons.digitalWorld.balance(payee.getAccountId(), null, null)), 10000);
    }

    /** J33: an organisation's QR code, scanned from the hub's Scan button, creates the token's issuer, pays the fee, trusts and issues the token. */
    @Test
    public void organisationTokenOnboarded() throws Exception {
        KeyPair organisation = KeyPair.random();
        horizons.digitalWorld.createAccount(organisation.getAccountId(), "10");
        // Granted before the hub is built, so its Scan button can go on to the scanner screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity hub = Robolectric.buildActivity(CombinedMainActivity.class).setup().get();
        hub.findViewById(R.id.btnScan).performClick();
        // The hub's Scan starts LoginQRCodeActivity; that intent is built into an activity, which
        // is then answered with the organisation's QR contents.
        LoginQRCodeActivity screen = scanned(Robolectric.buildActivity(LoginQRCodeActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get(),
                organisation.getAccountId() + "||TKN|Acme+Co|1000|1000000|42|false");
        awaitNextPrompt(screen);
        TestEnv.confirmBiometrics();
        awaitNextPrompt(screen);
        TestEnv.confirmBiometrics();
        // The issuer account is looked up from the wallet client only after both prompts are
        // confirmed.
        String issuer = digitalWorld.getIssuerAccount("TKN").getAccountId();
        TestEnv.idleUntil(() -> "1000.0000000".equals(horizons.digitalWorld.balance(digitalWorld.getAccountId(), "TKN", issuer)), 20000);
        // The organisation began with 10 and ends with 15.0000000, so it received 5 as the fee.
        assertEquals("15.0000000", horizons.digitalWorld.balance(organisation.getAccountId(), null, null));
        // The new issuer's home domain is the token code followed by R.string.homeDomain.
        assertEquals("TKN" + app.getString(R.string.homeDomain), horizons.digitalWorld.homeDomain(issuer));
    }

    /**
     * Builds a fresh SendActivity from the intent on each call, waits until Send is enabled before
     * typing, and returns the activity so the caller can wait for it to finish or read its error.
     */
    private SendActivity pay(Intent send, String amount) throws Exception {
        SendActivity activity = Robolectric.buildActivity(SendActivity.class, send).setup().get();
        TestEnv.idleUntil(() -> activity.findViewById(R.id.btnSend).isEnabled(), 10000);
        ((EditText) activity.findViewById(R.id.txtAmount)).setText(amount);
        activity.findViewById(R.id.btnSend).performClick();
        TestEnv.confirmBiometrics();
        return activity;
    }

    /** Waits for a biometric prompt that is not the one answered before. */
    private static void awaitNextPrompt(FragmentActivity activity) {
        // Waiting first for the old prompt to go keeps a prompt still attached from being taken
        // for the new one.
        TestEnv.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(BIOMETRIC_FRAGMENT) == null, 10000);
        TestEnv.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(BIOMETRIC_FRAGMENT) != null, 10000);
    }

    /** Opens the QR screen, taps Scan and hands its scanner the scanned contents. */
    private LoginQRCodeActivity scan(String contents) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        LoginQRCodeActivity screen = Robolectric.buildActivity(LoginQRCodeActivity.class).setup().get();
        // The screen ignores a tap within a second of the clock's start (a double tap).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.scanOrgCodeView).performClick();
        return scanned(screen, contents);
    }

    /** Answers the scanner the screen started with the scanned contents, as the scanner does. */
    private static LoginQRCodeActivity scanned(LoginQRCodeActivity screen, String contents) {
        // Takes the scanner start the screen made; if the screen started none, this is null and
        // the next line throws.
        ShadowActivity.IntentForResult scanner = shadowOf(screen).getNextStartedActivityForResult();
        // Returns RESULT_OK to that same intent, with the contents in the SCAN_RESULT extra.
        shadowOf(screen).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
        return screen;
    }

    /** A transaction of the account (a test party, not the app), not yet signed. */
    private Transaction build(KeyPair source, Operation operation) throws Exception {
        // Loading the account from Horizon supplies its current sequence number; the transaction
        // uses the minimum base fee and a 300-second timeout.
        return new TransactionBuilder(new Server(horizons.digitalWorld.url()).accounts().account(source.getAccountId()),
                new Network(Constants.DIGITAL_WORLD_PASSPHRASE)).setBaseFee(Transaction.MIN_BASE_FEE).setTimeout(300)
                .addOperation(operation).build();
    }

    private void submit(KeyPair source, Operation operation) throws Exception {
        Transaction tx = build(source, operation);
        tx.sign(source);
        // The true argument skips the SDK's memo-required check; a refused submit fails the test
        // here.
        assertTrue(new Server(horizons.digitalWorld.url()).submitTransaction(tx, true).isSuccess());
    }

    /** The texts of that view in every row of the list, as its adapter binds them. */
    /** The shown row whose text view of that id passes the test; null when none. */
    private static android.view.View rowWith(RecyclerView list, int textId, Predicate<String> test) {
        // Only attached child views are searched, so rows not yet laid out are not found; the
        // first match in child order wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            // Children without a view of that id are skipped.
            if (text != null && test.test(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The phone's contacts: contact 1, "Ann", with one Digital World wallet key. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test sets it before
         * registering the provider.
         */
        static String wallet;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Paths starting with /data get one row of the wallet mime type carrying the key; any
            // other path gets contact 1, Ann.
            boolean data = uri.getPath().startsWith("/data");
            String[] columns = data
                    ? new String[]{ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA2, ContactsContract.Data.DATA3}
                    : new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
            Object[] row = data ? new Object[]{"vnd.android.cursor.item/wallet", wallet, "1"} : new Object[]{"1", "Ann"};
            // With no projection all of this path's columns are returned; otherwise the requested
            // ones, in the requested order.
            String[] wanted = projection != null ? projection : columns;
            List<Object> values = new ArrayList<>();
            for (String column : wanted) {
                // Each requested column is matched by name to its value in row.
                for (int i = 0; i < columns.length; i++) if (columns[i].equals(column)) values.add(row[i]);
            }
            MatrixCursor cursor = new MatrixCursor(wanted);
            // Exactly one row is returned, whatever the selection or arguments.
            cursor.addRow(values.toArray());
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
