/*
 * Builds the sheet's three rows through view binding. Each tap starts its target and then
 * dismisses the sheet, so the sheet does not stay open behind the opened screen.
 */
package com.dranoren.digitallife.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.digitallife.activity.CardInfoActivity;
import com.dranoren.digitallife.activity.DashboardActivityDigitalWallet;
import com.dranoren.digitallife.activity.LoginQRCodeActivity;
import com.dranoren.digitallife.databinding.AddBottomSheetBinding;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The dashboard's "add" sheet: scan a code (log-in, transaction or organisation token), add a
 * token to the wallet (the asset browser), or connect the Visa card.
 */
public class AddBottomSheetfragment extends BottomSheetDialogFragment {

    public static AddBottomSheetfragment newInstance() {
        return new AddBottomSheetfragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AddBottomSheetBinding binding = AddBottomSheetBinding.inflate(inflater, container, false);
        binding.scanCodeView.setOnClickListener(v -> {
            // The openCamera extra is set to true for LoginQRCodeActivity. requireActivity throws
            // IllegalStateException if the sheet is detached when the row is tapped.
            startActivity(new Intent(requireActivity(), LoginQRCodeActivity.class).putExtra("openCamera", true));
            dismiss();
        });
        binding.newWalletView.setOnClickListener(v -> {
            // Only the dashboard activity has the home fragment that opens the asset browser;
            // under any other host the tap just closes the sheet.
            if (getActivity() instanceof DashboardActivityDigitalWallet) {
                ((DashboardActivityDigitalWallet) getActivity()).homeFragmentChecking.onAssetBrowse();
            }
            dismiss();
        });
        binding.connectBankView.setOnClickListener(v -> {
            startActivity(CardInfoActivity.getTransitionIntent(requireActivity()));
            dismiss();
        });
        return binding.getRoot();
    }
}
