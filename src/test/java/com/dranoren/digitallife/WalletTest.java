package com.dranoren.digitallife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.activity.AssetBrowserActivity;
import com.dranoren.digitallife.activity.AssetDetailActivity;
import com.dranoren.digitallife.activity.BaseActivity;
import com.dranoren.digitallife.activity.ContactTransactionActivity;
import com.dranoren.digitallife.activity.SendActivity;
import com.dranoren.digitallife.crypto.StellarClient;
import com.dranoren.digitallife.family.GmPolicyApplication;
import com.dranoren.digitallife.helper.Constants;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.stellar.sdk.KeyPair;
import org.stellar.sdk.Network;
import org.stellar.sdk.Server;
import org.stellar.sdk.SetOptionsOperation;
import org.stellar.sdk.Transaction;
import org.stellar.sdk.TransactionBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The wallet on the Horizon stand-ins (jobs J27–J33). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TestEnv.Horizons horizons;
    private StellarClient digitalWorld;

    @Before
    public void setUp() throws Exception {
        horizons = TestEnv.startHorizons();
        GmPolicyApplication.getInstance().setUserKeys(TestEnv.userKeys());
        digitalWorld = TestEnv.walletClient(Constants.DIGITAL_WORLD_WALLET_NAME);
        horizons.digitalWorld.createAccount(digitalWorld.getAccountId(), "100");
    }

    @After
    public void tearDown() {
        horizons.stop();
    }

    /** J28: a browsed asset opens its details, with its issuer's home domain and organisation (stellar.toml). */
    @Test
    public void assetDetailsOpen() throws Exception {
        KeyPair issuer = KeyPair.random();
        horizons.digitalWorld.createAccount(issuer.getAccountId(), "10");
        horizons.digitalWorld.credit(digitalWorld.getAccountId(), "TOK", issuer.getAccountId(), "50");
        setHomeDomain(issuer, "tok.org.test");
        BaseActivity.crypto = digitalWorld;
        AssetBrowserActivity browser = Robolectric.buildActivity(AssetBrowserActivity.class,
                new Intent(app, AssetBrowserActivity.class).putExtra("listMode", "browse")).setup().get();
        RecyclerView assets = browser.findViewById(R.id.rvAssets);
        TestEnv.idleUntil(() -> rowWith(assets, R.id.lblAssetName, "TOK"::equals) != null, 10000);

        rowWith(assets, R.id.lblAssetName, "TOK"::equals).performClick();
        Intent next = TestEnv.nextStartedActivity(browser, 2000);
        assertEquals(AssetDetailActivity.class.getName(), next.getComponent().getClassName());
        AssetDetailActivity detail = Robolectric.buildActivity(AssetDetailActivity.class, next).setup().get();
        RecyclerView rows = detail.findViewById(R.id.rvDetails);
        TestEnv.idleUntil(() -> rowWith(rows, R.id.lblValue, "https://tok.org.test"::equals) != null, 10000);
        assertTrue(rowWith(rows, R.id.lblValue, issuer.getAccountId()::equals) != null);
        assertTrue(rowWith(rows, R.id.lblValue, "tok.org.test"::equals) != null);
    }

    /** J29: paying a contact moves the amount on the ledger; a payment beyond the balance shows the underfunded message. */
    @Test
    public void payContact() throws Exception {
        KeyPair contact = KeyPair.random();
        horizons.digitalWorld.createAccount(contact.getAccountId(), "1");
        PhoneContacts.wallet = contact.getAccountId();
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // The manifest's providers start with the app on a phone; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dranoren.utahlife.com.squareup.picasso");
        ContactTransactionActivity page = Robolectric.buildActivity(ContactTransactionActivity.class,
                ContactTransactionActivity.createContactTransactionTransition(app, "CLEAR",
                        Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1"))).setup().get();
        page.findViewById(R.id.tvAction).performClick();
        Intent send = TestEnv.nextStartedActivity(page, 2000);
        assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());

        SendActivity payment = pay(send, "12.5");
        TestEnv.idleUntil(() -> "13.5000000".equals(horizons.digitalWorld.balance(contact.getAccountId(), null, null)), 10000);
        TestEnv.idleUntil(payment::isFinishing, 5000);

        SendActivity tooMuch = pay(send, "1000");
        TextView error = tooMuch.findViewById(R.id.lblError);
        TestEnv.idleUntil(() -> app.getString(R.string.paymentErrorUnderfunded).equals(error.getText().toString()), 10000);
        assertEquals("13.5000000", horizons.digitalWorld.balance(contact.getAccountId(), null, null));
    }

    private SendActivity pay(Intent send, String amount) throws Exception {
        SendActivity activity = Robolectric.buildActivity(SendActivity.class, send).setup().get();
        TestEnv.idleUntil(() -> activity.findViewById(R.id.btnSend).isEnabled(), 10000);
        ((EditText) activity.findViewById(R.id.txtAmount)).setText(amount);
        activity.findViewById(R.id.btnSend).performClick();
        TestEnv.confirmBiometrics(activity);
        return activity;
    }

    /** The issuer (an organisation, not the app) names its home domain on the ledger. */
    private void setHomeDomain(KeyPair issuer, String domain) throws Exception {
        Server server = new Server(horizons.digitalWorld.url());
        Transaction tx = new TransactionBuilder(server.accounts().account(issuer.getAccountId()), new Network(Constants.DIGITAL_WORLD_PASSPHRASE))
                .setBaseFee(Transaction.MIN_BASE_FEE).setTimeout(300)
                .addOperation(new SetOptionsOperation.Builder().setHomeDomain(domain).build()).build();
        tx.sign(issuer);
        assertTrue(server.submitTransaction(tx, true).isSuccess());
    }

    /** The shown row whose text view of that id passes the test; null when none. */
    private static android.view.View rowWith(RecyclerView list, int textId, Predicate<String> test) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            if (text != null && test.test(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The phone's contacts: contact 1, "Ann", with one Digital World wallet key. */
    public static class PhoneContacts extends ContentProvider {
        static String wallet;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            boolean data = uri.getPath().startsWith("/data");
            String[] columns = data
                    ? new String[]{ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA2, ContactsContract.Data.DATA3}
                    : new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
            Object[] row = data ? new Object[]{"vnd.android.cursor.item/wallet", wallet, "1"} : new Object[]{"1", "Ann"};
            String[] wanted = projection != null ? projection : columns;
            List<Object> values = new ArrayList<>();
            for (String column : wanted) {
                for (int i = 0; i < columns.length; i++) if (columns[i].equals(column)) values.add(row[i]);
            }
            MatrixCursor cursor = new MatrixCursor(wanted);
            cursor.addRow(values.toArray());
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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
