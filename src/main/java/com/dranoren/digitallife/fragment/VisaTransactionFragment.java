/*
 * Shows the newest Visa transfers in a RecyclerView and keeps the list in step with the database.
 * onCreateView inflates the layout, gets the view model through the injected factory and prepares
 * the list. setup() then subscribes to a query for up to TRANSACTION_LIST_LIMIT transfers, running
 * it on an io thread and handing each result to bindTransactionUi on the main thread. setup()
 * relies on the viewModel that onCreateView sets. watcherConfigured is cleared together with the
 * subscription in onStop, and it decides whether a later setup() subscribes again.
 */
package com.dranoren.digitallife.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.activity.ShopActivity;
import com.dranoren.digitallife.adapter.VisaTransferHistoryAdapter;
import com.dranoren.digitallife.db.Injection;
import com.dranoren.digitallife.db.VisaTransfer;
import com.dranoren.digitallife.model.ViewModelFactory;
import com.dranoren.digitallife.model.VisaTransferViewModel;
import com.dranoren.digitallife.networking.BaseApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class VisaTransactionFragment extends BaseFragment {

    private static final String TAG = "VisaTransferFragment";

    /**
     * Holds the one query subscription; clear() disposes it yet leaves the container open for the
     * next add() in setup().
     */
    private final CompositeDisposable disposable = new CompositeDisposable();
    private static final int TRANSACTION_LIST_LIMIT = 20;

    RecyclerView previousTransactionHistoryRv;
    private ShopActivity parent;
    private VisaTransferViewModel viewModel;
    private VisaTransferHistoryAdapter transactionHistoryAdapter;

    /**
     * Set while the database subscription exists, so repeated setup() calls do not add a second
     * subscriber.
     */
    private boolean watcherConfigured = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recent_transaction, container, false);

        // A host that is not a ShopActivity makes this cast throw; a null host is only logged, and
        // setup() looks it up again.
        parent = (ShopActivity) getLifecycleActivity();
        if (parent == null) {
            Log.w(TAG, "This view fragment has no parent activity.");
        }

        ViewModelFactory viewModelFactory = Injection.provideViewModelFactory(parent, VisaTransferViewModel.class);
        // Scoped to this fragment, so recreating the view reuses the same view model instance.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(VisaTransferViewModel.class);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parent);
        previousTransactionHistoryRv = root.findViewById(R.id.previousTransactionHistoryRv);
        previousTransactionHistoryRv.setHasFixedSize(true);

        previousTransactionHistoryRv.setNestedScrollingEnabled(false);
        previousTransactionHistoryRv.setLayoutManager(linearLayoutManager);

        previousTransactionHistoryRv.setItemAnimator(new DefaultItemAnimator());

        return root;
    }

    /**
     * Builds the adapter on the first result and attaches it; later results go to refresh() on the
     * same adapter. An empty list gives an empty adapter, while a null list would fail at size()
     * in the log line.
     */
    private void bindTransactionUi(List<VisaTransfer> transactions) {
        Log.d(TAG, String.format("Binding transaction UI with %s; size = %d", transactions, transactions.size()));
        if (transactionHistoryAdapter == null) {
            transactionHistoryAdapter = new VisaTransferHistoryAdapter(parent, transactions);
            previousTransactionHistoryRv.setAdapter(transactionHistoryAdapter);
        } else {
            transactionHistoryAdapter.refresh(transactions);
        }
    }

    public void setup() {
        if (parent == null) parent = (ShopActivity) getLifecycleActivity();
        // Skips subscribing while a subscription is live, so each emission is bound only once.
        if (!watcherConfigured) {
            Log.d(TAG, String.format("Searching for top %d", TRANSACTION_LIST_LIMIT));
            // The query is keyed by getDid() from the application keys. An error is only logged
            // and ends the stream, and the flag stays set, so no new query starts until onStop
            // resets it.
            disposable.add(
                    viewModel.loadTopRecentVisaTransactions(BaseApplication.getInstance().getAppKeys().getDid(), TRANSACTION_LIST_LIMIT)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            this::bindTransactionUi,
                            (t) -> Log.e(TAG, "Error retrieving transactions list from database.", t)
                    )
            );
            watcherConfigured = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        disposable.clear();
        // Reset after clear() so the next setup() call subscribes afresh instead of relying on the
        // subscription that was just disposed.
        watcherConfigured = false;
    }

    @Override
    public void refresh() {
        super.refresh();
    }

}
