/*
 * Drives the checking home screen: it places a balances-mode asset list in a child container,
 * totals wallet and card balances into one amount label, and routes list taps to shop, card or
 * detail screens. A refresh, allowed once per five seconds, gets the active wallet's Stellar
 * client from WalletCache if needed and then rebinds. Rebinding starts balance fetches for the
 * active wallet and card (on clear devices) and for the 'Digital World Wallet'. Each balance
 * callback stores its wallet's sum in walletTotals and redraws the label from all stored sums plus
 * cardBalance, with view changes posted to the main-thread handler.
 */
package com.dranoren.digitallife.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.activity.AssetBrowserActivity;
import com.dranoren.digitallife.activity.AssetDetailActivity;
import com.dranoren.digitallife.activity.BaseActivity;
import com.dranoren.digitallife.activity.CardInfoActivity;
import com.dranoren.digitallife.activity.DashboardActivityDigitalWallet;
import com.dranoren.digitallife.activity.ReplenishXLMActivity;
import com.dranoren.digitallife.activity.ShopActivity;
import com.dranoren.digitallife.activity.ValueSettingsActivity;
import com.dranoren.digitallife.adapter.TokenValueAdapter;
import com.dranoren.digitallife.crypto.IStellarRemoteErrorHandler;
import com.dranoren.digitallife.crypto.OrgCurrency;
import com.dranoren.digitallife.crypto.StellarClient;
import com.dranoren.digitallife.crypto.StellarToml;
import com.dranoren.digitallife.crypto.Wallet;
import com.dranoren.digitallife.crypto.WalletCache;
import com.dranoren.digitallife.databinding.FragmentHomeCheckingBinding;
import com.dranoren.digitallife.helper.IAssetSelector;
import com.dranoren.digitallife.helper.IProgressHandler;
import com.dranoren.digitallife.helper.Util;
import com.dranoren.digitallife.model.CardBalanceResponse;
import com.dranoren.digitallife.networking.BaseApplication;
import com.goterl.lazysodium.exceptions.SodiumException;

import io.reactivex.disposables.CompositeDisposable;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.time.Instant;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.stellar.sdk.AssetTypeCreditAlphaNum12;
import org.stellar.sdk.responses.AccountResponse;

public class HomeFragmentChecking extends BaseFragment implements IAssetSelector {

    private static final String TAG = "HomeFragment";
    /**
     * Static, so one list mode is shared by every instance of this class; when it holds names, the
     * card path leaves the label alone and the wallet path writes the zero-balance text first.
     */
    private static final AtomicReference<TokenValueAdapter.ListMode> mode = new AtomicReference<>();
    private final CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Created with the field, so the same instance can receive its selector, handlers and client
     * whether or not it has been attached yet in onViewCreated.
     */
    private final AssetListFragment assetList = new AssetListFragment(TokenValueAdapter.ListMode.balances);

    private FragmentHomeCheckingBinding binding;
    private DashboardActivityDigitalWallet parent;

    /**
     * Main-thread handler; client, balance and card callbacks may arrive on other threads, so
     * label changes are posted through it. It stays null when no activity is attached at creation.
     */
    private Handler uiExecutor;
    private Wallet activeWallet = null;
    /**
     * Last card amount from a successful response; it seeds every total, so wallet callbacks
     * include it even when the card path returns early.
     */
    private float cardBalance;
    private StellarClient crypto;
    private StellarClient cryptoDW;
    /**
     * The counted balances of each wallet, by wallet name, as its latest balance callback gave them.
     * The label shows their sum plus the card balance.
     */
    private final Map<String, Float> walletTotals = new HashMap<>();
    /**
     * Lets only the first card response after each getBalance call update the label; getBalance
     * resets it to false.
     */
    private boolean firstPassCardBalance = false;
    /**
     * Epoch milliseconds of the last refresh that ran, compared against the five-second window in
     * refresh.
     */
    private long lastRefreshTime = 0l;

