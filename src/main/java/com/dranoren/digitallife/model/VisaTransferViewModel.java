package com.dranoren.digitallife.model;

import androidx.lifecycle.ViewModel;

import com.dranoren.digitallife.db.VisaTransfer;
import com.dranoren.digitallife.db.VisaTransferStore;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The Visa transfer history for the UI.
 */
public class VisaTransferViewModel extends ViewModel {
    private final VisaTransferStore store;

    public VisaTransferViewModel(VisaTransferStore store) {
        this.store = store;
    }

    /** The newest transfers of the DID (at most limit), again after every change. */
    public Flowable<List<VisaTransfer>> loadTopRecentVisaTransactions(String did, int limit) {
        return store.loadTopRecent(did, limit);
    }
}
