/*
 * Lists cached wallets as single-choice radio rows and reports each choice to the wallet-update
 * activity. The cache's set is copied into a list once, at construction, so row order follows the
 * set's iteration order and later cache changes are not shown. The selection lives in
 * selectedWallet. It stays null until the default wallet's row is bound or a row is tapped. After
 * that, every bind checks only the row equal to it.
 */
package com.dranoren.digitallife.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.activity.UpdateRewardsPkActivity;
import com.dranoren.digitallife.crypto.Wallet;
import com.dranoren.digitallife.crypto.WalletCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ChooseWalletAdapter extends RecyclerView.Adapter<ChooseWalletAdapter.ViewHolder> {

    private final String TAG = "ChooseWalletAdapter";

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CompoundButton checkbox;
        private TextView nameTv;

        public ViewHolder(View view) {
            super(view);
            checkbox = view.findViewById(R.id.radio);
            nameTv = view.findViewById(R.id.nameTv);
            ConstraintLayout layoutWalletItem = view.findViewById(R.id.layoutWalletItem);
            layoutWalletItem.setOnClickListener(v -> {
                // Checking the button at once gives feedback before the full rebind redraws every
                // row.
                checkbox.setChecked(true);
                // getAdapterPosition gives the holder's current row, so one listener per holder
                // works after it has been recycled.
                selectedWallet = wallets.get(getAdapterPosition());
                context.onWalletSelected(selectedWallet);
                // Rebinding unchecks the row that was checked before.
                notifyDataSetChanged();
            });
        }
    }

    private final UpdateRewardsPkActivity context;
    private List<Wallet> wallets = new ArrayList<>();
    /**
     * While this is null, rows are checked by their isDefault flag rather than by equality.
     */
    private Wallet selectedWallet = null;

    public ChooseWalletAdapter(UpdateRewardsPkActivity context) {
        this.context = context;
        // A null set leaves the list empty, so getItemCount returns 0.
        Set<Wallet> walletSet = WalletCache.getInstance(context).getWallets();
        if (walletSet != null) {
            this.wallets.addAll(walletSet);
        }

    }

    /**
     * Stays null if no default wallet has been bound and nothing has been tapped.
     */
    public Wallet getSelectedWallet() {
        return this.selectedWallet;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_item_radio, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        if (this.wallets != null && this.wallets.size() > 0 ) {
            Wallet walletModel = wallets.get(position);
            holder.nameTv.setText(walletModel.getName());
            holder.checkbox.setChecked(selectedWallet == null ? walletModel.isDefault() : walletModel.equals(selectedWallet));
            // Until a wallet is selected, binding the default wallet's row selects it and notifies
            // the activity.
            if (selectedWallet == null && walletModel.isDefault()) {
                // selectedWallet is never reset to null, so this branch runs at most once per
                // adapter, and the activity is notified through it only that one time.
                this.selectedWallet = walletModel;
                context.onWalletSelected(this.selectedWallet);
            }

        }

    }

    @Override
    public int getItemCount() {
        return wallets.size();
    }
}
