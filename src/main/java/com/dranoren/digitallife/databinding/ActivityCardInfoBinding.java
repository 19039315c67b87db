/*
 * Turns the card info layout into typed view references. Either inflate method loads
 * R.layout.activity_card_info and passes the root to bind. bind looks up each required child by
 * id, then either builds the binding or throws with the first missing id. The root must be a
 * ConstraintLayout, and the included toolbar is exposed as a nested binding. Callers hold the
 * returned instance, read its final fields, and use getRoot as the view to show.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityCardInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView lblCurrentStatus;

  @NonNull
  public final TextView lblInfoLabel;

  @NonNull
  public final TextView lblProgressLabel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlContinueButton;

  /**
   * A nested binding rather than a raw View, so the toolbar's own children are reached as fields
   * of this object.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  /**
   * Private so instances come only from bind, after every view has been found non-null.
   */
  private ActivityCardInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView3, @NonNull TextView lblCurrentStatus,
      @NonNull TextView lblInfoLabel, @NonNull TextView lblProgressLabel,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout rlContinueButton,
      @NonNull LayoutAppBarWhiteBinding toolbarLayout) {
    this.rootView = rootView;
    this.imageView3 = imageView3;
    this.lblCurrentStatus = lblCurrentStatus;
    this.lblInfoLabel = lblInfoLabel;
    this.lblProgressLabel = lblProgressLabel;
    this.progressBar = progressBar;
    this.rlContinueButton = rlContinueButton;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build matching layout params, while false defers attaching
    // so addView runs only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.activity_card_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each id is stored before its lookup, so a break leaves id naming the failed view; if
      // lblInfoLabel is absent, id is R.id.lblInfoLabel and the later views are never searched.
      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.lblCurrentStatus;
      TextView lblCurrentStatus = ViewBindings.findChildViewById(rootView, id);
      if (lblCurrentStatus == null) {
        break missingId;
      }

      id = R.id.lblInfoLabel;
      TextView lblInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (lblInfoLabel == null) {
        break missingId;
      }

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

      id = R.id.rlContinueButton;
      RelativeLayout rlContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (rlContinueButton == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The raw toolbar view is wrapped here so the constructor receives the nested binding type.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout, even when
      // every child was found.
      return new ActivityCardInfoBinding((ConstraintLayout) rootView, imageView3, lblCurrentStatus,
          lblInfoLabel, lblProgressLabel, progressBar, rlContinueButton, binding_toolbarLayout);
    }
    // getResourceName gives the package:type/entry form, so the message names the layout element
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
