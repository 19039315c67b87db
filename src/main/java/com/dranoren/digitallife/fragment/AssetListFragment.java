package com.dranoren.digitallife.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.adapter.TokenValueAdapter;
import com.dranoren.digitallife.crypto.AssetList;
import com.dranoren.digitallife.crypto.OrgCurrency;
import com.dranoren.digitallife.crypto.StellarClient;
import com.dranoren.digitallife.crypto.StellarToml;
import com.dranoren.digitallife.crypto.WalletCache;
import com.dranoren.digitallife.helper.Constants;
import com.dranoren.digitallife.helper.IAssetList;
import com.dranoren.digitallife.helper.IAssetSelector;
import com.dranoren.digitallife.networking.BaseApplication;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.stellar.sdk.responses.AccountResponse;

/**
 * The assets of the wallets as rows. In balances and names modes: the Digital World Wallet's
 * balances, and on a Clear device also those of the wallet given to setup(). In browse mode: the
 * given (or the host's) wallet's assets, the currencies of the stellar.toml files read, and a search
 * by home domain. Row taps and missing trust lines go to the IAssetSelector.
 */
public class AssetListFragment extends BaseFragment {
    private static final String TAG = "AssetListFragment";
    private static final String LIST_MODE_ARG = "listMode";

    private TokenValueAdapter.ListMode mode = TokenValueAdapter.ListMode.balances;
    private IAssetSelector selector;
    private StellarClient client;
    private List<String> hiddenCodes = Collections.emptyList();
    private TokenValueAdapter adapter;
    private TextView lblEmpty;
    private EditText txtSearch;
    private final List<TokenValueAdapter.TokenValue> rows = new ArrayList<>();
    private final Handler ui = new Handler(Looper.getMainLooper());
    private boolean cardHasBalance = false;
    private int generation = 0;

    public AssetListFragment() {
    }

    public AssetListFragment(TokenValueAdapter.ListMode mode) {
        Bundle args = new Bundle();
        args.putString(LIST_MODE_ARG, mode.name());
        setArguments(args);
        this.mode = mode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getString(LIST_MODE_ARG) != null) {
            mode = TokenValueAdapter.ListMode.valueOf(getArguments().getString(LIST_MODE_ARG));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_asset_list, container, false);
        RecyclerView rvAssets = root.findViewById(R.id.rvAssets);
        lblEmpty = root.findViewById(R.id.lblEmpty);
        txtSearch = root.findViewById(R.id.txtSearch);
        Button btnSearch = root.findViewById(R.id.btnSearch);
        Button btnBrowse = root.findViewById(R.id.btnBrowse);

        adapter = new TokenValueAdapter(mode, token -> {
            if (selector != null) selector.onAssetSelected(token.issuer, token.code);
            return null;
        });
        rvAssets.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAssets.setAdapter(adapter);

