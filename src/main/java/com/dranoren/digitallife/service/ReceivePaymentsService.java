package com.dranoren.digitallife.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.activity.SplashActivity;
import com.dranoren.digitallife.crypto.AssetList;
import com.dranoren.digitallife.crypto.Contacts;
import com.dranoren.digitallife.crypto.IStellarRemoteErrorHandler;
import com.dranoren.digitallife.crypto.OrgCurrency;
import com.dranoren.digitallife.crypto.StellarClient;
import com.dranoren.digitallife.crypto.Wallet;
import com.dranoren.digitallife.crypto.WalletCache;
import com.dranoren.digitallife.helper.ProgressHandler;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.io.IOException;
import java.time.Instant;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.stellar.sdk.Asset;
import org.stellar.sdk.AssetTypeCreditAlphaNum;
import org.stellar.sdk.responses.operations.PaymentOperationResponse;

/**
 * An unbound service that posts a notification whenever one of the cached wallets receives a
 * Stellar payment.
 */
public class ReceivePaymentsService extends Service implements IStellarRemoteErrorHandler {
    private final static String TAG = "ReceivePaymentsService";
    private final static String CLIENT_PAYMENTS_KEY = "clearpay.crypto.ReceivePaymentsService";
    private Map<String, StellarClient> clients;
    /**
     * The id is pre-incremented before use, so the first notification gets 1001. Distinct ids keep
     * earlier notifications on screen.
     */
    private int lastNotificationId = 1000;
    /**
     * Holds epoch milliseconds. The starting value 0 lets the first payment always notify.
     */
    private long lastNotificationTime = 0; // We do not want multiple notifications within a short time frame.
    private ProgressHandler progressHandler;
    /**
     * A Handler built in onCreate is tied to the main looper, so delayed wallet retries run on the
     * main thread.
     */
    private Handler executor;
    /**
     * The count-down and the zero check happen under this lock together, so only one caller can
     * see the count reach zero from its own decrement.
     */
    private final Object syncStartup = new Object();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Ensure progress handler is built.
        progressHandler = new ProgressHandler(this,null, null);

