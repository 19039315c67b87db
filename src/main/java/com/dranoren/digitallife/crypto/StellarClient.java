/*
 * Talks to a Horizon server for one wallet. It reads balances and payments, builds, signs and
 * submits this account's transactions, prepares issuer transactions for an asset of the user, and
 * streams incoming payments. Each request is queued on the client's single worker thread, so calls
 * run one after another in the order made, and their results are posted to the main thread. The
 * account fetched from Horizon is cached for building transactions and is dropped when a
 * submission fails or throws, so the next build reads the sequence number again. A shared timer
 * only hands balance refreshes to that worker, and shutdown stops the timer, the stream and the
 * worker.
 */
package com.dranoren.digitallife.crypto;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dranoren.digitallife.helper.Constants;
import com.dranoren.digitallife.networking.BaseApplication;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.stellar.sdk.AccountRequiresMemoException;
import org.stellar.sdk.Asset;
import org.stellar.sdk.ChangeTrustAsset;
import org.stellar.sdk.ChangeTrustOperation;
import org.stellar.sdk.CreateAccountOperation;
import org.stellar.sdk.KeyPair;
import org.stellar.sdk.Memo;
import org.stellar.sdk.Network;
import org.stellar.sdk.Operation;
import org.stellar.sdk.PaymentOperation;
import org.stellar.sdk.Server;
import org.stellar.sdk.SetOptionsOperation;
import org.stellar.sdk.Transaction;
import org.stellar.sdk.TransactionBuilder;
import org.stellar.sdk.TransactionBuilderAccount;
import org.stellar.sdk.requests.ErrorResponse;
import org.stellar.sdk.requests.EventListener;
import org.stellar.sdk.requests.RequestBuilder;
import org.stellar.sdk.requests.SSEStream;
import org.stellar.sdk.responses.AccountResponse;
import org.stellar.sdk.responses.GsonSingleton;
import org.stellar.sdk.responses.SubmitTransactionResponse;
import org.stellar.sdk.responses.operations.OperationResponse;
import org.stellar.sdk.responses.operations.PaymentOperationResponse;
import org.stellar.sdk.xdr.CreateAccountResult;
import org.stellar.sdk.xdr.OperationResult;
import org.stellar.sdk.xdr.OperationType;
import org.stellar.sdk.xdr.PaymentResult;
import org.stellar.sdk.xdr.SetOptionsResult;
import org.stellar.sdk.xdr.TransactionResult;

/**
 * Horizon client of one wallet: one account key pair on one network. Network work runs in order on
 * the client's own thread; every callback is delivered on the main thread.
 */
public class StellarClient {
    private static final String TAG = "StellarClient";
    /**
     * Every transaction built here is valid for this many seconds, five minutes, after it is
     * built; the network rejects a later submission.
     */
    private static final long TIMEOUT_SECONDS = 300;
    /**
     * Stellar's base reserve in lumens; the minimum balance is (2 + subentries) times this.
     */
    private static final BigDecimal BASE_RESERVE = new BigDecimal("0.5");
    /**
     * The native balance counts as low when less than this is spendable above the minimum balance.
     */
    private static final BigDecimal LOW_NATIVE_MARGIN = BigDecimal.ONE;
    /**
     * Stellar's limit for a text memo; longer texts become a hash memo.
     */
    private static final int MAX_TEXT_MEMO_BYTES = 28;
    /**
     * Stellar's limit on a home domain; a longer domain is left out of the issue transaction.
     */
    private static final int MAX_HOME_DOMAIN = 32;

    /** Result labels for getResultTr: the method that built the operation. */
    private static final Map<String, OperationType> OPERATION_LABELS = new HashMap<>();

    static {
        OPERATION_LABELS.put("sendPayment", OperationType.PAYMENT);
        OPERATION_LABELS.put("createAccount", OperationType.CREATE_ACCOUNT);
        OPERATION_LABELS.put("trustAsset", OperationType.CHANGE_TRUST);
        OPERATION_LABELS.put("lockIssuerAccount", OperationType.SET_OPTIONS);
    }

