/*
 * Ties the Wi-Fi setup layout to typed fields, including a nested binding for the included app
 * bar. inflate builds the tree from R.layout.activity_wifi_setup, optionally adds it to a parent,
 * and calls bind. bind checks thirteen ids in a fixed order and wraps the toolbar view in
 * LayoutAppBarWhiteBinding. It then either builds the instance or throws, naming the first missing
 * id. The private constructor stores every reference once, so the fields stay fixed to one view
 * tree.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class ActivityWifiSetupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final MaterialCheckBox chkSetupFingerprint;

  @NonNull
  public final MaterialCheckBox chkSetupPIN;

  @NonNull
  public final MaterialCheckBox chkSetupWifi;

  /**
   * Same ConstraintLayout object as rootView, set in bind without an id lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView img10;

  @NonNull
  public final ImageView img8;

  @NonNull
  public final ImageView img9;

  @NonNull
  public final ImageView imgClearLogo;

  @NonNull
  public final RelativeLayout layoutFingerprint;

  @NonNull
  public final RelativeLayout layoutPIN;

  @NonNull
  public final RelativeLayout layoutWifi;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Holds the binding made by LayoutAppBarWhiteBinding.bind over the view found at
   * R.id.toolbarLayout, not that view itself.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  private ActivityWifiSetupBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnContinue, @NonNull MaterialCheckBox chkSetupFingerprint,
      @NonNull MaterialCheckBox chkSetupPIN, @NonNull MaterialCheckBox chkSetupWifi,
      @NonNull ConstraintLayout container, @NonNull ImageView img10, @NonNull ImageView img8,
      @NonNull ImageView img9, @NonNull ImageView imgClearLogo,
      @NonNull RelativeLayout layoutFingerprint, @NonNull RelativeLayout layoutPIN,
      @NonNull RelativeLayout layoutWifi, @NonNull ProgressBar progressBar,
      @NonNull LayoutAppBarWhiteBinding toolbarLayout) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.chkSetupFingerprint = chkSetupFingerprint;
    this.chkSetupPIN = chkSetupPIN;
    this.chkSetupWifi = chkSetupWifi;
    this.container = container;
    this.img10 = img10;
    this.img8 = img8;
    this.img9 = img9;
    this.imgClearLogo = imgClearLogo;
    this.layoutFingerprint = layoutFingerprint;
    this.layoutPIN = layoutPIN;
    this.layoutWifi = layoutWifi;
    this.progressBar = progressBar;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout that bind received, the top of the whole tree.
    return rootView;
  }

  @NonNull
  public static ActivityWifiSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the inflater has no container from which to build
    // layout parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWifiSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given with false so its layout parameters apply to the root, while adding stays
    // under this method's control. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_wifi_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWifiSetupBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view is reported by name.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing only the first in this
      // sequence is named.
      id = R.id.btnContinue;
      AppCompatButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.chkSetupFingerprint;
      MaterialCheckBox chkSetupFingerprint = ViewBindings.findChildViewById(rootView, id);
      if (chkSetupFingerprint == null) {
        break missingId;
      }

      id = R.id.chkSetupPIN;
      MaterialCheckBox chkSetupPIN = ViewBindings.findChildViewById(rootView, id);
      if (chkSetupPIN == null) {
        break missingId;
      }

      id = R.id.chkSetupWifi;
      MaterialCheckBox chkSetupWifi = ViewBindings.findChildViewById(rootView, id);
      if (chkSetupWifi == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's root is a ConstraintLayout; the
      // later return casts the same object again.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.img10;
      ImageView img10 = ViewBindings.findChildViewById(rootView, id);
      if (img10 == null) {
        break missingId;
      }

      id = R.id.img8;
      ImageView img8 = ViewBindings.findChildViewById(rootView, id);
      if (img8 == null) {
        break missingId;
      }

      id = R.id.img9;
      ImageView img9 = ViewBindings.findChildViewById(rootView, id);
      if (img9 == null) {
        break missingId;
      }

      id = R.id.imgClearLogo;
      ImageView imgClearLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgClearLogo == null) {
        break missingId;
      }

      id = R.id.layoutFingerprint;
      RelativeLayout layoutFingerprint = ViewBindings.findChildViewById(rootView, id);
      if (layoutFingerprint == null) {
        break missingId;
      }

      id = R.id.layoutPIN;
      RelativeLayout layoutPIN = ViewBindings.findChildViewById(rootView, id);
      if (layoutPIN == null) {
        break missingId;
      }

      id = R.id.layoutWifi;
      RelativeLayout layoutWifi = ViewBindings.findChildViewById(rootView, id);
      if (layoutWifi == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // Kept as a plain View because the field stores the binding built from it, not the view.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // No break follows this call, so the message below never names an id checked inside it.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      return new ActivityWifiSetupBinding((ConstraintLayout) rootView, btnContinue,
          chkSetupFingerprint, chkSetupPIN, chkSetupWifi, container, img10, img8, img9, imgClearLogo,
          layoutFingerprint, layoutPIN, layoutWifi, progressBar, binding_toolbarLayout);
    }
    // Reached only by a break. If chkSetupPIN is missing after btnContinue and chkSetupFingerprint
    // were found, id is R.id.chkSetupPIN and getResourceName gives a name like
    // com.dranoren.digitallife:id/chkSetupPIN.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
