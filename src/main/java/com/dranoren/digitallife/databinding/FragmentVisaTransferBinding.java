/*
 * Wraps the fragment_visa_transfer layout so callers get typed references to its views instead of
 * searching for them by id. Either inflate overload builds the view tree and hands it to bind,
 * which finds each required child by id in a fixed order and then builds the holder; callers who
 * already have the tree can call bind directly. If a child is missing, bind throws a
 * NullPointerException naming that id, so a constructed holder has no null fields.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class FragmentVisaTransferBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind also stores this same object as
   * vwSelectContact.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgDestinationLogo;

  @NonNull
  public final ImageView imgSourceLogo;

  @NonNull
  public final TextView lblDestinationAmount;

  @NonNull
  public final TextView lblDestinationAssetName;

  @NonNull
  public final TextView lblPayTitle;

  @NonNull
  public final TextView lblReceiveTitle;

  @NonNull
  public final TextView lblSourceAmount;

  @NonNull
  public final TextView lblSourceAssetName;

  @NonNull
  public final RelativeLayout vwDestinationAsset;

  @NonNull
  public final ConstraintLayout vwPathPayment;

  /**
   * Same object as rootView, because bind takes it from the root instead of searching for it by
   * id.
   */
  @NonNull
  public final ConstraintLayout vwSelectContact;

  @NonNull
  public final RelativeLayout vwSourceAsset;

  /**
   * Private, so the only way to get an instance is through bind, after each looked-up view has
   * been checked for null.
   */
  private FragmentVisaTransferBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgDestinationLogo, @NonNull ImageView imgSourceLogo,
      @NonNull TextView lblDestinationAmount, @NonNull TextView lblDestinationAssetName,
      @NonNull TextView lblPayTitle, @NonNull TextView lblReceiveTitle,
      @NonNull TextView lblSourceAmount, @NonNull TextView lblSourceAssetName,
      @NonNull RelativeLayout vwDestinationAsset, @NonNull ConstraintLayout vwPathPayment,
      @NonNull ConstraintLayout vwSelectContact, @NonNull RelativeLayout vwSourceAsset) {
    this.rootView = rootView;
    this.imgDestinationLogo = imgDestinationLogo;
    this.imgSourceLogo = imgSourceLogo;
    this.lblDestinationAmount = lblDestinationAmount;
    this.lblDestinationAssetName = lblDestinationAssetName;
    this.lblPayTitle = lblPayTitle;
    this.lblReceiveTitle = lblReceiveTitle;
    this.lblSourceAmount = lblSourceAmount;
    this.lblSourceAssetName = lblSourceAssetName;
    this.vwDestinationAsset = vwDestinationAsset;
    this.vwPathPayment = vwPathPayment;
    this.vwSelectContact = vwSelectContact;
    this.vwSourceAsset = vwSourceAsset;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached to anything.
   */
  @NonNull
  public static FragmentVisaTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVisaTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent without
    // attaching the view; attaching happens in the next step through addView, so the tree is added
    // at most once.
    View root = inflater.inflate(R.layout.fragment_visa_transfer, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVisaTransferBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below, with its id in "id".
    int id;
    missingId: {
      id = R.id.imgDestinationLogo;
      ImageView imgDestinationLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgDestinationLogo == null) {
        break missingId;
      }

      id = R.id.imgSourceLogo;
      ImageView imgSourceLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgSourceLogo == null) {
        break missingId;
      }

      id = R.id.lblDestinationAmount;
      TextView lblDestinationAmount = ViewBindings.findChildViewById(rootView, id);
      if (lblDestinationAmount == null) {
        break missingId;
      }

      id = R.id.lblDestinationAssetName;
      TextView lblDestinationAssetName = ViewBindings.findChildViewById(rootView, id);
      if (lblDestinationAssetName == null) {
        break missingId;
      }

      id = R.id.lblPayTitle;
      TextView lblPayTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblPayTitle == null) {
        break missingId;
      }

      id = R.id.lblReceiveTitle;
      TextView lblReceiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblReceiveTitle == null) {
        break missingId;
      }

      id = R.id.lblSourceAmount;
      TextView lblSourceAmount = ViewBindings.findChildViewById(rootView, id);
      if (lblSourceAmount == null) {
        break missingId;
      }

      id = R.id.lblSourceAssetName;
      TextView lblSourceAssetName = ViewBindings.findChildViewById(rootView, id);
      if (lblSourceAssetName == null) {
        break missingId;
      }

      id = R.id.vwDestinationAsset;
      RelativeLayout vwDestinationAsset = ViewBindings.findChildViewById(rootView, id);
      if (vwDestinationAsset == null) {
        break missingId;
      }

      id = R.id.vwPathPayment;
      ConstraintLayout vwPathPayment = ViewBindings.findChildViewById(rootView, id);
      if (vwPathPayment == null) {
        break missingId;
      }

      // vwSelectContact is the root view itself, so it is cast instead of searched for and needs
      // no null check; a root of another type throws ClassCastException here.
      ConstraintLayout vwSelectContact = (ConstraintLayout) rootView;

      id = R.id.vwSourceAsset;
      RelativeLayout vwSourceAsset = ViewBindings.findChildViewById(rootView, id);
      if (vwSourceAsset == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; the root is cast to ConstraintLayout again
      // for the rootView field.
      return new FragmentVisaTransferBinding((ConstraintLayout) rootView, imgDestinationLogo,
          imgSourceLogo, lblDestinationAmount, lblDestinationAssetName, lblPayTitle,
          lblReceiveTitle, lblSourceAmount, lblSourceAssetName, vwDestinationAsset, vwPathPayment,
          vwSelectContact, vwSourceAsset);
    }
    // Turns the numeric id of the failed lookup into its resource name. For example, if the first
    // four views are found but lblPayTitle is missing, id holds R.id.lblPayTitle, the message
    // names it, and the views after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
