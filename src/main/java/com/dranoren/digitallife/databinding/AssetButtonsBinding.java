/*
 * Binds the asset buttons layout to typed fields: five button rows and five images. inflate builds
 * the tree from R.layout.asset_buttons, optionally adds it to a parent, and calls bind. bind looks
 * up ten ids in a fixed order and either builds the instance or throws, naming the first one that
 * is missing. Every field is final and filled once by the private constructor, so the binding
 * always reflects a single view tree.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class AssetButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as AppCompatImageView, unlike the other images. If the layout holds another view class
   * at this id, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView imgBuyAsset;

  @NonNull
  public final ImageView imgPayAsset;

  @NonNull
  public final ImageView imgReceiveAsset;

  @NonNull
  public final ImageView imgSellAsset;

  @NonNull
  public final ImageView imgTransactions;

  @NonNull
  public final RelativeLayout vwBuyButton;

  @NonNull
  public final RelativeLayout vwChargeButton;

  @NonNull
  public final RelativeLayout vwHistory;

  @NonNull
  public final RelativeLayout vwPayButton;

  @NonNull
  public final RelativeLayout vwSellButton;

  private AssetButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgBuyAsset, @NonNull ImageView imgPayAsset,
      @NonNull ImageView imgReceiveAsset, @NonNull ImageView imgSellAsset,
      @NonNull ImageView imgTransactions, @NonNull RelativeLayout vwBuyButton,
      @NonNull RelativeLayout vwChargeButton, @NonNull RelativeLayout vwHistory,
      @NonNull RelativeLayout vwPayButton, @NonNull RelativeLayout vwSellButton) {
    this.rootView = rootView;
    this.imgBuyAsset = imgBuyAsset;
    this.imgPayAsset = imgPayAsset;
    this.imgReceiveAsset = imgReceiveAsset;
    this.imgSellAsset = imgSellAsset;
    this.imgTransactions = imgTransactions;
    this.vwBuyButton = vwBuyButton;
    this.vwChargeButton = vwChargeButton;
    this.vwHistory = vwHistory;
    this.vwPayButton = vwPayButton;
    this.vwSellButton = vwSellButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout passed to bind, the top of the tree holding every button.
    return rootView;
  }

  @NonNull
  public static AssetButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the inflater has no container from which to build
    // layout parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given with false so its layout parameters can apply to the root, and adding
    // happens separately. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.asset_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssetButtonsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view is reported by name.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss, so a missing imgBuyAsset hides any
      // later missing view from the message.
      id = R.id.imgBuyAsset;
      AppCompatImageView imgBuyAsset = ViewBindings.findChildViewById(rootView, id);
      if (imgBuyAsset == null) {
        break missingId;
      }

      id = R.id.imgPayAsset;
      ImageView imgPayAsset = ViewBindings.findChildViewById(rootView, id);
      if (imgPayAsset == null) {
        break missingId;
      }

      id = R.id.imgReceiveAsset;
      ImageView imgReceiveAsset = ViewBindings.findChildViewById(rootView, id);
      if (imgReceiveAsset == null) {
        break missingId;
      }

      id = R.id.imgSellAsset;
      ImageView imgSellAsset = ViewBindings.findChildViewById(rootView, id);
      if (imgSellAsset == null) {
        break missingId;
      }

      id = R.id.imgTransactions;
      ImageView imgTransactions = ViewBindings.findChildViewById(rootView, id);
      if (imgTransactions == null) {
        break missingId;
      }

      id = R.id.vwBuyButton;
      RelativeLayout vwBuyButton = ViewBindings.findChildViewById(rootView, id);
      if (vwBuyButton == null) {
        break missingId;
      }

      id = R.id.vwChargeButton;
      RelativeLayout vwChargeButton = ViewBindings.findChildViewById(rootView, id);
      if (vwChargeButton == null) {
        break missingId;
      }

      id = R.id.vwHistory;
      RelativeLayout vwHistory = ViewBindings.findChildViewById(rootView, id);
      if (vwHistory == null) {
        break missingId;
      }

      id = R.id.vwPayButton;
      RelativeLayout vwPayButton = ViewBindings.findChildViewById(rootView, id);
      if (vwPayButton == null) {
        break missingId;
      }

      id = R.id.vwSellButton;
      RelativeLayout vwSellButton = ViewBindings.findChildViewById(rootView, id);
      if (vwSellButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's root is a LinearLayout.
      return new AssetButtonsBinding((LinearLayout) rootView, imgBuyAsset, imgPayAsset,
          imgReceiveAsset, imgSellAsset, imgTransactions, vwBuyButton, vwChargeButton, vwHistory,
          vwPayButton, vwSellButton);
    }
    // Reached only by a break. If every view before vwHistory is found but vwHistory is absent,
    // the message ends in a name like com.dranoren.digitallife:id/vwHistory.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
