/*
 * Lets ViewModelProvider build view models whose constructor needs the VisaTransferStore.
 */
package com.dranoren.digitallife.model;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dranoren.digitallife.db.VisaTransferStore;

/**
 * Makes the view models that read the local store.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {
    private final VisaTransferStore store;

    public ViewModelFactory(VisaTransferStore store) {
        this.store = store;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts a request for a supertype such as ViewModel itself. Any
        // other class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(VisaTransferViewModel.class)) {
            return (T) new VisaTransferViewModel(store);
        }
        throw new IllegalArgumentException("Unknown view model " + modelClass);
    }
}
