/*
 * Binds a list of Visa transfers to rows that show the date and the same amount on both sides, as
 * CLEAR paid and USD received. Rows appear in the order given. refresh replaces the whole list and
 * redraws every row.
 */
package com.dranoren.digitallife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.databinding.FragmentVisaTransferBinding;
import com.dranoren.digitallife.db.VisaTransfer;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.List;
import java.util.Locale;

/**
 * Rows of Visa transfers: the CLEAR paid and the USD received on the card (1:1), newest first as
 * given.
 */
public class VisaTransferHistoryAdapter extends RecyclerView.Adapter<VisaTransferHistoryAdapter.ViewHolder> {
    /**
     * Built once and shared by all rows; the medium localized style follows the device's locale.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM);

    private final Context context;
    private List<VisaTransfer> transfers;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final FragmentVisaTransferBinding binding;

        ViewHolder(FragmentVisaTransferBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public VisaTransferHistoryAdapter(Context context, List<VisaTransfer> transfers) {
        this.context = context;
        // The list is kept as given, not copied.
        this.transfers = transfers;
    }

    public void refresh(List<VisaTransfer> transfers) {
        this.transfers = transfers;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(FragmentVisaTransferBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VisaTransfer transfer = transfers.get(position);
        // Two decimals with grouping in the device's locale, so 1234.5 becomes 1,234.50 in an
        // English locale. The one string feeds both amount labels, which is how the 1:1 rate
        // shows.
        String amount = String.format(Locale.getDefault(), "%,.2f", transfer.getAmount());
        // createdAt is read as epoch milliseconds and shown in the device's time zone.
        holder.binding.lblPayTitle.setText(DATE_FORMAT.format(Instant.ofEpochMilli(transfer.getCreatedAt()).atZone(ZoneId.systemDefault())));
        holder.binding.lblSourceAssetName.setText("CLEAR Reward");
        holder.binding.lblSourceAmount.setText(amount);
        holder.binding.lblDestinationAssetName.setText("Visa card (USD)");
        holder.binding.lblDestinationAmount.setText(amount);
    }

    @Override
    public int getItemCount() {
        return transfers.size();
    }
}
