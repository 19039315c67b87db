/*
 * Shows the savings home screen: a child AssetListSavingsFragment fills the container, and the
 * amount label shows a running total kept in a static field shared by every instance. Each
 * setBalance call adds its amount to that total and redraws the label on the main thread. Refresh
 * zeroes the total and then refreshes the list, so balances reported afterwards are summed from
 * zero.
 */
package com.dranoren.digitallife.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.activity.DashboardActivityDigitalWallet;
import com.dranoren.digitallife.activity.ValueSettingsActivity;
import com.dranoren.digitallife.adapter.TokenValueAdapter;
import com.dranoren.digitallife.databinding.FragmentHomeSavingsBinding;
import com.dranoren.digitallife.helper.Util;

import io.reactivex.disposables.CompositeDisposable;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public class HomeFragmentSavings extends BaseFragment {

    private static final String TAG = "HomeFragment";

    private FragmentHomeSavingsBinding binding;
    private DashboardActivityDigitalWallet parent;

    private Handler uiExecutor;
    /**
     * Static running total; each setBalance adds to it and only refresh sets it back to zero.
     */
    private static double balance = 0;
    private static final AtomicReference<TokenValueAdapter.ListMode> mode = new AtomicReference<>();

    private final CompositeDisposable disposable = new CompositeDisposable();
    private final AssetListSavingsFragment assetListSavings = new AssetListSavingsFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentHomeSavingsBinding.inflate(inflater, container, false);
        final View root = binding.getRoot();

        parent = (DashboardActivityDigitalWallet) getLifecycleActivity();
        if(this.getLifecycleActivity() != null) {
            // Handler on the activity's main looper; setBalance posts through it, so it exists
            // only when an activity was attached at creation.
            uiExecutor = new Handler(this.getLifecycleActivity().getMainLooper());
        }

        setupListeners();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The savings ring starts empty.
        binding.circularProgress.setProgress(0, 100);

        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.assetListFragmentContainer, assetListSavings, assetListSavings.getUniqueTag()).commit();
    }

    private void setupListeners() {
        binding.menuBtn.setOnClickListener(view -> {
            startActivity((new Intent(this.getLifecycleActivity(), ValueSettingsActivity.class)));
        });
    }

    /**
     * Adds to the running total rather than replacing it. Example: setBalance(0.25) then
     * setBalance(2) gives 2.25, shown as '2.25'; any total under 1, zero and negatives included,
     * uses four decimals, so 0.25 alone shows '0.2500'.
     */
    public void setBalance(double balance){
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());
        HomeFragmentSavings.balance += balance;
        if(HomeFragmentSavings.balance < 1) {
            formatter.applyPattern("#,#0.0000");
        } else {
            formatter.applyPattern("#,###,###,###.00");
        }
        // The pattern is chosen now, but the posted code reads the static total when it runs, so
        // an add landing in between is shown with the earlier pattern.
        uiExecutor.post(() -> {
            binding.tvAmount.setText(formatter.format(HomeFragmentSavings.balance));
            Util.refitText(binding.tvAmount, 15.0f, 40f);
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        disposable.clear();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Zeroed before the list refreshes, so amounts reported again are not added onto the old
        // total.
        balance = 0;
        assetListSavings.refresh();
    }
}
