/*
 * Holds typed references to the eighteen child views of the activity_clear_rewards layout: the
 * title, subtitle and status labels, the progress bar, the three visit rows with their icons and
 * labels, and the continue button. inflate builds the view tree from the layout resource and
 * passes it to bind, and bind can also be called on a tree inflated elsewhere. bind resolves every
 * view before constructing, so a returned binding never has a null field. A layout lacking any of
 * these ids raises a NullPointerException that names the id.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityClearRewardsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ConstraintLayout so
   * callers get the concrete type without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imgCommunity;

  @NonNull
  public final ImageView imgMore;

  @NonNull
  public final ImageView imgPhones;

  @NonNull
  public final TextView lblCommunity;

  @NonNull
  public final TextView lblMore;

  @NonNull
  public final TextView lblMoreDetail;

  @NonNull
  public final TextView lblPhones;

  @NonNull
  public final TextView lblRewardsExchange;

  @NonNull
  public final TextView lblStatusLabel;

  @NonNull
  public final TextView lblSubtitle;

  @NonNull
  public final TextView lblTitle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlContinueButton;

  @NonNull
  public final RelativeLayout rlVisitCommunity;

  @NonNull
  public final RelativeLayout rlVisitMore;

  @NonNull
  public final RelativeLayout rlVisitPhone;

  @NonNull
  public final LinearLayout vwWaysToEarn;

  /**
   * Private, so the only path to an instance is bind, which has already checked every argument for
   * null before calling this.
   */
  private ActivityClearRewardsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView3, @NonNull ImageView imgCommunity, @NonNull ImageView imgMore,
      @NonNull ImageView imgPhones, @NonNull TextView lblCommunity, @NonNull TextView lblMore,
      @NonNull TextView lblMoreDetail, @NonNull TextView lblPhones,
      @NonNull TextView lblRewardsExchange, @NonNull TextView lblStatusLabel,
      @NonNull TextView lblSubtitle, @NonNull TextView lblTitle, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout rlContinueButton, @NonNull RelativeLayout rlVisitCommunity,
      @NonNull RelativeLayout rlVisitMore, @NonNull RelativeLayout rlVisitPhone,
      @NonNull LinearLayout vwWaysToEarn) {
    this.rootView = rootView;
    this.imageView3 = imageView3;
    this.imgCommunity = imgCommunity;
    this.imgMore = imgMore;
    this.imgPhones = imgPhones;
    this.lblCommunity = lblCommunity;
    this.lblMore = lblMore;
    this.lblMoreDetail = lblMoreDetail;
    this.lblPhones = lblPhones;
    this.lblRewardsExchange = lblRewardsExchange;
    this.lblStatusLabel = lblStatusLabel;
    this.lblSubtitle = lblSubtitle;
    this.lblTitle = lblTitle;
    this.progressBar = progressBar;
    this.rlContinueButton = rlContinueButton;
    this.rlVisitCommunity = rlVisitCommunity;
    this.rlVisitMore = rlVisitMore;
    this.rlVisitPhone = rlVisitPhone;
    this.vwWaysToEarn = vwWaysToEarn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the root's XML layout parameters are not applied against any
   * parent, and the view is not attached anywhere.
   */
  @NonNull
  public static ActivityClearRewardsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClearRewardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root rather than parent;
    // passing true would make bind search and cast the parent instead.
    View root = inflater.inflate(R.layout.activity_clear_rewards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClearRewardsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still set.
    // For example, if imgMore and lblTitle are both absent, the break at imgMore fires first, so
    // id is R.id.imgMore and only that name appears in the message.
    missingId: {
      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imgCommunity;
      ImageView imgCommunity = ViewBindings.findChildViewById(rootView, id);
      if (imgCommunity == null) {
        break missingId;
      }

      id = R.id.imgMore;
      ImageView imgMore = ViewBindings.findChildViewById(rootView, id);
      if (imgMore == null) {
        break missingId;
      }

      id = R.id.imgPhones;
      ImageView imgPhones = ViewBindings.findChildViewById(rootView, id);
      if (imgPhones == null) {
        break missingId;
      }

      id = R.id.lblCommunity;
      TextView lblCommunity = ViewBindings.findChildViewById(rootView, id);
      if (lblCommunity == null) {
        break missingId;
      }

      id = R.id.lblMore;
      TextView lblMore = ViewBindings.findChildViewById(rootView, id);
      if (lblMore == null) {
        break missingId;
      }

      id = R.id.lblMoreDetail;
      TextView lblMoreDetail = ViewBindings.findChildViewById(rootView, id);
      if (lblMoreDetail == null) {
        break missingId;
      }

      id = R.id.lblPhones;
      TextView lblPhones = ViewBindings.findChildViewById(rootView, id);
      if (lblPhones == null) {
        break missingId;
      }

      id = R.id.lblRewardsExchange;
      TextView lblRewardsExchange = ViewBindings.findChildViewById(rootView, id);
      if (lblRewardsExchange == null) {
        break missingId;
      }

      id = R.id.lblStatusLabel;
      TextView lblStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (lblStatusLabel == null) {
        break missingId;
      }

      id = R.id.lblSubtitle;
      TextView lblSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (lblSubtitle == null) {
        break missingId;
      }

      id = R.id.lblTitle;
      TextView lblTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblTitle == null) {
        break missingId;
      }

      // findChildViewById infers its return type from the variable, so a view of another class
      // under this id fails with a ClassCastException at this assignment rather than returning
      // null.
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

      id = R.id.rlVisitCommunity;
      RelativeLayout rlVisitCommunity = ViewBindings.findChildViewById(rootView, id);
      if (rlVisitCommunity == null) {
        break missingId;
      }

      id = R.id.rlVisitMore;
      RelativeLayout rlVisitMore = ViewBindings.findChildViewById(rootView, id);
      if (rlVisitMore == null) {
        break missingId;
      }

      id = R.id.rlVisitPhone;
      RelativeLayout rlVisitPhone = ViewBindings.findChildViewById(rootView, id);
      if (rlVisitPhone == null) {
        break missingId;
      }

      id = R.id.vwWaysToEarn;
      LinearLayout vwWaysToEarn = ViewBindings.findChildViewById(rootView, id);
      if (vwWaysToEarn == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all lookups succeed, so a wrong root
      // type surfaces as a ClassCastException rather than as a missing-id error.
      return new ActivityClearRewardsBinding((ConstraintLayout) rootView, imageView3, imgCommunity,
          imgMore, imgPhones, lblCommunity, lblMore, lblMoreDetail, lblPhones, lblRewardsExchange,
          lblStatusLabel, lblSubtitle, lblTitle, progressBar, rlContinueButton, rlVisitCommunity,
          rlVisitMore, rlVisitPhone, vwWaysToEarn);
    }
    // id still holds the value set just before the failed lookup; getResourceName turns it into a
    // package:type/name string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
