/*
 * Robolectric tests drive the card screens against local servers that each test starts fresh: a
 * home server, two ledger networks and a wallet server tied to the public network. setUp signs in
 * and waits for the app keys, so every test knows the did under which the wallet server records
 * KYC data, invite status, transfers and card balance. Tests chain screens with the helpers: next
 * and started read the intent a screen fires and build the following activity, while type and pick
 * fill fields the way a user would. tearDown stops the servers in the reverse order they were
 * started.
 */
package com.dranoren.digitallife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.activity.CardInfoActivity;
import com.dranoren.digitallife.activity.DashboardActivityDigitalWallet;
import com.dranoren.digitallife.activity.ExchangeClearPayVisaActivity;
import com.dranoren.digitallife.activity.KycAddressActivity;
import com.dranoren.digitallife.activity.KycEmailActivity;
import com.dranoren.digitallife.activity.KycInfoActivity;
import com.dranoren.digitallife.activity.KycInfoCompletedActivity;
import com.dranoren.digitallife.activity.KycUserNamesActivity;
import com.dranoren.digitallife.activity.ShopActivity;
import com.dranoren.digitallife.activity.ValueSettingsActivity;
import com.dranoren.digitallife.crypto.AssetList;
import com.dranoren.digitallife.crypto.StellarClient;
import com.dranoren.digitallife.helper.Constants;
import com.dranoren.digitallife.model.KycPreFill;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.dlt.SharedPrefs;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import standin.DigitalWalletServer;
import standin.HomeServer;

