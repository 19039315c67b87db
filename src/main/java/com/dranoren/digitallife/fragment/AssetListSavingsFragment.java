package com.dranoren.digitallife.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.digitallife.R;

/**
 * The savings tab's list. Savings accounts live outside the Stellar wallets (no such account
 * is set up on this phone), so there is no amount to add to HomeFragmentSavings.
 */
public class AssetListSavingsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_asset_list_savings, container, false);
    }
}
