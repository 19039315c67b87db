/*
 * Gives typed, final access to the views of the activity_settings_value layout, whose root is a
 * LinearLayout. Those views include text views, spinners, image views, RelativeLayouts, a progress
 * bar, a material switch and an email field. The inflate overloads create the layout and pass its
 * root to bind, and bind can also be called directly on a root inflated elsewhere. bind resolves
 * each child by ID in a fixed sequence and throws at the first one absent. Otherwise it passes all
 * found views to the private constructor, so every field of an existing binding is non-null. The
 * object keeps no other state than these references.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ActivitySettingsValueBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot, which overrides ViewBinding's View-returning method with
   * the narrower LinearLayout type, so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike the root, this is a separate FrameLayout found under the root by its own ID.
   */
  @NonNull
  public final FrameLayout container;

  /**
   * ddlApiServer and ddlApiServer1 are two distinct views, a TextView and a Spinner, and bind
   * requires both of them.
   */
  @NonNull
  public final TextView ddlApiServer;

  @NonNull
  public final Spinner ddlApiServer1;

  @NonNull
  public final TextView ddlNetwork;

  /**
   * Declared as AppCompatSpinner while ddlApiServer1 is a plain Spinner, so only this field offers
   * AppCompatSpinner's extra methods without a cast.
   */
  @NonNull
  public final AppCompatSpinner ddlNetwork1;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final AppCompatImageView imgAssetLogo;

  @NonNull
  public final AppCompatImageView imgBaseAssetArrow;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final RelativeLayout layoutContact;

  @NonNull
  public final TextView lblApiServer;

  @NonNull
  public final TextView lblBaseAsset;

  @NonNull
  public final TextView lblBetaUpdates;

  @NonNull
  public final TextView lblChangeRewardsPK;

  @NonNull
  public final TextView lblCheckUpdates;

  @NonNull
  public final TextView lblChosenBaseAsset;

  @NonNull
  public final TextView lblContactUs;

  @NonNull
  public final TextView lblEmailLabel;

  @NonNull
  public final TextView lblGetDid;

  @NonNull
  public final TextView lblResetTransactions;

  @NonNull
  public final TextView lblRewardsPK;

  @NonNull
  public final TextView lblRewardsUpdated;

  @NonNull
  public final TextView lblUpdatedDate;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The RelativeLayout fields from here to rlVersion are looked up by their own IDs, separately
   * from the text and control fields. Any of those views is therefore reachable directly, wherever
   * it sits in the hierarchy.
   */
  @NonNull
  public final RelativeLayout rlApiServer;

  @NonNull
  public final RelativeLayout rlBaseAsset;

  @NonNull
  public final RelativeLayout rlBetaUpdates;

  @NonNull
  public final RelativeLayout rlCheckUpdates;

  @NonNull
  public final RelativeLayout rlEmail;

  @NonNull
  public final RelativeLayout rlGetDid;

  @NonNull
  public final RelativeLayout rlNetwork;

  @NonNull
  public final RelativeLayout rlResetTransactions;

  @NonNull
  public final RelativeLayout rlRewardsPK;

  @NonNull
  public final RelativeLayout rlRewardsUpdated;

  @NonNull
  public final RelativeLayout rlVersion;

  /**
   * Typed as the material library's SwitchMaterial, so the layout must place that class, or a
   * subclass, at this ID. Any other view type fails with ClassCastException when bind assigns it.
   */
  @NonNull
  public final SwitchMaterial switchBetaUpdates;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVersionLabel;

  @NonNull
  public final TextView tvVersionNumber;

  @NonNull
  public final EditText txtEmail;

  /**
   * Private, so a binding can only come from bind, which has already checked every argument
   * against null.
   */
  private ActivitySettingsValueBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container, @NonNull TextView ddlApiServer,
      @NonNull Spinner ddlApiServer1, @NonNull TextView ddlNetwork, @NonNull AppCompatSpinner ddlNetwork1,
      @NonNull ImageView imageView6, @NonNull AppCompatImageView imgAssetLogo,
      @NonNull AppCompatImageView imgBaseAssetArrow, @NonNull AppCompatImageView ivBack,
      @NonNull RelativeLayout layoutContact, @NonNull TextView lblApiServer,
      @NonNull TextView lblBaseAsset, @NonNull TextView lblBetaUpdates,
      @NonNull TextView lblChangeRewardsPK, @NonNull TextView lblCheckUpdates,
      @NonNull TextView lblChosenBaseAsset, @NonNull TextView lblContactUs,
      @NonNull TextView lblEmailLabel, @NonNull TextView lblGetDid,
      @NonNull TextView lblResetTransactions, @NonNull TextView lblRewardsPK,
      @NonNull TextView lblRewardsUpdated, @NonNull TextView lblUpdatedDate,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout rlApiServer,
      @NonNull RelativeLayout rlBaseAsset, @NonNull RelativeLayout rlBetaUpdates,
      @NonNull RelativeLayout rlCheckUpdates, @NonNull RelativeLayout rlEmail,
      @NonNull RelativeLayout rlGetDid, @NonNull RelativeLayout rlNetwork,
      @NonNull RelativeLayout rlResetTransactions, @NonNull RelativeLayout rlRewardsPK,
      @NonNull RelativeLayout rlRewardsUpdated, @NonNull RelativeLayout rlVersion,
      @NonNull SwitchMaterial switchBetaUpdates, @NonNull TextView textView1,
      @NonNull TextView textView2, @NonNull TextView textView4, @NonNull TextView textView8,
      @NonNull TextView tvTitle, @NonNull TextView tvVersionLabel,
      @NonNull TextView tvVersionNumber, @NonNull EditText txtEmail) {
    this.rootView = rootView;
    this.container = container;
    this.ddlApiServer = ddlApiServer;
    this.ddlApiServer1 = ddlApiServer1;
    this.ddlNetwork = ddlNetwork;
    this.ddlNetwork1 = ddlNetwork1;
    this.imageView6 = imageView6;
    this.imgAssetLogo = imgAssetLogo;
    this.imgBaseAssetArrow = imgBaseAssetArrow;
    this.ivBack = ivBack;
    this.layoutContact = layoutContact;
    this.lblApiServer = lblApiServer;
    this.lblBaseAsset = lblBaseAsset;
    this.lblBetaUpdates = lblBetaUpdates;
    this.lblChangeRewardsPK = lblChangeRewardsPK;
    this.lblCheckUpdates = lblCheckUpdates;
    this.lblChosenBaseAsset = lblChosenBaseAsset;
    this.lblContactUs = lblContactUs;
    this.lblEmailLabel = lblEmailLabel;
    this.lblGetDid = lblGetDid;
    this.lblResetTransactions = lblResetTransactions;
    this.lblRewardsPK = lblRewardsPK;
    this.lblRewardsUpdated = lblRewardsUpdated;
    this.lblUpdatedDate = lblUpdatedDate;
    this.progressBar = progressBar;
    this.rlApiServer = rlApiServer;
    this.rlBaseAsset = rlBaseAsset;
    this.rlBetaUpdates = rlBetaUpdates;
    this.rlCheckUpdates = rlCheckUpdates;
    this.rlEmail = rlEmail;
    this.rlGetDid = rlGetDid;
    this.rlNetwork = rlNetwork;
    this.rlResetTransactions = rlResetTransactions;
    this.rlRewardsPK = rlRewardsPK;
    this.rlRewardsUpdated = rlRewardsUpdated;
    this.rlVersion = rlVersion;
    this.switchBetaUpdates = switchBetaUpdates;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView4 = textView4;
    this.textView8 = textView8;
    this.tvTitle = tvTitle;
    this.tvVersionLabel = tvVersionLabel;
    this.tvVersionNumber = tvVersionNumber;
    this.txtEmail = txtEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsValueBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater applies no parent layout parameters to the root generated
    // from its layout_* attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the call return the layout's root rather than parent,
    // which is the view bind expects.
    View root = inflater.inflate(R.layout.activity_settings_value, parent, false);
    // If attachToParent is true, parent must be non-null, since addView is called on it before
    // bind runs. A bind failure therefore leaves the view already added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsValueBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // Each failed lookup breaks out of this labeled block, with id still holding the ID that
    // failed. The block's last statement returns, so the code after it runs only after a break.
    missingId: {
      id = R.id.container;
      // findChildViewById is generic, so each result is cast to the declared local type on
      // assignment. A view of another class at this ID throws ClassCastException before the null
      // check is reached.
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.ddlApiServer;
      TextView ddlApiServer = ViewBindings.findChildViewById(rootView, id);
      if (ddlApiServer == null) {
        break missingId;
      }

      id = R.id.ddlApiServer1;
      Spinner ddlApiServer1 = ViewBindings.findChildViewById(rootView, id);
      if (ddlApiServer1 == null) {
        break missingId;
      }

      // Follows the same pattern as the API server pair: ddlNetwork and ddlNetwork1 are looked up
      // separately, and either one missing stops the bind.
      id = R.id.ddlNetwork;
      TextView ddlNetwork = ViewBindings.findChildViewById(rootView, id);
      if (ddlNetwork == null) {
        break missingId;
      }

      id = R.id.ddlNetwork1;
      AppCompatSpinner ddlNetwork1 = ViewBindings.findChildViewById(rootView, id);
      if (ddlNetwork1 == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.imgAssetLogo;
      AppCompatImageView imgAssetLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgAssetLogo == null) {
        break missingId;
      }

      id = R.id.imgBaseAssetArrow;
      AppCompatImageView imgBaseAssetArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgBaseAssetArrow == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layoutContact;
      RelativeLayout layoutContact = ViewBindings.findChildViewById(rootView, id);
      if (layoutContact == null) {
        break missingId;
      }

      id = R.id.lblApiServer;
      TextView lblApiServer = ViewBindings.findChildViewById(rootView, id);
      if (lblApiServer == null) {
        break missingId;
      }

      id = R.id.lblBaseAsset;
      TextView lblBaseAsset = ViewBindings.findChildViewById(rootView, id);
      if (lblBaseAsset == null) {
        break missingId;
      }

      id = R.id.lblBetaUpdates;
      TextView lblBetaUpdates = ViewBindings.findChildViewById(rootView, id);
      if (lblBetaUpdates == null) {
        break missingId;
      }

      id = R.id.lblChangeRewardsPK;
      TextView lblChangeRewardsPK = ViewBindings.findChildViewById(rootView, id);
      if (lblChangeRewardsPK == null) {
        break missingId;
      }

      id = R.id.lblCheckUpdates;
      TextView lblCheckUpdates = ViewBindings.findChildViewById(rootView, id);
      if (lblCheckUpdates == null) {
        break missingId;
      }

      id = R.id.lblChosenBaseAsset;
      TextView lblChosenBaseAsset = ViewBindings.findChildViewById(rootView, id);
      if (lblChosenBaseAsset == null) {
        break missingId;
      }

      id = R.id.lblContactUs;
      TextView lblContactUs = ViewBindings.findChildViewById(rootView, id);
      if (lblContactUs == null) {
        break missingId;
      }

      id = R.id.lblEmailLabel;
      TextView lblEmailLabel = ViewBindings.findChildViewById(rootView, id);
      if (lblEmailLabel == null) {
        break missingId;
      }

      id = R.id.lblGetDid;
      TextView lblGetDid = ViewBindings.findChildViewById(rootView, id);
      if (lblGetDid == null) {
        break missingId;
      }

      id = R.id.lblResetTransactions;
      TextView lblResetTransactions = ViewBindings.findChildViewById(rootView, id);
      if (lblResetTransactions == null) {
        break missingId;
      }

      id = R.id.lblRewardsPK;
      TextView lblRewardsPK = ViewBindings.findChildViewById(rootView, id);
      if (lblRewardsPK == null) {
        break missingId;
      }

      id = R.id.lblRewardsUpdated;
      TextView lblRewardsUpdated = ViewBindings.findChildViewById(rootView, id);
      if (lblRewardsUpdated == null) {
        break missingId;
      }

      id = R.id.lblUpdatedDate;
      TextView lblUpdatedDate = ViewBindings.findChildViewById(rootView, id);
      if (lblUpdatedDate == null) {
        break missingId;
      }

      // No view here is optional. A layout that drops any one of them, such as progressBar, makes
      // bind throw rather than leave the field null.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The RelativeLayouts are looked up after the labels. So a layout missing both lblApiServer
      // and rlApiServer reports lblApiServer, whose check comes first.
      id = R.id.rlApiServer;
      RelativeLayout rlApiServer = ViewBindings.findChildViewById(rootView, id);
      if (rlApiServer == null) {
        break missingId;
      }

      id = R.id.rlBaseAsset;
      RelativeLayout rlBaseAsset = ViewBindings.findChildViewById(rootView, id);
      if (rlBaseAsset == null) {
        break missingId;
      }

      id = R.id.rlBetaUpdates;
      RelativeLayout rlBetaUpdates = ViewBindings.findChildViewById(rootView, id);
      if (rlBetaUpdates == null) {
        break missingId;
      }

      id = R.id.rlCheckUpdates;
      RelativeLayout rlCheckUpdates = ViewBindings.findChildViewById(rootView, id);
      if (rlCheckUpdates == null) {
        break missingId;
      }

      id = R.id.rlEmail;
      RelativeLayout rlEmail = ViewBindings.findChildViewById(rootView, id);
      if (rlEmail == null) {
        break missingId;
      }

      id = R.id.rlGetDid;
      RelativeLayout rlGetDid = ViewBindings.findChildViewById(rootView, id);
      if (rlGetDid == null) {
        break missingId;
      }

      id = R.id.rlNetwork;
      RelativeLayout rlNetwork = ViewBindings.findChildViewById(rootView, id);
      if (rlNetwork == null) {
        break missingId;
      }

      id = R.id.rlResetTransactions;
      RelativeLayout rlResetTransactions = ViewBindings.findChildViewById(rootView, id);
      if (rlResetTransactions == null) {
        break missingId;
      }

      id = R.id.rlRewardsPK;
      RelativeLayout rlRewardsPK = ViewBindings.findChildViewById(rootView, id);
      if (rlRewardsPK == null) {
        break missingId;
      }

      id = R.id.rlRewardsUpdated;
      RelativeLayout rlRewardsUpdated = ViewBindings.findChildViewById(rootView, id);
      if (rlRewardsUpdated == null) {
        break missingId;
      }

      id = R.id.rlVersion;
      RelativeLayout rlVersion = ViewBindings.findChildViewById(rootView, id);
      if (rlVersion == null) {
        break missingId;
      }

      id = R.id.switchBetaUpdates;
      SwitchMaterial switchBetaUpdates = ViewBindings.findChildViewById(rootView, id);
      if (switchBetaUpdates == null) {
        break missingId;
      }

      // Only textView1, textView2, textView4 and textView8 are looked up, so exactly these four
      // IDs must exist. Binding another view means adding a field, a lookup, a constructor
      // parameter and an argument in matching positions.
      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvVersionLabel;
      TextView tvVersionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionLabel == null) {
        break missingId;
      }

      id = R.id.tvVersionNumber;
      TextView tvVersionNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionNumber == null) {
        break missingId;
      }

      // txtEmail is checked last, so its absence is reported only when every earlier view was
      // found.
      id = R.id.txtEmail;
      EditText txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all lookups succeed. A wrong root type is
      // therefore reported as a missing ID if any child is absent, and otherwise as a
      // ClassCastException. The arguments must keep the constructor's parameter order, because
      // many share the TextView or RelativeLayout type and a swap would still compile.
      return new ActivitySettingsValueBinding((LinearLayout) rootView, container, ddlApiServer,
          ddlApiServer1, ddlNetwork, ddlNetwork1, imageView6, imgAssetLogo, imgBaseAssetArrow,
          ivBack, layoutContact, lblApiServer, lblBaseAsset, lblBetaUpdates, lblChangeRewardsPK,
          lblCheckUpdates, lblChosenBaseAsset, lblContactUs, lblEmailLabel, lblGetDid,
          lblResetTransactions, lblRewardsPK, lblRewardsUpdated, lblUpdatedDate, progressBar,
          rlApiServer, rlBaseAsset, rlBetaUpdates, rlCheckUpdates, rlEmail, rlGetDid, rlNetwork,
          rlResetTransactions, rlRewardsPK, rlRewardsUpdated, rlVersion, switchBetaUpdates,
          textView1, textView2, textView4, textView8, tvTitle, tvVersionLabel, tvVersionNumber,
          txtEmail);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the message
    // names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a missing txtEmail produces "Missing required view with ID: " followed by a
    // resource name ending in id/txtEmail.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
