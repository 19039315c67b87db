/*
 * Hosts a fragment that lists assets in a chosen list mode and sends selections to the asset
 * detail screen. Callers build the launch intent with browseAssetsIntent, which stores the mode's
 * enum name as an extra. onCreate turns that name back into the enum, creates the fragment, and
 * gives it the application as error handler, this activity as selector, and the progress handler.
 * Each onResume shows a loading message, empties the list and posts a refresh. Selecting or
 * searching an asset opens its details; the trust-line and browse callbacks do nothing.
 */
package com.dranoren.digitallife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.adapter.TokenValueAdapter;
import com.dranoren.digitallife.crypto.OrgCurrency;
import com.dranoren.digitallife.crypto.StellarToml;
import com.dranoren.digitallife.databinding.ActivityBrowseAssetsBinding;
import com.dranoren.digitallife.fragment.AssetListFragment;
import com.dranoren.digitallife.helper.IAssetSelector;
import com.dranoren.digitallife.helper.ProgressBehavior;
import com.dranoren.digitallife.helper.ProgressHandler;
import com.dranoren.digitallife.networking.BaseApplication;

import java.util.Collections;

public class AssetBrowserActivity extends BaseActivity implements IAssetSelector {

    private static final String TAG = "AssetBrowser";

    private static final String LIST_MODE_EXTRA = "listMode";
    private static final String LIST_ASSETS_TASK = "browser/list";

    private AssetListFragment assetList;
    private ActivityBrowseAssetsBinding binding;

    private ProgressHandler progressHandler;
    private final FragmentManager fm = getSupportFragmentManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBrowseAssetsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getColor(R.color.white));

        View decor = getWindow().getDecorView();
        // The light status bar flag makes the status icons dark, so they stay visible on the white
        // bar set above.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        binding.ivBack.setOnClickListener(view -> {
            onBackPressed();
        });

        // valueOf throws if the extra is missing or is not a mode name, so this activity must be
        // started with an intent from browseAssetsIntent.
        TokenValueAdapter.ListMode listMode = TokenValueAdapter.ListMode
                        .valueOf(getIntent().getStringExtra(LIST_MODE_EXTRA));

        assetList =  new AssetListFragment(listMode);

        progressHandler = new ProgressHandler(this, binding.lblProgressLabel, binding.progressBar);
        // Only the crypto/rebind task is set to hide its progress when it completes.
        progressHandler.setCompletedBehavior("crypto/rebind", ProgressBehavior.hide);

        assetList.setErrorHandler(BaseApplication.getInstance());
        assetList.setAssetSelector(this);
        assetList.setProgressHandler(progressHandler);

        fm.beginTransaction()
                .add(R.id.assetListFragmentContainer, assetList, assetList.getUniqueTag())
                .show(assetList)
                .commit();
    }

    public static Intent browseAssetsIntent(Activity from, TokenValueAdapter.ListMode listMode) {
        Intent ret = new Intent(from, AssetBrowserActivity.class);
        // The mode travels as its enum name string, which onCreate turns back into the enum with
        // valueOf.
        ret.putExtra(LIST_MODE_EXTRA, listMode.name());
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the detail screen also shows the loading
        // message, empties the list and reloads it.
        progressHandler.onTaskStarted(LIST_ASSETS_TASK, getString(R.string.browseLoadingAssets));
        assetList.setup(null, Collections.emptyList());
        // Let the fragment get one vsync before the processing starts.
        // Allows the loading message to appear instantly.
        new Handler().post(assetList::refresh);
    }

    @Override
    public void onAssetSelected(String issuer, String code) {
        // The callback gives the issuer first but the intent builder takes the code first, hence
        // the swapped order.
        startActivity(AssetDetailActivity.buildViewAssetDetailsIntent(this, code, issuer));
    }

    @Override
    public void onNoTrustLine(String issuer, String code) {

    }

    @Override
    public void onAssetBrowse() {

    }

    @Override
    public void onAssetSearched(StellarToml toml, OrgCurrency asset) {
        // Search results open the same detail screen as a list selection, using the currency's
        // code and issuer.
        startActivity(AssetDetailActivity.buildViewAssetDetailsIntent(this, asset.getCode(), asset.getIssuer()));
    }
}
