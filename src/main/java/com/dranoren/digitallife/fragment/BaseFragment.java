package com.dranoren.digitallife.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dranoren.digitallife.crypto.IStellarRemoteErrorHandler;
import com.dranoren.digitallife.helper.IBaseFragment;
import com.dranoren.digitallife.helper.IProgressHandler;

/**
 * Common base of the app's fragments: the error and progress handlers a host hands in, and a
 * refresh the host may call at any time, also before the view exists.
 */
public class BaseFragment extends Fragment implements IBaseFragment {
    private IStellarRemoteErrorHandler handler;
    private IProgressHandler progressHandler;

    @Override
    public void refresh() {
    }

    @Override
    public String getUniqueTag() {
        return getClass().getName();
    }

    @Override
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    @Override
    public IStellarRemoteErrorHandler getHandler() {
        return handler;
    }

    @Override
    public IProgressHandler getProgressHandler() {
        return progressHandler;
    }

    @Override
    public void setErrorHandler(IStellarRemoteErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void setProgressHandler(IProgressHandler handler) {
        progressHandler = handler;
    }
}
