/*
 * Gives typed, final access to the QR-code login layout's progress bar and scan button. inflate
 * loads the layout and hands its root to bind, which looks both children up by id, progress bar
 * first, and builds the binding or throws naming the first one missing.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityLoginQRCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button scanOrgCodeView;

  private ActivityLoginQRCodeBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull Button scanOrgCodeView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.scanOrgCodeView = scanOrgCodeView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginQRCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginQRCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root, not the parent, comes back; parent only
    // supplies layout params, and a true flag then needs it non-null for addView.
    View root = inflater.inflate(R.layout.activity_login_q_r_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginQRCodeBinding bind(@NonNull View rootView) {
    int id;
    // Because id is set before each lookup, a break leaves it holding the id that was not found;
    // if only scanOrgCodeView is absent, the message names scanOrgCodeView.
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scanOrgCodeView;
      Button scanOrgCodeView = ViewBindings.findChildViewById(rootView, id);
      if (scanOrgCodeView == null) {
        break missingId;
      }

      return new ActivityLoginQRCodeBinding((LinearLayout) rootView, progressBar, scanOrgCodeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
