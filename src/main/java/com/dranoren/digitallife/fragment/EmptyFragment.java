/*
 * Inflates a fixed layout with no data and leaves refresh and both handlers to the BaseFragment
 * defaults.
 */
package com.dranoren.digitallife.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.digitallife.R;

/**
 * The star tab's placeholder: nothing to load or refresh.
 */
public class EmptyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_empty, container, false);
    }
}