        boolean browse = mode == TokenValueAdapter.ListMode.browse;
        root.findViewById(R.id.vwSearch).setVisibility(browse ? View.VISIBLE : View.GONE);
        btnBrowse.setVisibility(browse ? View.GONE : View.VISIBLE);
        btnBrowse.setOnClickListener(v -> {
            if (selector != null) selector.onAssetBrowse();
        });
        btnSearch.setOnClickListener(v -> search(txtSearch.getText().toString().trim()));
        bind();
        return root;
    }

    public void setAssetSelector(IAssetSelector selector) {
        this.selector = selector;
    }

    /**
     * @param client      the wallet to list; null for the host's (IAssetList) wallet
     * @param hiddenCodes asset codes left out of the list
     */
    public void setup(StellarClient client, List<String> hiddenCodes) {
        this.client = client;
        this.hiddenCodes = hiddenCodes;
    }

    /** True when the Visa card row shows a balance above zero. */
    public boolean cardHasBalance() {
        return cardHasBalance;
    }

    @Override
    public void refresh() {
        int thisRefresh = ++generation;
        StellarClient wallet = client;
        if (wallet == null && getLifecycleActivity() instanceof IAssetList) {
            wallet = ((IAssetList) getLifecycleActivity()).getWallet();
        }
        if (getProgressHandler() != null) {
            getProgressHandler().onTaskStarted(Constants.REBIND_TOKENS_TASK, BaseApplication.getInstance().getString(R.string.assetListLoading));
        }
        List<StellarClient> sources = new ArrayList<>();
        if (mode == TokenValueAdapter.ListMode.browse) {
            if (wallet != null) sources.add(wallet);
            load(thisRefresh, sources);
            return;
        }
        if (wallet != null && BaseApplication.isClearDevice()
                && !wallet.getWalletName().equals(Constants.DIGITAL_WORLD_WALLET_NAME)) {
            sources.add(wallet);
        }
        try {
            WalletCache.getClient(Constants.DIGITAL_WORLD_WALLET_NAME, getHandler(), null, false, dw -> {
                if (dw != null) sources.add(dw);
                load(thisRefresh, sources);
                return null;
            });
        } catch (SodiumException e) {
            Log.e(TAG, "No Digital World Wallet", e);
            load(thisRefresh, sources);
        }
    }

    private void load(int thisRefresh, List<StellarClient> sources) {
        List<TokenValueAdapter.TokenValue> found = new ArrayList<>();
        loadNext(thisRefresh, sources, 0, found);
    }

    private void loadNext(int thisRefresh, List<StellarClient> sources, int index, List<TokenValueAdapter.TokenValue> found) {
        if (index == sources.size()) {
            if (mode == TokenValueAdapter.ListMode.browse) {
                for (OrgCurrency c : AssetList.getKnownCurrencies()) addCurrency(found, c);
            }
            if (thisRefresh == generation) {
                rows.clear();
                rows.addAll(found);
                bind();
            }
            if (getProgressHandler() != null) getProgressHandler().onTaskCompleted(Constants.REBIND_TOKENS_TASK);
            return;
        }
        StellarClient source = sources.get(index);
        source.getBalances(balances -> {
            if (balances != null) addBalances(found, source, balances);
            loadNext(thisRefresh, sources, index + 1, found);
            return null;
        });
    }

    private void addBalances(List<TokenValueAdapter.TokenValue> found, StellarClient source, AccountResponse.Balance[] balances) {
        boolean dw = source.getWalletName().equals(Constants.DIGITAL_WORLD_WALLET_NAME);
        boolean hasClear = !AssetList.filterClearBalances(balances).isEmpty();
        for (AccountResponse.Balance b : balances) {
            String code = b.getAssetCode().orElse(dw ? Constants.DW_NATIVE_ASSET_CODE : Constants.XLM_ASSET_CODE);
            if (hiddenCodes.contains(code)) continue;
            found.add(new TokenValueAdapter.TokenValue(code, code, b.getAssetIssuer().orElse(null), b.getBalance(), source.getWalletName()));
        }
        if (!dw && !hasClear && balances.length > 0 && selector != null) {
            selector.onNoTrustLine(AssetList.CLEAR_ISSUER, Constants.CLEAR_ASSET_CODE);
        }
    }

    private void addCurrency(List<TokenValueAdapter.TokenValue> found, OrgCurrency c) {
        for (TokenValueAdapter.TokenValue t : found) {
            if (c.getCode().equals(t.code) && c.getIssuer().equals(t.issuer)) return;
        }
        if (!hiddenCodes.contains(c.getCode())) {
            found.add(new TokenValueAdapter.TokenValue(c.getName() != null ? c.getName() : c.getCode(), c.getCode(), c.getIssuer(), null,
                    StellarClient.prettyPrintAccountId(c.getIssuer())));
        }
    }

    private void bind() {
        if (adapter == null) return;
        adapter.refresh(new ArrayList<>(rows));
        lblEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Reads the stellar.toml of a home domain, lists its currencies and reports the first one. */
    private void search(String domain) {
        if (domain.isEmpty()) return;
        new Thread(() -> {
            StellarToml toml = null;
            try {
                toml = StellarToml.fetch(BaseApplication.getInstance(), domain);
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "No stellar.toml for " + domain, e);
            }
            StellarToml found = toml;
            ui.post(() -> {
                if (found == null || found.getCurrencies().isEmpty()) {
                    BaseApplication.getInstance().threadSafeToast(String.format(BaseApplication.getInstance().getString(R.string.assetSearchNothing), domain));
                    return;
                }
                for (OrgCurrency c : found.getCurrencies()) addCurrency(rows, c);
                bind();
                if (selector != null) selector.onAssetSearched(found, found.getCurrencies().get(0));
            });
        }).start();
    }
}
