/*
 * Turns one of three kinds of transaction lists into display rows once, at construction, and binds
 * those rows to row views. Stellar payments get a signed amount and a counterparty name. Ethereum
 * and ERC-20 entries only get a label and a time, with an empty amount. There is no refresh, so a
 * new list needs a new adapter.
 */
package com.dranoren.digitallife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.crypto.Contacts;
import com.dranoren.digitallife.crypto.StellarClient;
import com.dranoren.digitallife.db.Transaction;
import com.dranoren.digitallife.helper.Constants;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.List;

import jfyg.data.ERC20Token;
import jfyg.data.Tx;

import org.stellar.sdk.AssetTypeCreditAlphaNum;

/**
 * The transactions of one day: who, how much (signed from the wallet's side) and when.
 */
public class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.ViewHolder> {

    private static class Row {
        final String counterparty;
        final String amount;
        final LocalDateTime time;

        Row(String counterparty, String amount, LocalDateTime time) {
            this.counterparty = counterparty;
            this.amount = amount;
            this.time = time;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView lblCounterparty;
        private final TextView lblAmount;
        private final TextView lblTime;

        public ViewHolder(View itemView) {
            super(itemView);
            lblCounterparty = itemView.findViewById(R.id.lblCounterparty);
            lblAmount = itemView.findViewById(R.id.lblAmount);
            lblTime = itemView.findViewById(R.id.lblTime);
        }
    }

    private final Context context;
    private final List<Row> rows = new ArrayList<>();

    /** Stellar payments of the wallet walletAccountId. */
    public TransactionsAdapter(Context context, String walletName, String walletAccountId, List<Transaction> transactions) {
        this.context = context;
        // The wallet's name decides how the native asset is labelled, and putting the constant
        // first keeps a null name from throwing.
        boolean dw = Constants.DIGITAL_WORLD_WALLET_NAME.equals(walletName);
        for (Transaction t : transactions) {
            // A payment counts as incoming only when this wallet is its destination; anything else
            // is shown as outgoing with a minus sign.
            boolean incoming = walletAccountId.equals(t.getTo());
            // Credit assets show their own code. The native asset shows the digital-world code for
            // that wallet and the XLM code otherwise. For example, an outgoing payment of 5 native
            // units from another wallet reads -5 followed by the XLM code.
            String code = t.toAsset() instanceof AssetTypeCreditAlphaNum ? ((AssetTypeCreditAlphaNum) t.toAsset()).getCode()
                    : dw ? Constants.DW_NATIVE_ASSET_CODE : Constants.XLM_ASSET_CODE;
            // The counterparty is the other side of the payment: the sender for incoming payments
            // and the receiver for outgoing ones.
            rows.add(new Row(name(incoming ? t.getFrom() : t.getTo()), (incoming ? "+" : "-") + t.getAmount() + " " + code,
                    t.getCreatedAtLocal()));
        }
    }

    /** Ethereum transactions of assetCode. */
    public TransactionsAdapter(Context context, List<Tx> transactions, String assetCode) {
        this.context = context;
        for (Tx tx : transactions) rows.add(new Row(assetCode, "", fromEpochSeconds(tx.getTimeStamp())));
    }

    /** ERC-20 transfers of tokenSymbol. */
    public TransactionsAdapter(Context context, List<ERC20Token> transfers, String assetCode, String tokenSymbol) {
        this.context = context;
        for (ERC20Token t : transfers) rows.add(new Row(tokenSymbol, "", fromEpochSeconds(t.getTimeStamp())));
    }

    /**
     * These timestamps are decimal strings of epoch seconds, turned into local time in the
     * device's zone. A string that is not a number throws NumberFormatException out of the
     * constructor.
     */
    private static LocalDateTime fromEpochSeconds(String seconds) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(Long.parseLong(seconds)), ZoneId.systemDefault());
    }

    /**
     * A known contact's name wins. Otherwise the account id is shortened, so a 56-character id
     * becomes its first 8 and last 8 characters around three dots.
     */
    private static String name(String accountId) {
        String contact = Contacts.findContactByPublicKey(accountId);
        return contact != null ? contact : StellarClient.prettyPrintAccountId(accountId);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.transaction_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Row row = rows.get(position);
        holder.lblCounterparty.setText(row.counterparty);
        holder.lblAmount.setText(row.amount);
        // Only the short localized time is shown, such as 14:05 or 2:05 PM depending on the
        // locale.
        holder.lblTime.setText(row.time.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
