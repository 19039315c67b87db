/*
 * Gives typed, final access to the sign-transaction layout's back image, an editable hash field,
 * progress bar, action label and a RelativeLayout block. inflate loads the layout and passes its
 * root to bind, which finds the five children by id in order and builds the binding, throwing on
 * the first one missing.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivitySignTransactionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final EditText lblScannedHash;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final RelativeLayout vwScanPK;

  private ActivitySignTransactionBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull EditText lblScannedHash, @NonNull ProgressBar progressBar,
      @NonNull TextView tvAction, @NonNull RelativeLayout vwScanPK) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.lblScannedHash = lblScannedHash;
    this.progressBar = progressBar;
    this.tvAction = tvAction;
    this.vwScanPK = vwScanPK;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns this layout's root; with a true flag addView
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_sign_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignTransactionBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the first missing view; if tvAction
    // and vwScanPK are both absent, only tvAction is reported.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.lblScannedHash;
      // The lookup's result is cast to EditText, so a view of another type under this id fails
      // with ClassCastException.
      EditText lblScannedHash = ViewBindings.findChildViewById(rootView, id);
      if (lblScannedHash == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvAction;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.vwScanPK;
      RelativeLayout vwScanPK = ViewBindings.findChildViewById(rootView, id);
      if (vwScanPK == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all five lookups succeed.
      return new ActivitySignTransactionBinding((LinearLayout) rootView, ivBack, lblScannedHash,
          progressBar, tvAction, vwScanPK);
    }
    // getResourceName turns the saved id into the full resource name shown in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