    /**
     * Lock for refresh, so two concurrent calls cannot both pass the time check before
     * lastRefreshTime is written.
     */
    private final Object syncRefresh = new Object();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentHomeCheckingBinding.inflate(inflater, container, false);
        final View root = binding.getRoot();

        // The cast assumes the host is the dashboard activity and fails for any other host.
        parent = (DashboardActivityDigitalWallet) getLifecycleActivity();
        // Must run before refresh or bindUi, which read activeWallet and its name.
        setDefaultWallet();

        // Taps, searches and missing trustlines in the list come back to the IAssetSelector
        // methods below.
        assetList.setAssetSelector(this);

        if(this.getLifecycleActivity() != null) {
            uiExecutor = new Handler(Looper.getMainLooper());
        }

        setupListeners();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The checking screen's ring is always shown full.
        binding.circularProgress.setProgress(100, 100);

        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        // Placed under the list's own tag; replace swaps out whatever the container already holds.
        transaction.replace(R.id.assetListFragmentContainer, assetList, assetList.getUniqueTag()).commit();
    }

    private void setupListeners() {
        binding.menuBtn.setOnClickListener(view -> startActivity((new Intent(getLifecycleActivity(), ValueSettingsActivity.class))));

        binding.clearLogo.setOnClickListener(view -> {

        });
        binding.addBtn.setOnClickListener(view -> {
            showAddBottomSheet();
        });
    }

    /**
     * Gets the active wallet's client, keeps it in crypto and subscribes to its auto-refreshing
     * balances, each update posted to setBalance. Only after that does it request the card
     * balance; once the card response arrives, a second subscription is registered that only logs
     * an empty result.
     */
    private void getBalance() {
        try {

            // Reset before the request so the coming card response is allowed one label update.
            firstPassCardBalance = false;
            WalletCache.getClient(activeWallet.getName(), getHandler(),  getProgressHandler(), true, crypto -> {

                this.crypto = crypto;

                crypto.getBalancesAutoRefresh(result -> {
                    uiExecutor.post(() -> {
                        setBalance(crypto, result);
                    });
                    return null;
                });

                getCardBalance(() -> this.crypto.getBalancesAutoRefresh(result -> {
                    if (result == null) {
                        Log.d(TAG, "No balances returned from wallet; not binding anything.");
                    }
                    return null;
                }));
                return null;
            });
        } catch (SodiumException e) {
            // Client setup can throw SodiumException; the user gets a toast naming the wallet
            // instead of a crash.
            Log.e(TAG, "Error setting up stellar client for wallet " + activeWallet, e);
            String toast = String.format(getString(R.string.walletSetupError), activeWallet);
            BaseApplication.getInstance().threadSafeToast(toast);
        }
    }

    /**
     * Same flow as getBalance for the fixed 'Digital World Wallet', without the card step; its sum
     * lands in walletTotals under that name, so the label combines both wallets.
     */
    private void getDwBalance() {

        try {
            WalletCache.getClient("Digital World Wallet", getHandler(), getProgressHandler(),true ,cryptoDW -> {
                this.cryptoDW = cryptoDW;

                // The cache can hand back null, which is reported the same way as a thrown
                // SodiumException.
                if(cryptoDW != null){
                    cryptoDW.getBalancesAutoRefresh(result -> {
                        uiExecutor.post(() -> setBalance(this.cryptoDW, result));
                        return null;
                    });
                } else {
                    Log.e(TAG, "Error setting up digital world client for wallet Digital World Wallet");
                    String toast = String.format(getString(R.string.walletSetupError), "Digital World Wallet");
                    BaseApplication.getInstance().threadSafeToast(toast);
                }
                return null;
            });

        } catch (SodiumException e) {
            Log.e(TAG, "Error setting up digital world client for wallet Digital World Wallet", e);
            String toast = String.format(getString(R.string.walletSetupError), "Digital World Wallet");
            BaseApplication.getInstance().threadSafeToast(toast);
        }
    }

    /**
     * The response is posted to the main thread while andThen runs at once on the callback's
     * thread, so andThen does not wait for updateBalance.
     */
    private void getCardBalance(Runnable andThen) {
        BaseApplication.getInstance().getDigitalWalletApi().getVisaCardBalance(response -> {
            uiExecutor.post(()->this.updateBalance(response));
            andThen.run();
            return null;
        });
    }

    /**
     * Runs on the main thread. Stores the card amount and redraws the total from walletTotals plus
     * that amount; names mode, a missing response or an unsuccessful one return early and
     * cardBalance keeps its earlier value.
     */
    private void updateBalance(CardBalanceResponse apiResponse) {
        if(!firstPassCardBalance) {
            firstPassCardBalance = true;
        } else {
            // Skip, already updated.
            return;
        }

        Log.d(TAG, "Updating Digital Wallet card balances with mode " + mode);
        if(mode.get() == TokenValueAdapter.ListMode.names) {
            return;
        }

        if (apiResponse == null || !apiResponse.isSuccess()) {
            Log.d(TAG, "Digital Wallet Card balance error is: " + (apiResponse == null ? null : apiResponse.getError()));
            return;
        }

        cardBalance = apiResponse.getData().getAmount();

        // The wallets' latest sums plus the card amount. Example: 1234.5 in the wallets plus a card
        // amount of 10 gives 1244.5.
        float total = walletTotals.values().stream().reduce(cardBalance, Float::sum);
        // Three tiers: exactly 0 shows '0.00', between 0 and 1 shows four decimals (0.5 gives
        // '0.5000'), anything else, negatives included, uses grouping and two decimals (1244.5
        // gives '1,244.50'). The default locale decides the separators.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());
        if(total == 0) {
            formatter.applyPattern("0.00");
        } else if (total < 1 && total > 0) {
            formatter.applyPattern("#,#0.0000");
        } else {
            formatter.applyPattern("#,###,###,###.00");
        }

        binding.tvAmount.setText(formatter.format(total));
        // Refit is posted so it runs after the new text is in place.
        uiExecutor.post(() -> Util.refitText(binding.tvAmount, 15.0f, 40f));
    }

    /**
     * Called on the main thread for either client; sc tells which wallet the balances belong to,
     * so only that wallet's entry in walletTotals is replaced.
     */
    private void setBalance(StellarClient sc, AccountResponse.Balance[] balances){
        Log.d(TAG, "Updating total balance with mode " + mode);
        // In names mode the zero text is set, but the method carries on and overwrites it below
        // when balances exist.
        if(mode.get() == TokenValueAdapter.ListMode.names) {
            binding.tvAmount.setText(R.string.walletZeroBalance);
            uiExecutor.post(() -> Util.refitText(binding.tvAmount, 15.0f, 40f));
        }

        // Null or empty balances show the zero text and leave walletTotals unchanged.
        if (balances == null || balances.length < 1) {
            binding.tvAmount.setText(R.string.walletZeroBalance);

        } else {
            // Calc balances
            float totalBalance = 0;
            for (AccountResponse.Balance balance: balances){
                // For 'Default Wallet' only CLEAR counts: any asset whose code is present and not
                // CLEAR is skipped. Example: CLEAR 5 and another coded asset at 100 add up to 5.
                if ((sc.getWalletName().equals("Default Wallet")) && (balance.getAssetCode() != null && balance.getAssetCode().isPresent() && (!balance.getAssetCode().get().equals("CLEAR")))){
                    continue;
                }
                // Also skips the native balance of 'Default Wallet', recognised by having neither
                // a code nor an issuer.
                if((sc.getWalletName().equals("Default Wallet")) && !balance.getAssetCode().isPresent() && !balance.getAssetIssuer().isPresent()){
                    continue;
                }
                // Each amount string is parsed as a double and added into the float sum.
                totalBalance += Double.parseDouble(balance.getBalance());
            }
            // This wallet's sum replaces its last one; the label adds the other wallets and the card.
            walletTotals.put(sc.getWalletName(), totalBalance);
            // Same seed and same format tiers as updateBalance, so both paths render a total the
            // same way.
            totalBalance = walletTotals.values().stream().reduce(cardBalance, Float::sum);
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());
            if(totalBalance == 0) {
                formatter.applyPattern("0.00");
            } else if (totalBalance < 1 && totalBalance > 0) {
                formatter.applyPattern("#,#0.0000");
            } else {
                formatter.applyPattern("#,###,###,###.00");
            }
            binding.tvAmount.setText(formatter.format(totalBalance));

        }
        uiExecutor.post(() -> Util.refitText(binding.tvAmount, 15.0f, 40f));
    }

    private void setDefaultWallet() {
        // The context is null when no activity is attached; bindUi shows the name error if
        // activeWallet ends up null.
        activeWallet = Wallet.getDefaultWallet(getApplicationContext());
    }

    private Context getApplicationContext()
    {
        Activity activity = getLifecycleActivity();
        return (activity != null) ? activity.getApplicationContext() : null;
    }

    private void bindSellView() {
    }

    /**
     * Does nothing until both a client and an activity exist. Binding and showing the list are
     * posted to the main thread, while list setup, list refresh and the XLM check start right away
     * on the caller's thread.
     */
    private void doRefreshRebind() {
        if((crypto != null) && (getLifecycleActivity() != null)) {
            uiExecutor.post(() -> {
                bindUi();

                getChildFragmentManager()
                        .beginTransaction()
                        .show(assetList)
                        .commitAllowingStateLoss();
            });

            // The list gets the active wallet's client and starts with no preset entries.
            assetList.setup(crypto, Collections.emptyList());
            assetList.refresh();

            // When the XLM balance is low, the replenish screen for this wallet opens one second
            // later; otherwise only a log line is written.
            crypto.isXLMLow(getApplicationContext(), xlmLow -> {
                if(xlmLow) {
                    if(uiExecutor != null) {

                        Intent replenishIntent = ReplenishXLMActivity.buildReplenishXLMIntent(getLifecycleActivity(), crypto.getWalletName());
                        uiExecutor.postDelayed(() -> startActivity(replenishIntent), 1000);
                    } else {
                        Log.w(TAG, "XLM balance is getting low, but on UI thread to transition on.");
                    }
                } else {
                    Log.d(TAG, "XLM balance is high enough for day-to-day.");
                }
                return null;
            });
        }
    }

    @Override
    public void refresh() {

        // Within five seconds of the last run, a call only logs.
        synchronized (syncRefresh) {

            if (Instant.now().toEpochMilli() - lastRefreshTime > 5000) {

                Log.d(TAG, "Refreshing wallet status in UI.");

                // With no client yet, rebinding waits for WalletCache to deliver one; otherwise it
                // starts at once.
                if (crypto == null) {
                    try {
                        Log.d(TAG, "Retreiving wallet from cache for " + activeWallet.getName());
                        WalletCache.getClient(activeWallet.getName(), getHandler(), getProgressHandler(), true, crypto -> {
                            this.crypto = crypto;
                            doRefreshRebind();
                            return null;
                        });
                    } catch (SodiumException e) {
                        Log.e(TAG, "Error setting up stellar client for wallet " + activeWallet, e);
                        String toast = String.format(getString(R.string.walletSetupError), activeWallet);
                        BaseApplication.getInstance().threadSafeToast(toast);
                    }
                } else {
                    doRefreshRebind();
                }

                // Written once the work is started, not when it ends, so a failed client fetch
                // still blocks another try for five seconds.
                lastRefreshTime = Instant.now().toEpochMilli();
            } else {
                Log.d(TAG, "Not refreshing home fragment checking; it hasn't been 5 seconds yet.");
            }
        }
    }

    /**
     * The active wallet's balance and the card are fetched only on clear devices; the 'Digital
     * World Wallet' balance is fetched whenever a wallet is set.
     */
    private void bindUi() {
        if (activeWallet != null) {
            if(BaseApplication.isClearDevice()){
                getBalance();
            }
            getDwBalance();
        } else {
            binding.tvAmount.setText(R.string.walletNameError);
        }
    }

    public void showAddBottomSheet() {
        AddBottomSheetfragment bottomSheetFragment = AddBottomSheetfragment.newInstance();
        if(this.getLifecycleActivity() != null) {
            bottomSheetFragment.show(this.getLifecycleActivity().getSupportFragmentManager(), "AddBottomSheetfragment=> ");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        disposable.clear();
    }

    @Override
    public void onAssetSelected(String issuer, String code) {
        // Both null is the card row: it opens the shop for the active wallet when the list says
        // the card has a balance, else the card info screen. The hard-coded issuer shops from the
        // active wallet and any other issuer from 'Digital World Wallet'. With no issuer, code
        // 'NATIVE' uses 'Digital World Wallet' and any other code the active wallet; code is
        // non-null there because both-null was handled first.
        if(issuer == null && code == null) {
            startActivity(assetList.cardHasBalance() ?
                    ShopActivity.createShopTransition(getLifecycleActivity(), activeWallet.getName(), null, null, false) : CardInfoActivity.getTransitionIntent(getLifecycleActivity()));
        } else {
            Intent shopIntent = issuer != null ?
                    (
                            (issuer.equals("GB6ROSEWBGPBTW5KKHDNG2PZD6GZUYCAU2ATBVWCYPJFNVQ2CFLBBSII") ? ShopActivity.createShopTransition(getLifecycleActivity(), activeWallet.getName(), issuer, code, false) :
                                    ShopActivity.createShopTransition(getLifecycleActivity(), "Digital World Wallet", issuer, code, false)
                            )
                    ) :
                    (ShopActivity.createShopTransition(getLifecycleActivity(), (code.equals("NATIVE") ? "Digital World Wallet" : activeWallet.getName()), issuer, code, false));

            startActivity(shopIntent);
        }
    }

    @Override
    public void onAssetSearched(StellarToml tomlFile, OrgCurrency orgCurrency) {

        // Only the searched currency's code and issuer reach the detail screen; the TOML file is
        // not used.
        Intent detailsIntent = AssetDetailActivity.buildViewAssetDetailsIntent(getLifecycleActivity(), orgCurrency.getCode(), orgCurrency.getIssuer());

        requireActivity().startActivity(detailsIntent);
    }

    /**
     * @param issuer The asset issuer for which we have no trustline support.
     * @param code The code to which we have no trustline.
     */
    @Override
    public void onNoTrustLine(String issuer, String code) {
        Log.d(TAG, String.format("No trust line exists for %s and %s", issuer, code));
        // Only CLEAR gets an automatic trustline; any other missing trustline is only logged.
        if(code.equals("CLEAR")) {
            Log.i(TAG, "Trust line for CLEAR does not exist. Auto-creating it...");

            AssetTypeCreditAlphaNum12 clearAsset = new AssetTypeCreditAlphaNum12(code, issuer);
            // The result arrives through the callback; null and false both count as failure and
            // show a toast.
            crypto.trustAsset(clearAsset, "102400000000", trustAdded -> {
                if (trustAdded == null || !trustAdded) {
                    BaseApplication.getInstance().threadSafeToast(getString(R.string.walletUnableToTrustClear));
                }
                return null;
            });
        }
    }

    @Override
    public void onAssetBrowse() {
        // The browser reads its client from the static BaseActivity.crypto, so it is set before
        // starting; it holds null if the 'Digital World Wallet' client has not arrived yet.
        BaseActivity.crypto = cryptoDW;
        startActivity(AssetBrowserActivity.browseAssetsIntent(getLifecycleActivity(), TokenValueAdapter.ListMode.browse));
    }

    @Override
    public void setProgressHandler(IProgressHandler handler) {
        // Forwarded so the child list reports progress and errors through the same handlers as
        // this fragment.
        super.setProgressHandler(handler);
        assetList.setProgressHandler(handler);
    }

    @Override
    public void setErrorHandler(IStellarRemoteErrorHandler errHandler) {
        super.setErrorHandler(errHandler);
        assetList.setErrorHandler(errHandler);
    }
}
