package com.dranoren.digitallife.db;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.dranoren.digitallife.model.ViewModelFactory;
import com.dranoren.digitallife.networking.BaseApplication;

/**
 * Builds the view models' factory over the local store.
 */
public class Injection {

    /** context may be null (a detached fragment's activity); the application is used then. */
    public static ViewModelFactory provideViewModelFactory(Context context, Class<? extends ViewModel> modelClass) {
        return new ViewModelFactory(VisaTransferStore.getInstance(context != null ? context : BaseApplication.getInstance()));
    }
}
