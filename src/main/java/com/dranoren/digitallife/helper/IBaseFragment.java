/*
 * Contract for fragments that can be refreshed, carry a unique tag and their lifecycle activity,
 * and hold replaceable error and progress handlers, plus the standard onCreateView signature.
 */
package com.dranoren.digitallife.helper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.dranoren.digitallife.crypto.IStellarRemoteErrorHandler;

public interface IBaseFragment {
    void refresh();
    String getUniqueTag();
    FragmentActivity getLifecycleActivity();
    IStellarRemoteErrorHandler getHandler();
    IProgressHandler getProgressHandler();
    void setErrorHandler(IStellarRemoteErrorHandler handler);
    void setProgressHandler(IProgressHandler handler);

    View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState);

}
