/*
 * Provides typed access to a LinearLayout-rooted info screen: a progress label, a ProgressBar and
 * two RelativeLayout containers used as cancel and continue controls. inflate creates the tree and
 * passes it on to bind, which can also be called on a tree built elsewhere. bind resolves the four
 * children in field order and only then constructs the binding, so every exposed field is
 * non-null.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityKycInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lblProgressLabel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlCancelButton;

  @NonNull
  public final RelativeLayout rlContinueButton;

  private ActivityKycInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView lblProgressLabel,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout rlCancelButton,
      @NonNull RelativeLayout rlContinueButton) {
    this.rootView = rootView;
    this.lblProgressLabel = lblProgressLabel;
    this.progressBar = progressBar;
    this.rlCancelButton = rlCancelButton;
    this.rlContinueButton = rlContinueButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKycInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKycInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching. Attaching is done below only on request, so the
    // return value is always the inflated root.
    View root = inflater.inflate(R.layout.activity_kyc_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKycInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.lblProgressLabel;
      TextView lblProgressLabel = ViewBindings.findChildViewById(rootView, id);
      if (lblProgressLabel == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cancel and continue controls are RelativeLayout containers, so they are bound with
      // that type rather than as buttons.
      id = R.id.rlCancelButton;
      RelativeLayout rlCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (rlCancelButton == null) {
        break missingId;
      }

      id = R.id.rlContinueButton;
      RelativeLayout rlContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (rlContinueButton == null) {
        break missingId;
      }

      // Reached only after the label, the ProgressBar and both containers were found. The cast
      // assumes the root is a LinearLayout and throws ClassCastException otherwise.
      return new ActivityKycInfoBinding((LinearLayout) rootView, lblProgressLabel, progressBar,
          rlCancelButton, rlContinueButton);
    }
    // A failed search leaves its id in id. For example, a missing rlCancelButton is reported as
    // such, and rlContinueButton is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
