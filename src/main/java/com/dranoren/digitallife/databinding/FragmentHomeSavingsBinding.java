/*
 * Gives typed, final access to the fragment_home_savings layout: a frame container, a circular
 * progress indicator from an external library, and the menuBtn and tvAmount TextViews. inflate
 * loads the layout and passes its root to bind, which finds the four children by id and builds the
 * binding, throwing on the first one missing.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.dranoren.digitallife.R;

public final class FragmentHomeSavingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout assetListFragmentContainer;

  @NonNull
  public final CircularProgressIndicator circularProgress;

  @NonNull
  public final TextView menuBtn;

  @NonNull
  public final TextView tvAmount;

  private FragmentHomeSavingsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout assetListFragmentContainer,
      @NonNull CircularProgressIndicator circularProgress, @NonNull TextView menuBtn,
      @NonNull TextView tvAmount) {
    this.rootView = rootView;
    this.assetListFragmentContainer = assetListFragmentContainer;
    this.circularProgress = circularProgress;
    this.menuBtn = menuBtn;
    this.tvAmount = tvAmount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeSavingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so no container layout params reach the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeSavingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching keeps the inflater returning the layout root; a true flag then calls addView
    // on parent, which must be non-null.
    View root = inflater.inflate(R.layout.fragment_home_savings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeSavingsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break reports the first missing child; if
    // circularProgress is absent, menuBtn and tvAmount are never looked up.
    missingId: {
      id = R.id.assetListFragmentContainer;
      FrameLayout assetListFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (assetListFragmentContainer == null) {
        break missingId;
      }

      id = R.id.circularProgress;
      CircularProgressIndicator circularProgress = ViewBindings.findChildViewById(rootView, id);
      if (circularProgress == null) {
        break missingId;
      }

      id = R.id.menuBtn;
      TextView menuBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuBtn == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      // Runs only once all four lookups succeed; the root cast here fails with ClassCastException
      // if the root is not a LinearLayout.
      return new FragmentHomeSavingsBinding((LinearLayout) rootView, assetListFragmentContainer,
          circularProgress, menuBtn, tvAmount);
    }
    // getResourceName gives the saved id's full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
