/*
 * Maps the add bottom sheet layout to typed fields for its three option rows and three images.
 * inflate builds the tree from R.layout.add_bottom_sheet, optionally adds it to a parent, and
 * calls bind. bind looks up six ids in order and either builds the instance or throws, naming the
 * first one missing. The root is reachable only through getRoot, since its field is private.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class AddBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout connectBankView;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final ImageView image3;

  @NonNull
  public final RelativeLayout newWalletView;

  @NonNull
  public final RelativeLayout scanCodeView;

  private AddBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout connectBankView, @NonNull ImageView image1, @NonNull ImageView image2,
      @NonNull ImageView image3, @NonNull RelativeLayout newWalletView,
      @NonNull RelativeLayout scanCodeView) {
    this.rootView = rootView;
    this.connectBankView = connectBankView;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.newWalletView = newWalletView;
    this.scanCodeView = scanCodeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the inflater has no container from which to build
    // layout parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given with false so its layout parameters can apply to the root, and adding then
    // happens only if asked. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.add_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddBottomSheetBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view is reported by name.
    int id;
    missingId: {
      // Lookups stop at the first miss, so if both connectBankView and image2 are absent, only
      // connectBankView is reported.
      id = R.id.connectBankView;
      RelativeLayout connectBankView = ViewBindings.findChildViewById(rootView, id);
      if (connectBankView == null) {
        break missingId;
      }

      id = R.id.image1;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.image2;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.image3;
      ImageView image3 = ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = R.id.newWalletView;
      RelativeLayout newWalletView = ViewBindings.findChildViewById(rootView, id);
      if (newWalletView == null) {
        break missingId;
      }

      id = R.id.scanCodeView;
      RelativeLayout scanCodeView = ViewBindings.findChildViewById(rootView, id);
      if (scanCodeView == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's root is a ConstraintLayout; every
      // successful path returns here.
      return new AddBottomSheetBinding((ConstraintLayout) rootView, connectBankView, image1, image2,
          image3, newWalletView, scanCodeView);
    }
    // Reached only by a break, so id names the failed lookup, e.g.
    // com.dranoren.digitallife:id/scanCodeView when only the last view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
