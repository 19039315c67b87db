/*
 * Shows the payments between the host activity's wallet and the current contact in a list. setup
 * and refresh both call load. load checks for the wallet every 250 ms, up to 40 more times, while
 * the fragment is added, and then asks the wallet for its latest 50 payments. The callback turns
 * each record into a Transaction and keeps those whose sender or receiver matches the contact. The
 * first result creates the adapter and later results refresh it. Results that arrive before the
 * view exists are dropped.
 */
package com.dranoren.digitallife.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.activity.BaseActivity;
import com.dranoren.digitallife.adapter.PreviousTransactionHistoryAdapter;
import com.dranoren.digitallife.crypto.StellarClient;
import com.dranoren.digitallife.db.Transaction;
import com.dranoren.digitallife.helper.IAssetList;

import org.stellar.sdk.responses.operations.OperationResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent payments between the host's wallet (IAssetList.getWallet()) and the contact shown
 * (BaseActivity.contactWallet), grouped by date. setup() may run before the host's wallet is ready.
 */
public class TransactionFragment extends BaseFragment {

    private static final String TAG = "TransactionFragment";
    /**
     * Passed to getPayments as the number of records to fetch, and the contact filter runs
     * afterwards, so fewer rows than this may show.
     */
    private static final int TRANSACTION_LIST_LIMIT = 50;
    private static final long WALLET_WAIT_MS = 250;
    /**
     * 40 retries at 250 ms give the host's wallet about 10 seconds to appear before load gives up
     * without a message.
     */
    private static final int WALLET_WAIT_TRIES = 40;

    private RecyclerView previousTransactionHistoryRv;
    private PreviousTransactionHistoryAdapter transactionHistoryAdapter;
    /**
     * Posts the delayed retries of load onto the main thread.
     */
    private final Handler ui = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recent_transaction, container, false);
        previousTransactionHistoryRv = root.findViewById(R.id.previousTransactionHistoryRv);
        previousTransactionHistoryRv.setHasFixedSize(true);
        previousTransactionHistoryRv.setNestedScrollingEnabled(false);
        previousTransactionHistoryRv.setLayoutManager(new LinearLayoutManager(getContext()));
        previousTransactionHistoryRv.setItemAnimator(new DefaultItemAnimator());
        return root;
    }

    /** Loads the list again; waits for the host's wallet when it isn't there yet. */
    public void setup() {
        load(WALLET_WAIT_TRIES);
    }

    private void load(int triesLeft) {
        // Null when the host isn't an IAssetList, when its wallet isn't ready yet, or when the
        // fragment has no activity.
        StellarClient wallet = getLifecycleActivity() instanceof IAssetList ? ((IAssetList) getLifecycleActivity()).getWallet() : null;
        if (wallet == null) {
            // Each retry counts triesLeft down by one. At 0, or once the fragment is detached,
            // nothing more is posted and the list keeps its last contents. For example, setup
            // starts at 40, so the final check runs with 0 about 10 s later.
            if (triesLeft > 0 && isAdded()) ui.postDelayed(() -> load(triesLeft - 1), WALLET_WAIT_MS);
            return;
        }
        // Read once before the request, so the filter uses the contact as it was when loading
        // began.
        String contact = BaseActivity.contactWallet;
        wallet.getPayments(TRANSACTION_LIST_LIMIT, records -> {
            // A null result, or a view not created yet, drops the answer; returning null satisfies
            // the callback's return type.
            if (records == null || previousTransactionHistoryRv == null) return null;
            List<Transaction> transactions = new ArrayList<>();
            for (OperationResponse op : records) {
                Transaction t = Transaction.fromOperation(op);
                // Records that fromOperation turns into null are skipped, and a null or empty
                // contact keeps every payment.
                if (t != null && (contact == null || contact.isEmpty() || isContact(t.getFrom(), contact) || isContact(t.getTo(), contact))) {
                    transactions.add(t);
                }
            }
            bindTransactionUi(wallet, transactions, contact);
            return null;
        });
    }

    /** The contact key is shown shortened (StellarClient.prettyPrintAccountId) when it is long. */
    private static boolean isContact(String accountId, String contact) {
        // Matches either the full account ID or its shortened form, so a contact stored either way
        // is found; accountId must not be null.
        return accountId.equals(contact) || contact.equals(StellarClient.prettyPrintAccountId(accountId));
    }

    private void bindTransactionUi(StellarClient wallet, List<Transaction> transactions, String contact) {
        Log.d(TAG, String.format("Binding %d transactions of %s", transactions.size(), wallet.getWalletName()));
        // The first load creates the adapter with the wallet's name, account ID and the contact,
        // and later loads pass only the new list.
        if (transactionHistoryAdapter == null) {
            transactionHistoryAdapter = new PreviousTransactionHistoryAdapter(getContext(), wallet.getWalletName(),
                    wallet.getAccountId(), transactions, contact);
            previousTransactionHistoryRv.setAdapter(transactionHistoryAdapter);
        } else {
            transactionHistoryAdapter.refresh(transactions);
        }
    }

    /**
     * The host's refresh reloads through setup, so it also waits for the wallet.
     */
    @Override
    public void refresh() {
        super.refresh();
        setup();
    }
}
