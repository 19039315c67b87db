/*
 * Groups transaction history by local calendar day and shows one row per day, newest day first.
 * Each row holds a nested list of that day's transactions. The adapter works in one of two modes:
 * plain Tx records, or ERC20Token records when a token symbol is given. A null tokenSymbol selects
 * the plain mode in every method that checks it. splitTransactions rebuilds the active mode's
 * per-day map and the ordered list of day strings, and must run after any change of data, as both
 * constructors and both refresh methods do. Binding a day row builds a TransactionsAdapter for
 * that day's transactions.
 */
package com.dranoren.digitallife.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jfyg.data.ERC20Token;
import jfyg.data.Tx;

public class PreviousERC20TransactionHistoryAdapter extends RecyclerView.Adapter<PreviousERC20TransactionHistoryAdapter.ViewHolder> {
    private final String TAG = "PreviousTransactionHistoryAdapter";

    private final Context context;
    private List<ERC20Token> erc20Transactions;
    private String tokenSymbol;
    private List<Tx> transactions;
    private List<String> dates;
    /**
     * Keys are days formatted in the device locale's long date style, and each value keeps that
     * day's transactions in input order.
     */
    private Map<String, List<Tx>> transactionsByDate;
    private Map<String, List<ERC20Token>> erc20TransactionsByDate;
    private final String assetCode;
    /**
     * Compares dates by epoch day in reverse, so later days sort first.
     */
    private final Comparator<LocalDate> localDateComparator =
            Comparator.comparing(LocalDate::toEpochDay).reversed();

    public PreviousERC20TransactionHistoryAdapter(Context context, List<Tx> transactions, String assetCode) {
        this.context = context;
        this.transactions = transactions;
        this.assetCode = assetCode;

        splitTransactions();
    }

    public PreviousERC20TransactionHistoryAdapter(Context context, List<ERC20Token> transactions, String assetCode, String tokenSymbol) {
        this.context = context;
        this.erc20Transactions = transactions;
        this.assetCode = assetCode;
        this.tokenSymbol = tokenSymbol;

        splitTransactions();
    }

    public void refresh(List<Tx> transactionList) {
        Log.d(TAG, "Refreshing transactions with new list: " + transactionList);
        this.transactions = transactionList;

        splitTransactions();
        notifyDataSetChanged();
    }

    public void refresh(List<ERC20Token> erc20TransactionList, String tokenSymbol) {
        Log.d(TAG, "Refreshing transactions with new list: " + erc20TransactionList);
        this.tokenSymbol = tokenSymbol;
        this.erc20Transactions = erc20TransactionList;

        splitTransactions();
        notifyDataSetChanged();
    }

    private void splitTransactions() {
        // A set keeps each calendar day once, however many transactions fall on it.
        Set<LocalDate> localDates = new HashSet<>();

        // Only the active mode's map is rebuilt here; the other map keeps whatever it held.
        if (tokenSymbol == null) {
            this.transactionsByDate = new HashMap<>();

            for (Tx tx : transactions) {
                // The timestamp string is parsed as epoch seconds and converted in the device's
                // default time zone, so the day a transaction lands on depends on that zone. For
                // example, an instant shortly before midnight UTC falls on the next day in a zone
                // ahead of UTC.
                LocalDateTime ld = LocalDateTime.ofInstant(
                        Instant.ofEpochSecond(Long.parseLong(tx.getTimeStamp())),
                        TimeZone.getDefault().toZoneId());

                localDates.add(LocalDate.from(ld));

                // The formatter uses only the date fields, matching the one applied to the sorted
                // dates below, so each key equals the string later looked up by position.
                String localizedDate = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)
                        .format(ld);

                Log.d(TAG, "Transaction date extracted to local as " + localizedDate);

                // The first transaction of a day finds no list, so a new list is created and
                // registered under that day's key before the transaction is added.
                List<Tx> dateList = this.transactionsByDate.getOrDefault(localizedDate, null);

                if (dateList == null) {
                    dateList = new ArrayList<>();
                    this.transactionsByDate.put(localizedDate, dateList);
                }

                dateList.add(tx);
            }
        }
        else {
            this.erc20TransactionsByDate = new HashMap<>();

            for (ERC20Token erc20Transaction : erc20Transactions) {
                LocalDateTime ld = LocalDateTime.ofInstant(
                        Instant.ofEpochSecond(Long.parseLong(erc20Transaction.getTimeStamp())),
                        TimeZone.getDefault().toZoneId());

                localDates.add(LocalDate.from(ld));

                String localizedDate = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)
                        .format(ld);

                Log.d(TAG, "Transaction date extracted to local as " + localizedDate);

                List<ERC20Token> dateList = this.erc20TransactionsByDate.getOrDefault(localizedDate, null);

                if (dateList == null) {
                    dateList = new ArrayList<>();
                    this.erc20TransactionsByDate.put(localizedDate, dateList);
                }

                dateList.add(erc20Transaction);
            }
        }

        LocalDate[] localDatesArray = localDates.toArray(new LocalDate[0]);

        // Sorting happens on LocalDate values before formatting, because the formatted strings
        // would not sort chronologically. For example, epoch days 19002, 19000 and 19002 collapse
        // to two entries, listed as 19002 first and then 19000.
        this.dates = Stream.of(localDatesArray)
                .sorted(this.localDateComparator)
                .map(l -> l.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)))
                .collect(Collectors.toList());

        Log.d(TAG, String.format("Found %s unique dates in the transaction list.", this.dates));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.previous_transaction_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each position is one day, newest first. Its string is the key into the active mode's map.
        String date = this.dates.get(position);

        if (this.tokenSymbol == null) {
            List<Tx> dateTxs = this.transactionsByDate.get(date);

            holder.lblDate.setText(date);

            // Each bind gives the nested list a fresh layout manager and adapter, replacing
            // whatever the recycled row showed before.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
                    this.context);

            holder.transactionsRv.setHasFixedSize(true);
            // With nested scrolling off, the outer day list does the scrolling and the inner list
            // stays fixed within its row.
            holder.transactionsRv.setNestedScrollingEnabled(false);
            holder.transactionsRv.setLayoutManager(layoutManager);
            holder.transactionsRv.setItemAnimator(new DefaultItemAnimator());

            TransactionsAdapter transactionsAdapter = new TransactionsAdapter(this.context,
                    dateTxs, this.assetCode);
            holder.transactionsRv.setAdapter(transactionsAdapter);
        }
        else {
            List<ERC20Token> dateErc20Txs = this.erc20TransactionsByDate.get(date);

            holder.lblDate.setText(date);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
                    this.context);

            holder.transactionsRv.setHasFixedSize(true);
            holder.transactionsRv.setNestedScrollingEnabled(false);
            holder.transactionsRv.setLayoutManager(layoutManager);
            holder.transactionsRv.setItemAnimator(new DefaultItemAnimator());

            // The ERC20 variant also passes the token symbol to the inner adapter.
            TransactionsAdapter transactionsAdapter = new TransactionsAdapter(this.context,
                    dateErc20Txs, this.assetCode, this.tokenSymbol);
            holder.transactionsRv.setAdapter(transactionsAdapter);
        }
    }

    @Override
    public int getItemCount() {
        // One row per distinct day, not per transaction.
        return this.dates.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView lblDate;
        private final RecyclerView transactionsRv;

        public ViewHolder(View itemView) {
            super(itemView);

            transactionsRv = itemView.findViewById(R.id.transactionsRv);
            lblDate = itemView.findViewById(R.id.lblDate);
        }
    }
}