/** The Visa card side: KYC (J36), the invitation (J35), the cash-out (J34) and its history (J37). */
@RunWith(RobolectricTestRunner.class)
public class VisaCardTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeServer home;
    private TestEnv.Horizons horizons;
    private DigitalWalletServer wallet;
    /**
     * Read once the keys exist; each wallet-server query and setter in the tests is keyed by this
     * value.
     */
    private String did;

    @Before
    public void setUp() throws Exception {
        home = TestEnv.startHomeServer();
        horizons = TestEnv.startHorizons();
        // The wallet server gets the public network's URL, the same ledger the cash-out test funds
        // with CLEAR and reads balances from.
        wallet = TestEnv.startDigitalWallet(horizons.publicNet.url());
        TestEnv.signIn();
        BaseApplication.getInstance().setupKeys(app.getString(R.string.payAppPackageName), keys -> null, null, false);
        // Keys appear asynchronously after setupKeys, so this polls for up to 5 s; reading them at
        // once could hit a null getAppKeys() on the next line.
        TestEnv.idleUntil(() -> BaseApplication.getInstance().getAppKeys() != null, 5000);
        did = BaseApplication.getInstance().getAppKeys().getDid();
    }

    @After
    public void tearDown() {
        // Stops in the reverse of the start order, so the wallet server goes before the network it
        // points at.
        wallet.stop();
        horizons.stop();
        home.stop();
    }

    @Test
    public void kycScreensSendWhatWasTyped() throws Exception {
        // Kept details with an empty country show the default country.
        KycPreFill kept = new KycPreFill("Ann", "", "Lee");
        // An empty country, not a missing one, is the case under test; the next assertion expects
        // the screen to fall back to the default country string.
        kept.getAddress().setCountry("");
        Activity keptAddress = Robolectric.buildActivity(KycAddressActivity.class,
                new Intent(app, KycAddressActivity.class).putExtra("kycInfo", kept)).setup().get();
        assertEquals(app.getString(R.string.defaultCountryKYC), ((TextView) keptAddress.findViewById(R.id.txtCountry)).getText().toString());

        KycInfoActivity info = Robolectric.buildActivity(KycInfoActivity.class).setup().get();
        // The continue button is only clicked once it has turned visible, which happens after the
        // screen's own asynchronous work.
        TestEnv.idleUntil(() -> info.findViewById(R.id.rlContinueButton).getVisibility() == View.VISIBLE, 5000);
        info.findViewById(R.id.rlContinueButton).performClick();
        Activity names = next(info, KycUserNamesActivity.class);
        type(names, R.id.txtFirstName, "Ann");
        type(names, R.id.txtMiddleName, "B");
        type(names, R.id.txtLastName, "Lee");
        names.findViewById(R.id.buttonNext).performClick();

        Activity address = next(names, KycAddressActivity.class);
        type(address, R.id.txtAddressLine1, "1 Main St");
        type(address, R.id.txtCity, "Juneau");
        // pick throws an AssertionError when the list offers no such entry, so a missing country
        // or state fails the test here.
        pick(address, R.id.txtCountry, "United States");
        pick(address, R.id.txtState, "Alaska");
        type(address, R.id.txtZipCode, "99801");
        pick(address, R.id.txtAddressType, "Residential");
        address.findViewById(R.id.buttonNext).performClick();

        Activity email = next(address, KycEmailActivity.class);
        type(email, R.id.txtEmail, "ann@mail.test");
        email.findViewById(R.id.buttonNext).performClick();
        Activity completed = next(email, KycInfoCompletedActivity.class);
        completed.findViewById(R.id.buttonNext).performClick();
        assertEquals(DashboardActivityDigitalWallet.class.getName(), shadowOf(completed).getNextStartedActivity().getComponent().getClassName());

        JsonObject kyc = wallet.kyc(did);
        // Joining the four fields into one string makes a mismatch show every name field in a
        // single failure message.
        assertEquals("Ann B Lee ann@mail.test", text(kyc, "firstName") + " " + text(kyc, "middleName") + " "
                + text(kyc, "lastName") + " " + text(kyc, "emailAddress"));
        JsonObject a = kyc.getAsJsonObject("address");
        // The country is picked as a full name but expected as the code "US", so the screen
        // converts it before sending.
        assertEquals("1 Main St|Juneau|Alaska|US|99801|Residential", String.join("|", text(a, "streetAddress1"),
                text(a, "city"), text(a, "state"), text(a, "country"), text(a, "zipCode"), text(a, "type")));
        // A finished KYC leaves the invite Pending on the server, and the typed email doubles as
        // the notification email.
        assertEquals("Pending", wallet.inviteStatus(did));
        assertEquals("ann@mail.test", ValueSettingsActivity.getNotificationEmail());
    }

    @Test
    public void anEmptyEmailIsRefusedWithARetry() {
        Intent intent = new Intent(app, KycEmailActivity.class).putExtra("kycInfo", new KycPreFill("Ann", "", "Lee"));
        KycEmailActivity email = Robolectric.buildActivity(KycEmailActivity.class, intent).setup().get();
        // The email field is left empty, so the click must end in the failure dialog instead of a
        // request.
        email.findViewById(R.id.buttonNext).performClick();
        TestEnv.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        assertEquals(app.getString(R.string.kycAllApiFailed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Nothing reaches the server and the "kyc/started" preference still reads 0, so an empty
        // email aborts before any state is written.
        assertNull(wallet.kyc(did));
        assertEquals(0, SharedPrefs.getInstance(app).getLong("kyc/started"));
    }

    @Test
    public void inviteStatusFollowsTheServer() throws Exception {
        wallet.setInviteStatus(did, "Expired");
        ActivityController<CardInfoActivity> controller = Robolectric.buildActivity(CardInfoActivity.class).setup();
        CardInfoActivity card = controller.get();
        TextView status = card.findViewById(R.id.lblCurrentStatus);
        // With status Expired the label shows the expired text and continuing is hidden
        // (INVISIBLE, not GONE).
        TestEnv.idleUntil(() -> status.getText().toString().equals(app.getString(R.string.infoInviteStatusExpired)), 5000);
        assertEquals(View.INVISIBLE, card.findViewById(R.id.rlContinueButton).getVisibility());

        wallet.setInviteStatus(did, "Undefined");
        // Pausing and resuming makes the screen read the status again; the test relies on this to
        // see Undefined without rebuilding the activity.
        controller.pause().resume();
        TestEnv.idleUntil(() -> card.findViewById(R.id.rlContinueButton).getVisibility() == View.VISIBLE, 5000);
        assertEquals(app.getString(R.string.infoKycCurrentStatus), status.getText().toString());
        card.findViewById(R.id.rlContinueButton).performClick();
        assertEquals(KycInfoActivity.class.getName(), started(card));
    }

    @Test
    public void cashOutPaysClearThenTheCardAndListsTheTransfer() throws Exception {
        StellarClient client = TestEnv.walletClient(Constants.DEFAULT_WALLET_NAME);
        String account = client.getAccountId();
        // Funds the CLEAR issuer, the user's account with 100 CLEAR, and the transfer account with
        // a CLEAR balance of 0 that the cash-out pays into.
        horizons.publicNet.createAccount(AssetList.CLEAR_ISSUER, "10");
        horizons.publicNet.createAccount(account, "10");
        horizons.publicNet.credit(account, "CLEAR", AssetList.CLEAR_ISSUER, "100");
        horizons.publicNet.createAccount(Constants.CLEAR_TRANSFER_ACCOUNT, "10");
        horizons.publicNet.credit(Constants.CLEAR_TRANSFER_ACCOUNT, "CLEAR", AssetList.CLEAR_ISSUER, "0");
        // Drops cached account data so the balances just created are what the screen reads.
        client.resetAccountCache();
        // A bare activity serves only as the context createShopTransition needs.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Intent cardShop = ShopActivity.createShopTransition(home, Constants.DEFAULT_WALLET_NAME, null, null, false);
        ActivityController<ShopActivity> shopShown = Robolectric.buildActivity(ShopActivity.class, cardShop).setup();
        ShopActivity shop = shopShown.get();
        shop.findViewById(R.id.vwSellButton).performClick();
        // The shop is paused and stopped so that restarting it later mimics the user returning to
        // it.
        shopShown.pause().stop();
        ExchangeClearPayVisaActivity exchange = (ExchangeClearPayVisaActivity) next(shop, ExchangeClearPayVisaActivity.class);
        TextView balance = exchange.findViewById(R.id.tvBalance);
        // The 100 CLEAR credited above shows with two decimals.
        TestEnv.idleUntil(() -> balance.getText().toString().equals("100.00"), 10000);

        // without a notification email it only points to the settings
        exchange.findViewById(R.id.tvAction).performClick();
        // Accepting the dialog opens the settings screen, and no payment is made.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ValueSettingsActivity.class.getName(), started(exchange));

        ValueSettingsActivity.saveNotificationEmail("ann@mail.test");
        // Half of the 100 balance is 50: the transfer account ends at 50.0000000 (seven decimals),
        // one transfer is recorded and the card balance becomes 50.
        exchange.findViewById(R.id.tabHalf).performClick();
        exchange.findViewById(R.id.tvAction).performClick();
        TestEnv.confirmBiometrics();
        assertEquals(DashboardActivityDigitalWallet.class.getName(), started(exchange));
        assertEquals("50.0000000", horizons.publicNet.balance(Constants.CLEAR_TRANSFER_ACCOUNT, "CLEAR", AssetList.CLEAR_ISSUER));
        assertEquals(1, wallet.transfers().size());
        assertEquals(50.0, wallet.cardBalance(did), 0);

        // A freshly built shop lists the transfer as a single row showing 50.00.
        ShopActivity history = Robolectric.buildActivity(ShopActivity.class, cardShop).setup().get();
        RecyclerView rows = history.findViewById(R.id.previousTransactionHistoryRv);
        TestEnv.idleUntil(() -> TestEnv.texts(rows, R.id.lblDestinationAmount).equals(List.of("50.00")), 5000);
        // J37: the card screen the user left for the cash-out lists it too when shown again
        shopShown.restart().resume();
        RecyclerView shownRows = shop.findViewById(R.id.previousTransactionHistoryRv);
        TestEnv.idleUntil(() -> TestEnv.texts(shownRows, R.id.lblDestinationAmount).equals(List.of("50.00")), 5000);

        // Where the decimal marker is a comma, the rest goes to the card the same way.
        Locale before = Locale.getDefault();
        // Locale.GERMANY writes decimals with a comma; the finally block restores the old default
        // so other tests keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            shop.findViewById(R.id.vwSellButton).performClick();
            ExchangeClearPayVisaActivity rest = (ExchangeClearPayVisaActivity) next(shop, ExchangeClearPayVisaActivity.class);
            TextView restBalance = rest.findViewById(R.id.tvBalance);
            TestEnv.idleUntil(() -> restBalance.getText().toString().equals("50.00"), 10000);
            // Max takes the remaining 50, so the card balance goes from 50 to 100.
            rest.findViewById(R.id.tabMax).performClick();
            rest.findViewById(R.id.tvAction).performClick();
            TestEnv.confirmBiometrics();
            assertEquals(DashboardActivityDigitalWallet.class.getName(), started(rest));
            assertEquals(100.0, wallet.cardBalance(did), 0);
        } finally {
            Locale.setDefault(before);
        }
    }

    /**
     * J27: on a Clear device the dashboard lists the Visa card with the balance the API holds, and its
     * total (Default Wallet CLEAR, Digital World Wallet, card) follows a payment that comes in meanwhile.
     */
    @Test
    public void dashboardShowsTheCardBalance() throws Exception {
        // The dashboard lists the card only for this device manufacturer.
        ShadowBuild.setManufacturer("Clear");
        wallet.setCardBalance(did, 12.5);
        String account = TestEnv.walletClient(Constants.DEFAULT_WALLET_NAME).getAccountId();
        // Only CLEAR counts toward the total: 240.5 CLEAR + 100 on the second wallet + 12.5 card
        // gives 353.00, and the 1.9 here is not part of it.
        horizons.publicNet.createAccount(account, "1.9");
        horizons.publicNet.createAccount(AssetList.CLEAR_ISSUER, "10");
        horizons.publicNet.credit(account, "CLEAR", AssetList.CLEAR_ISSUER, "240.5");
        String dw = TestEnv.walletClient(Constants.DIGITAL_WORLD_WALLET_NAME).getAccountId();
        horizons.digitalWorld.createAccount(dw, "100");
        DashboardActivityDigitalWallet dashboard = Robolectric.buildActivity(DashboardActivityDigitalWallet.class).setup().get();
        RecyclerView assets = dashboard.findViewById(R.id.rvAssets);
        TestEnv.idleUntil(() -> TestEnv.texts(assets, R.id.lblAssetName).contains(app.getString(R.string.shopVisaCard)), 10000);
        // Assumes names and amounts come back in the same row order, so one index picks out the
        // card's row in both lists.
        int card = TestEnv.texts(assets, R.id.lblAssetName).indexOf(app.getString(R.string.shopVisaCard));
        assertEquals("12.50", TestEnv.texts(assets, R.id.lblAssetAmount).get(card));
        TextView total = dashboard.homeFragmentChecking.requireView().findViewById(R.id.tvAmount);
        TestEnv.idleUntil(() -> total.getText().toString().equals("353.00"), 10000);

        horizons.digitalWorld.createAccount(dw, "50");
        // The total must rise by the new 50 to 403.00; the longer 20 s wait leaves time for the
        // dashboard to pick up the change.
        TestEnv.idleUntil(() -> total.getText().toString().equals("403.00"), 20000);
    }

    /** Builds the activity the screen starts next, which must be of that class. */
    private static Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
        Intent intent = TestEnv.nextStartedActivity(from, 10000);
        // A missing intent is compared as null, so a screen that starts nothing fails as an
        // assertion and not as a NullPointerException.
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        // Built from the very intent that was fired, so its extras reach the next screen.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The class name of the activity the screen starts next. */
    private static String started(Activity from) throws Exception {
        // Waits up to 10 s and returns null when nothing was started.
        Intent intent = TestEnv.nextStartedActivity(from, 10000);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks the field and picks the item from the list it opens. */
    private static void pick(Activity activity, int id, String item) {
        activity.findViewById(id).performClick();
        // The latest dialog is the list the click just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(item)) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        // Reached only when no item's text matches exactly.
        throw new AssertionError(item + " is not offered");
    }

    private static String text(JsonObject o, String name) {
        // Gson's get returns null for an absent member, so a missing field fails here with a
        // NullPointerException.
        return o.get(name).getAsString();
    }
}
