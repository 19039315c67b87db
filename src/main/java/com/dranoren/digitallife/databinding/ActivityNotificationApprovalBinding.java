/*
 * Gives typed, final access to the notification-approval layout's continue button, three text
 * labels, progress bar and a RecyclerView for fields. inflate loads the layout and passes its root
 * to bind, which resolves six children by id in order and builds the binding. The first one not
 * found aborts with an exception naming it.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityNotificationApprovalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button continueBtn;

  @NonNull
  public final TextView lblDomainSender;

  @NonNull
  public final TextView lblNotificationMessage;

  @NonNull
  public final TextView lblNotificationTitle;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Only the RecyclerView itself is bound here; its rows come from whatever adapter the caller
   * sets on it.
   */
  @NonNull
  public final RecyclerView rvFields;

  private ActivityNotificationApprovalBinding(@NonNull LinearLayout rootView,
      @NonNull Button continueBtn, @NonNull TextView lblDomainSender,
      @NonNull TextView lblNotificationMessage, @NonNull TextView lblNotificationTitle,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvFields) {
    this.rootView = rootView;
    this.continueBtn = continueBtn;
    this.lblDomainSender = lblDomainSender;
    this.lblNotificationMessage = lblNotificationMessage;
    this.lblNotificationTitle = lblNotificationTitle;
    this.progressBar = progressBar;
    this.rvFields = rvFields;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationApprovalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationApprovalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded, so the inflater returns this layout's root; with a true
    // flag the root is added to parent by hand, which must then be non-null.
    View root = inflater.inflate(R.layout.activity_notification_approval, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationApprovalBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and id always holds the one last tried; a break therefore
    // reports the first absent view, for example lblNotificationMessage when both it and rvFields
    // are missing.
    missingId: {
      id = R.id.continueBtn;
      Button continueBtn = ViewBindings.findChildViewById(rootView, id);
      if (continueBtn == null) {
        break missingId;
      }

      id = R.id.lblDomainSender;
      TextView lblDomainSender = ViewBindings.findChildViewById(rootView, id);
      if (lblDomainSender == null) {
        break missingId;
      }

      id = R.id.lblNotificationMessage;
      TextView lblNotificationMessage = ViewBindings.findChildViewById(rootView, id);
      if (lblNotificationMessage == null) {
        break missingId;
      }

      id = R.id.lblNotificationTitle;
      TextView lblNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblNotificationTitle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvFields;
      RecyclerView rvFields = ViewBindings.findChildViewById(rootView, id);
      if (rvFields == null) {
        break missingId;
      }

      // Casting the root happens last, so a root that is not a LinearLayout fails with
      // ClassCastException only after all six children are found.
      return new ActivityNotificationApprovalBinding((LinearLayout) rootView, continueBtn,
          lblDomainSender, lblNotificationMessage, lblNotificationTitle, progressBar, rvFields);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
