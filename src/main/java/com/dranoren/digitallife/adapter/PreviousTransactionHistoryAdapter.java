/*
 * Shows transactions as one row per calendar day, newest day first, with each row hosting its own
 * nested RecyclerView driven by TransactionsAdapter. The constructor and refresh both run
 * splitTransactions. It drops transactions that have no asset, puts the rest into lists keyed by
 * their LONG localized date string, and builds the ordered list of those same strings.
 * onBindViewHolder and getItemCount read only dates and transactionsByDate, so both must be
 * rebuilt together before the list is told its data changed.
 */
package com.dranoren.digitallife.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.db.Transaction;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * This adapter displays transaction history grouped by date, each date
 * holding a nested list of its transactions.
 */

public class PreviousTransactionHistoryAdapter extends RecyclerView.Adapter<PreviousTransactionHistoryAdapter.ViewHolder> {


    private final String TAG = "PreviousTransactionHistoryAdapter";

    private final Context context;
    private final String walletName, walletAccountId;
    private List<Transaction> transactions;
    private String filterWallet;



    // Newest dates first
    private final Comparator<LocalDate> localDateComparator = Comparator.comparing(LocalDate::toEpochDay).reversed();


    /**
     * Ordered date keys: the outer row at position N shows dates.get(N). Every entry is also a key
     * in transactionsByDate because both are produced by the same LONG localized formatter.
     */
    private List<String> dates;
    private Map<String, List<Transaction>> transactionsByDate;

    public PreviousTransactionHistoryAdapter(Context context, String walletName, String walletAccountId,
                                             List<Transaction> allTransactionsProcessedToTransactions,
                                             String filterWallet) {

        this.context = context;
        this.walletName = walletName;
        this.walletAccountId = walletAccountId;
        this.transactions = allTransactionsProcessedToTransactions;
        this.filterWallet = filterWallet;


        splitTransactions();


    }


    /**
     * Replaces the list and regroups it before calling notifyDataSetChanged, so the rebind reads
     * the new groups rather than stale ones.
     */
    public void refresh(List<Transaction> allTransactionsProcessedToTransactions) {

        Log.d(TAG, "Refreshing transactions with new list: "+allTransactionsProcessedToTransactions);
        this.transactions = allTransactionsProcessedToTransactions; //Use new list of transactions
        splitTransactions();

        notifyDataSetChanged();
    }


    /**
     * Both collections are created anew on each call, so groups from an earlier list never linger.
     */
    private void splitTransactions(){
        transactionsByDate = new HashMap<>();
        Set<LocalDate> uniqueLocalDates = new HashSet<>();

        //Group transactions by their formatted local date
        List<Transaction> transactionsForSpecificDate;
        for(Transaction t : transactions) {

            //Don't include if no asset in transaction
            if(t.toAsset()==null)
                continue;

            // The set removes duplicate LocalDate values, so several transactions on one day yield
            // a single row. Sorting uses LocalDate rather than the formatted string because
            // localized strings do not sort by time; in English, an April date would come before a
            // January date alphabetically.
            uniqueLocalDates.add(t.getCreatedAtLocal().toLocalDate());
            String localizedDate = t.getCreatedAtLocal().format( DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG));

            Log.d(TAG, "Transaction date extracted to local as "+localizedDate);
            // On the first transaction of a date, the null check creates and stores that date's
            // list. Later transactions of that day are appended to the same list in input order.
            transactionsForSpecificDate = transactionsByDate.getOrDefault(localizedDate, null);

            if (transactionsForSpecificDate == null) {
                transactionsForSpecificDate = new ArrayList<>();
                transactionsByDate.put(localizedDate, transactionsForSpecificDate);
            }
            transactionsForSpecificDate.add(t);
        }

        // For example, transactions on Jan 2, Jan 5 and Jan 2 give the set {Jan 2, Jan 5}. Sorting
        // newest first gives Jan 5, Jan 2, so position 0 is the Jan 5 row.
        dates = Stream.of(uniqueLocalDates.toArray(new LocalDate[]{})) //Create stream of LocalDate
                .sorted(localDateComparator)
                .map(date -> date.format( DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))) //Format to string
                        .collect(Collectors.toList());

        Log.d(TAG, String.format("Found %s unique dates in the transaction list.", dates));



    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.previous_transaction_row, parent, false);
        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {

        // Looks up the day's list by the same formatted string that labels the row.
        String date = dates.get(position);
        List<Transaction> dateTransactions = transactionsByDate.get(date);

        vh.lblDate.setText(date);

        // A new layout manager and a new TransactionsAdapter are built on every bind, replacing
        // whatever a recycled holder showed before.
        RecyclerView.LayoutManager transactionRvLayoutManager = new LinearLayoutManager(context);

        vh.transactionsRv.setHasFixedSize(true);
        // With nested scrolling off, the inner list does not scroll separately inside the outer
        // one.
        vh.transactionsRv.setNestedScrollingEnabled(false);
        vh.transactionsRv.setLayoutManager(transactionRvLayoutManager);
        vh.transactionsRv.setItemAnimator(new DefaultItemAnimator());


        // Transactions of the date at this position
        TransactionsAdapter transactionsAdapter = new TransactionsAdapter(context, walletName, walletAccountId, dateTransactions);
        vh.transactionsRv.setAdapter(transactionsAdapter);

    }



    @Override
    public int getItemCount() {
        // Counts one item per unique date, not per transaction.
        return dates.size();

    }


    /**
     * Holds the date label and the nested transaction list for one row inflated from
     * previous_transaction_row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final RecyclerView transactionsRv;
        private final TextView lblDate;

        public ViewHolder(View itemView) {
            super(itemView);


            transactionsRv = itemView.findViewById(R.id.transactionsRv);
            lblDate = itemView.findViewById(R.id.lblDate);

        }
    }


}