    /**
     * One scheduler thread serves all clients and only queues refreshes onto each client's own
     * worker. Daemon threads never keep the process alive.
     */
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stellar-balances");
        t.setDaemon(true);
        return t;
    });

    private final Wallet wallet;
    private final KeyPair keys;
    private final Network network;
    private final String horizonUrl;
    private final Server server;
    /**
     * A single thread keeps each client's Horizon work in call order, and it also keeps the cached
     * account and lastBalances on one thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stellar-client");
        t.setDaemon(true);
        return t;
    });
    /**
     * Every callback is posted through this handler so it runs on the main thread.
     */
    private final Handler ui = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write so the worker can loop over the listeners while the main thread adds more; a
     * listener added twice is called twice.
     */
    private final List<Function<AccountResponse.Balance[], Void>> balanceListeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed so that registering again under the same key replaces the earlier receiver.
     */
    private final Map<String, Function<PaymentOperationResponse, Void>> paymentReceivers = new ConcurrentHashMap<>();
    private AccountResponse.Balance[] lastBalances;
    private ScheduledFuture<?> balanceRefresh;
    private SSEStream<OperationResponse> paymentStream;
    /**
     * Written by the worker and cleared from other threads through resetAccountCache. Null means
     * it must be read again before the next build.
     */
    private volatile AccountResponse account;
    private volatile IStellarRemoteErrorHandler errorHandler;

    StellarClient(Wallet wallet, KeyPair keys, Network network, String horizonUrl) {
        this.wallet = wallet;
        this.keys = keys;
        this.network = network;
        this.horizonUrl = horizonUrl;
        this.server = new Server(horizonUrl);
    }

    // ---- display helpers ----

    public static String prettyPrintAccountId(String accountId) {
        return shorten(accountId, 8);
    }

    public static String prettyPrintShortAccountId(String accountId) {
        return shorten(accountId, 4);
    }

    private static String shorten(String id, int keep) {
        // Null, and ids of up to 2 * keep + 3 characters, come back unchanged; longer ids keep
        // that many characters at each end. With keep 8, a 56-character account id becomes 8 + 3 +
        // 8 = 19 characters.
        return id == null || id.length() <= 2 * keep + 3 ? id : id.substring(0, keep) + "..." + id.substring(id.length() - keep);
    }

    /**
     * The result of the first operation of the kind the labelled method builds ("sendPayment",
     * "createAccount", "trustAsset", "lockIssuerAccount"), from a successful or failed submission;
     * null when the transaction failed before its operations ran.
     */
    public static OperationResult.OperationResultTr getResultTr(SubmitTransactionResponse response, String opLabel) {
        // An unknown label gives a null type, which returns null below without reading the XDR.
        OperationType type = OPERATION_LABELS.get(opLabel);
        try {
            String xdr = response.getResultXdr().orElse(null);
            if (xdr == null || type == null) return null;
            OperationResult[] results = TransactionResult.fromXdrBase64(xdr).getResult().getResults();
            if (results == null) return null;
            for (OperationResult r : results) {
                // Only the first result of the matching kind is returned, so with two payments in
                // one transaction the second one's result is never seen.
                if (r.getTr() != null && r.getTr().getDiscriminant() == type) return r.getTr();
            }
        } catch (IOException | RuntimeException e) {
            // XDR that can't be decoded is logged and treated like a missing result.
            Log.w(TAG, "Unreadable transaction result", e);
        }
        return null;
    }

    // ---- the wallet ----

    public String getWalletName() {
        return wallet.getName();
    }

    public String getAccountId() {
        return keys.getAccountId();
    }

    String getHorizonUrl() {
        return horizonUrl;
    }

    void setErrorHandler(IStellarRemoteErrorHandler handler) {
        errorHandler = handler;
    }

    private IStellarRemoteErrorHandler handler() {
        // Falls back to the application object, so errors are still reported before any handler is
        // set.
        return errorHandler != null ? errorHandler : BaseApplication.getInstance();
    }

    /**
     * Fetches this wallet's account into the cache. True when Horizon answered, also when the account
     * does not exist yet (the cache is then empty).
     */
    boolean loadAccount() {
        try {
            // Overwrites the cache with a fresh copy, so a successful load also refreshes the
            // sequence number the next build uses.
            account = server.accounts().account(getAccountId());
            return true;
        } catch (ErrorResponse e) {
            account = null;
            // A 404 means the account has not been created on the network yet. That counts as a
            // valid answer, with the account left null.
            if (e.getCode() == 404) return true;
            handler().onIOError(new IOException("Horizon answered " + e.getCode(), e));
            return false;
        } catch (IOException e) {
            account = null;
            handler().onIOError(e);
            return false;
        }
    }

    public void resetAccountCache() {
        account = null;
    }

    private AccountResponse cachedAccount() throws IOException {
        // Reads Horizon only when the cache is empty. The transaction builder advances this
        // object's sequence number, so consecutive submissions reuse it without another request.
        if (account == null) account = server.accounts().account(getAccountId());
        return account;
    }

    /**
     * Balances now to this listener (null when unavailable), then, every
     * Constants.BALANCE_UPDATE_TIME_INTERVAL seconds, to every listener whenever they changed.
     */
    public void getBalancesAutoRefresh(Function<AccountResponse.Balance[], Void> callback) {
        // The listener is registered before the first fetch, so it also gets later changes; the
        // first result goes only to this listener.
        balanceListeners.add(callback);
        executor.execute(() -> {
            // A missing account and a failed read both give null here, unlike in getBalances.
            AccountResponse.Balance[] balances = loadAccount() && account != null ? account.getBalances() : null;
            // Stored so the timed refresh only reports a change against what the listener just
            // received.
            lastBalances = balances;
            ui.post(() -> callback.apply(balances));
        });
        // Synchronized so that two first calls from different threads schedule one timer, not two;
        // later calls only add listeners.
        synchronized (this) {
            if (balanceRefresh == null) {
                balanceRefresh = timer.scheduleWithFixedDelay(() -> executor.execute(this::refreshBalances),
                        Constants.BALANCE_UPDATE_TIME_INTERVAL, Constants.BALANCE_UPDATE_TIME_INTERVAL, TimeUnit.SECONDS);
            }
        }
    }

    /** This wallet's balances once: empty when the account does not exist yet, null when Horizon can't be read. */
    public void getBalances(Function<AccountResponse.Balance[], Void> callback) {
        executor.execute(() -> {
            AccountResponse.Balance[] balances = !loadAccount() ? null
                    : account != null ? account.getBalances() : new AccountResponse.Balance[0];
            ui.post(() -> callback.apply(balances));
        });
    }

    private void refreshBalances() {
        // A failed read reports nothing and keeps the last balances, so listeners see no change
        // until Horizon answers again.
        if (!loadAccount()) return;
        AccountResponse.Balance[] balances = account != null ? account.getBalances() : null;
        // Arrays.equals compares the arrays balance by balance with their equals. When the account
        // stops existing (404), the null array differs from the last one and listeners get null.
        if (!Arrays.equals(balances, lastBalances)) {
            lastBalances = balances;
            // Each listener gets its own post to the main thread, and all of them share the same
            // array.
            for (Function<AccountResponse.Balance[], Void> l : balanceListeners) ui.post(() -> l.apply(balances));
        }
    }

    /** True when the native balance is within LOW_NATIVE_MARGIN of the account's minimum balance. */
    public void isXLMLow(Context context, Function<Boolean, Void> callback) {
        executor.execute(() -> {
            boolean low = false;
            if (loadAccount() && account != null) {
                // The minimum balance is (2 + subentries) × 0.5. For example, 3 subentries give
                // 2.5, and a native balance of 3.2 then leaves 0.7, below the margin of 1, so the
                // balance is low. A missing or unreadable account counts as not low.
                BigDecimal minimum = BASE_RESERVE.multiply(BigDecimal.valueOf(2 + account.getSubentryCount()));
                for (AccountResponse.Balance b : account.getBalances()) {
                    if (b.getAssetType().equals("native")) {
                        low = new BigDecimal(b.getBalance()).subtract(minimum).compareTo(LOW_NATIVE_MARGIN) < 0;
                    }
                }
            }
            boolean result = low;
            ui.post(() -> callback.apply(result));
        });
    }

    /** Any account by id; null when it does not exist or can't be read (onError, if given, gets why). */
    public void getAnyAccount(String accountId, Function<AccountResponse, Void> callback, Function<Exception, Void> onError) {
        executor.execute(() -> {
            AccountResponse response = null;
            Exception error = null;
            try {
                // Reads Horizon directly and never touches the cached account, since the id may
                // belong to any account.
                response = server.accounts().account(accountId);
            } catch (IOException | RuntimeException e) {
                error = e;
            }
            AccountResponse r = response;
            Exception err = error;
            ui.post(() -> {
                // onError runs first, and callback always runs after it, with null on failure.
                if (err != null && onError != null) onError.apply(err);
                callback.apply(r);
            });
        });
    }

    /** The latest payments of this wallet, newest first; null when Horizon can't be read. */
    public void getPayments(int limit, Function<List<OperationResponse>, Void> callback) {
        executor.execute(() -> {
            List<OperationResponse> records = null;
            try {
                records = server.payments().forAccount(getAccountId()).order(RequestBuilder.Order.DESC).limit(limit).execute().getRecords();
            } catch (ErrorResponse e) {
                // An account that does not exist has no payments, so a 404 becomes an empty list
                // rather than an error.
                if (e.getCode() == 404) records = new ArrayList<>();
                else handler().onIOError(new IOException("Horizon answered " + e.getCode(), e));
            } catch (IOException | RuntimeException e) {
                // Failures that are not I/O errors are wrapped, so the handler always gets an
                // IOException.
                handler().onIOError(e instanceof IOException ? (IOException) e : new IOException(e));
            }
            List<OperationResponse> result = records;
            ui.post(() -> callback.apply(result));
        });
    }

    /** True when more than one key may sign for the account; null when it can't be read. */
    public void isMultiSig(String accountId, Function<Boolean, Void> callback) {
        getAnyAccount(accountId, response -> {
            if (response == null) {
                callback.apply(null);
            } else {
                int signers = 0;
                // Counts only signers with positive weight. Horizon lists the master key among the
                // signers too, so an account with master weight 0 and one other signer gives
                // false.
                for (AccountResponse.Signer s : response.getSigners()) if (s.getWeight() > 0) signers++;
                callback.apply(signers > 1);
            }
            return null;
        }, null);
    }

    // ---- transactions of this wallet ----

    public void trustAsset(Asset asset, String limit, Function<Boolean, Void> callback) {
        submitOwn(null, response -> {
            // A null response (an I/O failure) and a failed transaction both give false.
            callback.apply(response != null && response.isSuccess());
            return null;
        }, new ChangeTrustOperation.Builder(ChangeTrustAsset.create(asset), limit).build());
    }

    public void createAccount(String destination, String startingBalance, String memo, Function<CreateAccountResult, Void> callback) {
        submitOwn(memo, response -> {
            // Null reaches the callback both when Horizon was not reached and when the transaction
            // failed without operation results.
            OperationResult.OperationResultTr tr = response == null ? null : getResultTr(response, "createAccount");
            callback.apply(tr == null ? null : tr.getCreateAccountResult());
            return null;
        }, new CreateAccountOperation.Builder(destination, startingBalance).build());
    }

    public void sendPayment(String destination, Asset asset, String amount, String memo, Function<PaymentResult, Void> callback) {
        sendPaymentVerbose(destination, asset, amount, memo, response -> {
            callback.apply(paymentResult(response));
            return null;
        });
    }

    /** The whole submission response, or null when Horizon could not be reached. */
    public void sendPaymentVerbose(String destination, Asset asset, String amount, String memo, Function<SubmitTransactionResponse, Void> callback) {
        // A null or empty memo means no memo, and a memo over 28 bytes becomes a hash memo.
        submitOwn(memo, callback, new PaymentOperation.Builder(destination, asset, amount).build());
    }

    private static PaymentResult paymentResult(SubmitTransactionResponse response) {
        OperationResult.OperationResultTr tr = response == null ? null : getResultTr(response, "sendPayment");
        return tr == null ? null : tr.getPaymentResult();
    }

    /** Builds, signs and submits a transaction of this wallet's account; the callback gets null on I/O failure. */
    private void submitOwn(String memo, Function<SubmitTransactionResponse, Void> callback, Operation... ops) {
        executor.execute(() -> {
            SubmitTransactionResponse response = null;
            try {
                Transaction tx = build(cachedAccount(), memo, ops);
                tx.sign(keys);
                response = submit(tx);
            } catch (IOException | RuntimeException e) {
                // Dropping the cache makes the next transaction fetch a fresh sequence number
                // instead of one the failed attempt may have advanced.
                account = null;
                handler().onIOError(e instanceof IOException ? (IOException) e : new IOException(e));
            }
            SubmitTransactionResponse r = response;
            // Posted in every case, so the callback gets null after an error.
            ui.post(() -> callback.apply(r));
        });
    }

    private Transaction build(TransactionBuilderAccount source, String memo, Operation... ops) {
        // The minimum base fee is charged per operation, so a transaction with two operations pays
        // twice that.
        TransactionBuilder builder = new TransactionBuilder(source, network)
                .setBaseFee(Transaction.MIN_BASE_FEE)
                .setTimeout(TIMEOUT_SECONDS)
                .addMemo(memo(memo));
        for (Operation op : ops) builder.addOperation(op);
        return builder.build();
    }

    /**
     * A text memo when it fits Stellar's 28 bytes; a longer text (such as a DID) goes as the hash
     * memo of its SHA-256.
     */
    private static Memo memo(String text) {
        if (text == null || text.isEmpty()) return Memo.none();
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The limit counts bytes, not characters. A text of 20 two-byte characters is 40 bytes and
        // goes as a 32-byte hash memo.
        if (bytes.length <= MAX_TEXT_MEMO_BYTES) return Memo.text(text);
        try {
            return Memo.hash(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    private SubmitTransactionResponse submit(Transaction tx) throws IOException {
        SubmitTransactionResponse response;
        try {
            response = server.submitTransaction(tx, true);
        } catch (AccountRequiresMemoException e) {
            // Wrapped so that callers handle it on their I/O error path.
            throw new IOException(e);
        }
        if (!response.isSuccess()) {
            // A failed transaction may or may not have used its sequence number: read it again.
            account = null;
            Log.w(TAG, "Transaction failed: " + (response.getExtras() != null ? response.getExtras().getResultCodes() : null));
        }
        return response;
    }

    // ---- transactions built elsewhere ----

    public Transaction xdrStringToTransaction(String envelopeXdr) {
        try {
            // trim drops whitespace around a pasted envelope. The cast fails for a fee-bump
            // envelope, which also returns null.
            return (Transaction) Transaction.fromEnvelopeXdr(envelopeXdr.trim(), network);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Not a transaction envelope of this network", e);
            return null;
        }
    }

    public Transaction signTransaction(Transaction transaction) {
        // Adds this wallet's signature to the given object itself and returns that same object.
        transaction.sign(keys);
        return transaction;
    }

    /** Always answers: Horizon's response, or a failed one when Horizon could not be reached. */
    public void submitTransaction(Transaction transaction, Function<SubmitTransactionResponse, Void> callback) {
        executor.execute(() -> {
            SubmitTransactionResponse response;
            try {
                response = submit(transaction);
            } catch (IOException | RuntimeException e) {
                handler().onIOError(e instanceof IOException ? (IOException) e : new IOException(e));
                // Instead of null, the callback gets a response carrying the envelope and the
                // result code tx_not_submitted, so callers can still show what was sent.
                response = unsubmitted(transaction);
            }
            SubmitTransactionResponse r = response;
            ui.post(() -> callback.apply(r));
        });
    }

    private static SubmitTransactionResponse unsubmitted(Transaction transaction) {
        // Built as JSON and parsed with the SDK's own Gson instance, so the object has the same
        // shape as Horizon's failure reply.
        String json = "{\"extras\":{\"envelope_xdr\":\"" + transaction.toEnvelopeXdrBase64()
                + "\",\"result_codes\":{\"transaction\":\"tx_not_submitted\"}}}";
        return GsonSingleton.getInstance().fromJson(json, SubmitTransactionResponse.class);
    }

    /** Signs a base64 envelope of this network with this wallet and submits it; true on success. */
    public void signAndSubmitXdrTransaction(String envelopeXdr, Function<Boolean, Void> callback) {
        executor.execute(() -> {
            boolean ok = false;
            try {
                // A parse failure, an exception and a submission the network rejects all end as
                // false. Only exceptions reach the handler, and they go there as generic errors.
                Transaction tx = (Transaction) Transaction.fromEnvelopeXdr(envelopeXdr.trim(), network);
                tx.sign(keys);
                ok = submit(tx).isSuccess();
            } catch (IOException | RuntimeException e) {
                handler().onGenericError(e);
            }
            boolean result = ok;
            ui.post(() -> callback.apply(result));
        });
    }

    // ---- issuing an organisation's asset ----

    /** The issuer key pair of a new asset of the user: sub-key 0 of context ISSUER_KEY_CONTEXT + code. */
    public KeyPair getIssuerAccount(String assetCode) throws SodiumException {
        // Deriving the key needs the user's keys; without them the call fails before deriving
        // anything.
        if (BaseApplication.getInstance().userKeys == null) throw new SodiumException("No user keys.");
        // The derivation context includes the asset code, so the issuer key depends on which asset
        // is issued.
        return WalletCache.keyPair(BaseApplication.getInstance().userKeys, 0, WalletCache.ISSUER_KEY_CONTEXT + assetCode);
    }

    /**
     * Pays amount of code, issued by issuer, to distAccountId, and sets the issuer's home domain
     * (given as a domain or a stellar.toml URL); the issuer account must exist.
     */
    public void issueAsset(KeyPair issuer, String distAccountId, String code, String amount, String memo,
                           String homeDomainOrTomlUrl, Function<PaymentResult, Void> callback) {
        executor.execute(() -> {
            SubmitTransactionResponse response = null;
            try {
                // A missing domain, or one that is too long, gives null, and then only the payment
                // is sent.
                String domain = homeDomain(homeDomainOrTomlUrl);
                Operation pay = new PaymentOperation.Builder(distAccountId, Asset.create(null, code, issuer.getAccountId()), amount).build();
                // The issuer account is read fresh rather than from the cache, which holds this
                // wallet's own account. Putting the domain change in the same transaction as the
                // payment means both take effect or neither does.
                Transaction tx = domain == null
                        ? build(server.accounts().account(issuer.getAccountId()), memo, pay)
                        : build(server.accounts().account(issuer.getAccountId()), memo,
                                new SetOptionsOperation.Builder().setHomeDomain(domain).build(), pay);
                tx.sign(issuer);
                response = submit(tx);
            } catch (IOException | RuntimeException e) {
                handler().onIOError(e instanceof IOException ? (IOException) e : new IOException(e));
            }
            // paymentResult copes with a null response, so an error still leads to a callback,
            // with null.
            PaymentResult result = paymentResult(response);
            ui.post(() -> callback.apply(result));
        });
    }

    private static String homeDomain(String domainOrUrl) {
        if (domainOrUrl == null || domainOrUrl.isEmpty()) return null;
        // A value with a scheme gives the URL's host. A bare value keeps the part before the first
        // slash, so host/.well-known/stellar.toml gives host.
        String domain = domainOrUrl.contains("://") ? URI.create(domainOrUrl).getHost() : domainOrUrl.split("/")[0];
        // A domain over 32 characters is dropped, so a 40-character host yields null; a URL
        // without a host also gives null.
        return domain != null && domain.length() <= MAX_HOME_DOMAIN ? domain : null;
    }

    /** The key pair this wallet holds for an account: its own, or the derived issuer key of assetCode. */
    private KeyPair signerFor(String accountId, String assetCode) {
        // This wallet's own account signs with its own keys. Otherwise the issuer key derived for
        // assetCode is used, but only if it belongs to accountId.
        if (accountId.equals(getAccountId())) return keys;
        try {
            KeyPair issuer = getIssuerAccount(assetCode);
            if (issuer.getAccountId().equals(accountId)) return issuer;
        } catch (SodiumException e) {
            Log.w(TAG, "No issuer key for " + assetCode, e);
        }
        // Null when neither key matches or no user keys are loaded; the transaction is then passed
        // on unsigned.
        return null;
    }

    /**
     * The transaction that sets the issuer's master weight to 0, signed by the issuer key when this
     * wallet holds it. Not called back when the issuer account can't be read (the handler hears why).
     */
    public void lockIssuerAccountTx(String issuerAccountId, String assetCode, Function<Transaction, Void> callback) {
        executor.execute(() -> {
            try {
                // Setting the master weight to 0 stops the issuer's own key from signing anything
                // afterwards.
                Transaction tx = build(server.accounts().account(issuerAccountId), null,
                        new SetOptionsOperation.Builder().setMasterKeyWeight(0).build());
                KeyPair signer = signerFor(issuerAccountId, assetCode);
                if (signer != null) tx.sign(signer);
                ui.post(() -> callback.apply(tx));
            } catch (IOException | RuntimeException e) {
                handler().onIOError(e instanceof IOException ? (IOException) e : new IOException(e));
            }
        });
    }

    public void submitLockIssuerAccount(Transaction transaction, Function<SetOptionsResult, Void> callback) {
        submitTransaction(transaction, response -> {
            // submitTransaction never passes null, so the response is read without a null check.
            OperationResult.OperationResultTr tr = getResultTr(response, "lockIssuerAccount");
            callback.apply(tr == null ? null : tr.getSetOptionsResult());
            return null;
        });
    }

    /** The payment of amount from the issuing account, signed when this wallet holds its key; null on failure. */
    public void createIssueAssetTx(String issuingAccountId, String distributionAccountId, String code, String amount,
                                   String memo, Function<Transaction, Void> callback) {
        executor.execute(() -> {
            Transaction tx = null;
            try {
                // As in lockIssuerAccountTx, the source account is read fresh; the asset is the
                // code issued by the issuing account itself.
                tx = build(server.accounts().account(issuingAccountId), memo,
                        new PaymentOperation.Builder(distributionAccountId, Asset.create(null, code, issuingAccountId), amount).build());
                KeyPair signer = signerFor(issuingAccountId, code);
                if (signer != null) tx.sign(signer);
            } catch (IOException | RuntimeException e) {
                handler().onIOError(e instanceof IOException ? (IOException) e : new IOException(e));
            }
            Transaction result = tx;
            ui.post(() -> callback.apply(result));
        });
    }

    // ---- incoming payments ----

    /** Streams the payments to this wallet from now on to the registered receivers; errors go to service. */
    public synchronized <T extends Context & IStellarRemoteErrorHandler> void setupPaymentsReceiver(T service) {
        if (paymentStream != null) paymentStream.close();
        // The cursor "now" skips past earlier payments, so only new ones arrive. The old stream is
        // closed first so that a second setup does not deliver each payment twice.
        paymentStream = server.payments().forAccount(getAccountId()).cursor("now")
                .stream(new EventListener<OperationResponse>() {
                    @Override
                    public void onEvent(OperationResponse op) {
                        // The stream covers payments both from and to this account, and only the
                        // ones received are passed on.
                        if (op instanceof PaymentOperationResponse && getAccountId().equals(((PaymentOperationResponse) op).getTo())) {
                            for (Function<PaymentOperationResponse, Void> r : paymentReceivers.values()) {
                                // Each receiver is called on the main thread in the map's
                                // iteration order, which need not match the registration order.
                                ui.post(() -> r.apply((PaymentOperationResponse) op));
                            }
                        }
                    }

                    @Override
                    public void onFailure(java.util.Optional<Throwable> error, java.util.Optional<Integer> code) {
                        Log.w(TAG, "Payments stream of " + getWalletName() + " failed: " + error + " " + code);
                        // Only I/O failures reach the service; other stream failures are just
                        // logged.
                        if (error.isPresent() && error.get() instanceof IOException) service.onIOError((IOException) error.get());
                    }
                });
    }

    public void registerPaymentsReceiver(String key, Function<PaymentOperationResponse, Void> callback) {
        paymentReceivers.put(key, callback);
    }

    /** Stops the timers and the stream of a client that the cache dropped. */
    synchronized void shutdown() {
        // cancel(false) lets a refresh that is already running finish; the refresh is never
        // scheduled again.
        if (balanceRefresh != null) balanceRefresh.cancel(false);
        if (paymentStream != null) paymentStream.close();
        // shutdownNow drops queued work, so the callbacks of requests still waiting never run.
        executor.shutdownNow();
    }
}