        // Executor which will allow us to run tasks after a specified delay.
        executor = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG,"Received start intent; setting up payment received streams.");
        // Each start command rebuilds the client map and registers the receivers again.
        setupStreams();
        // Start the service in sticky mode so that it will be restarted.
        return START_STICKY;
    }

    /**
     * Retrieve reference to a Stellar Client for the specified wallet.
     * If the wallet is not immediately available then try again in a couple of minutes.
     *
     * The reason for the latch is to ensure that we define a callback after ALL
     * wallet clients have been set.
     *
     * @param wallet - The wallet for which we want a StellarClient
     * @param clientLatch - A countdown latch to determine when all client setups have completed.
     * @param allDoneCallback - A method to call when we have all clients available.
     */
    private void retrieveWallet(Wallet wallet, final CountDownLatch clientLatch, Runnable allDoneCallback) {
        final String walletName = wallet.getName();

        try {
            Log.d(TAG, "Grabbing reference to client wallet with name " + walletName);
            // The latch reaches zero only when every wallet has produced a client or failed with a
            // SodiumException. An unavailable wallet holds back the receivers of all the others.
            WalletCache.getClient(walletName, this, progressHandler, false,
                    (walletClient) -> {
                        if (walletClient != null) {
                            Log.i(TAG, String.format("Client for wallet %s exists.", walletName));
                            // Map from the the wallet name to the client so that we
                            // can map a public key to the wallet name
                            clients.put(walletName, walletClient);

                            countDownClient(clientLatch, allDoneCallback);
                        } else {
                            Log.d(TAG, String.format("The wallet %s is not available; waiting 2 minutes.", walletName));
                            // Wait two minutes and then get the wallet again.
                            executor.postDelayed(
                                    () -> {
                                        // The retry keeps repeating every two minutes with no
                                        // limit until the wallet becomes available.
                                        retrieveWallet(wallet, clientLatch, allDoneCallback);
                                        return;
                                    }
                                    , TimeUnit.MINUTES.toMillis(2));
                        }
                        return null;
                    });
        } catch (SodiumException e) {
            Log.e(TAG, "Error initializing the stellar clients for wallet " + walletName);
            // This wallet gets no client; it still counts down so the others get their receivers.
            countDownClient(clientLatch, allDoneCallback);
        }
    }

    private void countDownClient(CountDownLatch clientLatch, Runnable allDoneCallback) {
        // Reduce count by one; once it reaches 0 all of the wallets have been initialized.
        // This will determine if we can set up the receivers.
        synchronized (syncStartup) {
            clientLatch.countDown();
            // All have completed; can start the receivers.
            if (clientLatch.getCount() == 0) {
                Log.i(TAG, "Final client wallet has completed setup; running callback.");
                // This runs on whichever thread delivered the final client.
                allDoneCallback.run();
            }
        }
    }

    /**
     * Retrieve a stellar client for each wallet in the wallet cache
     * and, once all of them are available, set up the payments receivers.
     *
     * This should then notify the user when any of the specified wallet keys
     * receives a payment into their account.
     */
    private void setupStreams() {
        // If the wallet set is empty, the latch starts at zero, no client callback ever fires, and
        // setupReceivers is never called.
        clients = new HashMap<>();
        Set<Wallet> userWalletList = WalletCache.getInstance(this).getWallets();

        // Ensure that we call setupReceivers only after all wallets have been retrieved.
        CountDownLatch clientLatch = new CountDownLatch(userWalletList.size());

        userWalletList.forEach(wallet -> retrieveWallet(wallet, clientLatch, this::setupReceivers));
    }

    private void setupReceivers() {
        Iterator<Map.Entry<String,StellarClient>> clientIterator = clients.entrySet().iterator();
        while(clientIterator.hasNext()) {
            Map.Entry<String,StellarClient> entry = clientIterator.next();
            StellarClient client = entry.getValue();
            String walletName = entry.getKey();
            Log.d(TAG, String.format("Setting up payments receiver from service for wallet %s and client %s", walletName, client));
            client.setupPaymentsReceiver(this);
            client.registerPaymentsReceiver(CLIENT_PAYMENTS_KEY, (paymentObj) -> {
                Log.i(TAG, "Running callback function for received payment object from service.");
                // We need to ensure that we don't send a high-frequency number of notifications.
                if (Instant.now().toEpochMilli() - lastNotificationTime > 7500) {
                    notifyReceivedPayment(paymentObj);
                } else {
                    Log.d(TAG, "We sent a notification within the last 7.5 seconds; skipping another one.");
                }
                return null;
            });
        }
    }

    /**
     * @param publicKey
     * @return String
     *
     * @desription Look up a wallet name in the list of registered clients that matches the PK.
     */
    private String findWalletName(final String publicKey) {
        for(Map.Entry<String,StellarClient> client : clients.entrySet()) {
            // Returns the wallet name of the first client whose account id matches. Returns null
            // when none match.
            if (client.getValue().getAccountId().equals(publicKey)) {
                return client.getValue().getWalletName();
            }
        }
        Log.w(TAG, "Couldn't find the wallet name for public key " + publicKey);
        return null;
    }

    private String getNotificationBody(PaymentOperationResponse paymentObj) {
        final String walletName = findWalletName(paymentObj.getTo());
        final Asset asset = paymentObj.getAsset();
        // Stellar amounts carry seven decimal places. A currency with two display decimals gives
        // "%.2f", turning "12.5000000" into "12.50".
        String template = "%.7f";
        // Native payments are labelled "NATIVE" only for the wallet with this exact name. All
        // other wallets, and a payment whose wallet is not found, get "XLM".
        String assetCode = walletName != null && walletName.equals("Digital World Wallet") ?
                "NATIVE" :
                "XLM";

        // If the asset type is not native, then find the correct currency.
        if (!asset.getType().equals("native")) {
            AssetTypeCreditAlphaNum crAsset = (AssetTypeCreditAlphaNum)asset;
            OrgCurrency currency = AssetList.findAssetDetails(crAsset.getIssuer(), crAsset.getCode());
            // The asset code is used even when no currency details are found. In that case the
            // seven-decimal template stays.
            assetCode = crAsset.getCode();
            if (currency != null) {
                template = "%." + String.format(Locale.ENGLISH,"%df", currency.getDisplayDecimals());
            }
        }

        String contactName = Contacts.findContactByPublicKey(paymentObj.getFrom());
        // Fall back to using partial public key.
        if (contactName == null) {
            // Uses the first 16 characters of the sender's public key as the display name.
            contactName = paymentObj.getFrom().substring(0, 16);
        }

        Double paymentAmount = Double.parseDouble(paymentObj.getAmount());
        // The template resource takes four arguments in this order: wallet name, amount, asset
        // code, contact.
        return String.format(
            getString(R.string.notificationBodyTemplate),
                walletName == null ? getString(R.string.notificationWalletNotFoundName) : walletName,
            String.format(Locale.ENGLISH, template, paymentAmount),
            assetCode,
            contactName
        );
    }

    /**
     * Notify the user that one of their wallets has received a payment.
     *
     * Let them know which wallet has receive what transaction.
     *
     * @param paymentObj - The response from the Stellar Network.
     */
    private void notifyReceivedPayment(final PaymentOperationResponse paymentObj) {
        NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            // Determine what to do when we click on the notification.
            // Send an intent back into the app; we have received a transaction.
            intent.putExtra("transaction", paymentObj.getTransactionHash());
            // If SplashActivity is already on top, it receives the intent through onNewIntent
            // instead of being recreated.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The request code is the notification's id, so each payment notification has its own
            // PendingIntent with its own transaction extra. FLAG_ONE_SHOT lets it fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), lastNotificationId + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

            Notification.Builder builder = new Notification.Builder(this, getString(R.string.notificationChannelId));
            builder.setColor(getColor(R.color.colorAccent))
                    .setContentTitle(getString(R.string.notificationTitle))
                    .setContentIntent(pendingIntent)
                    // Body contains the payment info.
                    .setContentText(
                            getNotificationBody(paymentObj)
                    )
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_clear_wallet)
                    // Close the notification when it is clicked.
                    .setAutoCancel(true);
            Notification notification = builder.build();
            Log.i(TAG, "Informing user of received payment using "+notification);
            manager.notify(++lastNotificationId, notification);
            // The rate-limit timestamp is updated only after a notification is actually posted.
            lastNotificationTime = Instant.now().toEpochMilli();
        } else {
            Log.w(TAG, "Unable to notify new payment received, no manager.");
        }
    }

    /***********************************
     * IStellarRemoteErrorHandler
     ***********************************/

    @Override
    public void onToastStringResource(int resId) {
        // This service has no UI, so toast requests and all errors below are only logged.
        Log.i(TAG, "Received toast instruction in payment service: " + getString(resId));
    }

    @Override
    public void onRemoteError(RemoteException ex) {
        Log.e(TAG,"Remote error received",ex);
    }

    @Override
    public void onGenericError(Exception ex) {
        Log.e(TAG, "Generic error received", ex);
    }

    @Override
    public void onIOError(IOException ex) {
        Log.e(TAG, "I/O error received", ex);
    }

    @Override
    public void onNotificationReceived(DecryptedMqttMessage message) {
        Log.i(TAG, "Notification message received: " + message.getDecryptedPayload());
    }
}
