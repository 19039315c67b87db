/*
 * Binds a list of TokenValue rows to row views and reports the tapped row to a callback given at
 * construction. The list mode is fixed for each adapter and only decides whether the amount column
 * is filled. refresh swaps in a whole new list and redraws every row. Click handlers look the row
 * up at tap time, so they read whichever list was given last.
 */
package com.dranoren.digitallife.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Rows of assets: the code, the wallet it is held in and, except in names mode, the amount.
 */
public class TokenValueAdapter extends RecyclerView.Adapter<TokenValueAdapter.ViewHolder> {

    /** balances: the wallets' amounts; names: the same rows without amounts; browse: assets to look at. */
    public enum ListMode { balances, names, browse }

    /** One row. A row with neither code nor issuer is the Visa card. */
    public static class TokenValue {
        public final String label;
        public final String code;
        public final String issuer;
        public final String amount;
        public final String walletName;

        public TokenValue(String label, String code, String issuer, String amount, String walletName) {
            this.label = label;
            this.code = code;
            this.issuer = issuer;
            this.amount = amount;
            this.walletName = walletName;
        }

        @Override
        public String toString() {
            // Label, amount and wallet on one line: label "USD", amount "12" and wallet "Main"
            // give "USD 12 (Main)", and a null part prints as null.
            return label + " " + amount + " (" + walletName + ")";
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView lblAssetName;
        private final TextView lblAssetWallet;
        private final TextView lblAssetAmount;

        public ViewHolder(View itemView) {
            super(itemView);
            lblAssetName = itemView.findViewById(R.id.lblAssetName);
            lblAssetWallet = itemView.findViewById(R.id.lblAssetWallet);
            lblAssetAmount = itemView.findViewById(R.id.lblAssetAmount);
            itemView.setOnClickListener(v -> {
                // NO_POSITION comes back while the row is being removed or the data is changing,
                // and a tap at that moment is dropped instead of indexing the list.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) onSelected.apply(tokens.get(position));
            });
        }
    }

    private final ListMode mode;
    private final Function<TokenValue, Void> onSelected;
    /**
     * Starts empty so the adapter can be attached before the first refresh; refresh keeps the
     * caller's list itself, not a copy.
     */
    private List<TokenValue> tokens = new ArrayList<>();

    public TokenValueAdapter(ListMode mode, Function<TokenValue, Void> onSelected) {
        this.mode = mode;
        this.onSelected = onSelected;
    }

    public void refresh(List<TokenValue> tokens) {
        this.tokens = tokens;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.token_value_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TokenValue token = tokens.get(position);
        holder.lblAssetName.setText(token.label);
        holder.lblAssetWallet.setText(token.walletName);
        // Names mode blanks every amount, and in the other modes a null amount also shows as
        // empty.
        holder.lblAssetAmount.setText(mode == ListMode.names || token.amount == null ? "" : token.amount);
    }

    @Override
    public int getItemCount() {
        return tokens.size();
    }
}
