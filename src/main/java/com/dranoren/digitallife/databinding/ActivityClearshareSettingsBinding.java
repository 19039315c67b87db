/*
 * Holds typed references to the views with ids in the activity_clearshare_settings layout, so
 * callers use fields instead of repeated lookups. Both inflate overloads build the view tree from
 * R.layout.activity_clearshare_settings and hand its root to bind. bind is the only place
 * instances are created: it looks up each id under the root in a fixed order, wraps the toolbar
 * include in its own LayoutAppBarWhiteBinding, and passes everything to the private constructor.
 * If any lookup returns null, bind throws a NullPointerException naming that id's resource, so a
 * finished binding never has a null field. The root itself must be a LinearLayout, since bind
 * casts it.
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

/**
 * Every field is final and set once in the constructor, so a binding always points at the same
 * views; binding a different view tree needs a new bind call.
 */
public final class ActivityClearshareSettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the view given to bind, so it is the top of
   * the tree every other field was found under.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnSaveSettings;

  @NonNull
  public final ImageView imgCollateral;

  @NonNull
  public final ImageView imgCollateralInfo;

  @NonNull
  public final ImageView imgPricing;

  @NonNull
  public final ImageView imgSpace;

  @NonNull
  public final LinearLayout layoutCollateralInfo;

  @NonNull
  public final TextView lblCollateralBudget;

  @NonNull
  public final TextView lblCollateralBudgetUnits;

  @NonNull
  public final TextView lblCollateralHeading;

  @NonNull
  public final TextView lblCollateralMax;

  @NonNull
  public final TextView lblCollateralMaxUnits;

  @NonNull
  public final TextView lblEnabled;

  @NonNull
  public final TextView lblMaxDiskSpace;

  @NonNull
  public final TextView lblPricingHeading;

  @NonNull
  public final TextView lblPriorityMe;

  @NonNull
  public final TextView lblPriorityRenter;

  @NonNull
  public final TextView lblProgressLabel;

  @NonNull
  public final TextView lblSpaceHeading;

  @NonNull
  public final TextView lblStoragePrice;

  @NonNull
  public final TextView lblUpdateOnCell;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RelativeLayout rlCollateralBudget;

  @NonNull
  public final RelativeLayout rlCollateralHeading;

  @NonNull
  public final RelativeLayout rlCollateralMax;

  @NonNull
  public final RelativeLayout rlEnabled;

  @NonNull
  public final RelativeLayout rlMaxContractLength;

  @NonNull
  public final RelativeLayout rlPricing;

  @NonNull
  public final RelativeLayout rlPriority;

  @NonNull
  public final RelativeLayout rlRental;

  @NonNull
  public final RelativeLayout rlStoragePrice;

  /**
   * This class sets no range, progress or listener on the four SeekBar fields; it only hands out
   * the references.
   */
  @NonNull
  public final SeekBar sbCollateral;

  @NonNull
  public final SeekBar sbMaxDiskSpace;

  @NonNull
  public final SeekBar sbPriority;

  @NonNull
  public final SeekBar sbStoragePrice;

  @NonNull
  public final SwitchCompat switchEnabled;

  /**
   * Unlike the other fields, this is not a view but a nested binding, built by
   * LayoutAppBarWhiteBinding.bind from the view found under R.id.toolbarLayout; the toolbar's own
   * children are reached through its fields.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  @NonNull
  public final EditText txtCollateralBudget;

  @NonNull
  public final EditText txtCollateralMax;

  @NonNull
  public final EditText txtMaxContractLength;

  @NonNull
  public final View vwCollateralDivider;

  @NonNull
  public final View vwCollateralInfoDivider;

  @NonNull
  public final View vwCollateralMaxDivider;

  @NonNull
  public final View vwContractLengthRule;

  @NonNull
  public final View vwEnabledRule;

  @NonNull
  public final View vwMaxDiskSpace;

  @NonNull
  public final View vwPricingDivider;

  @NonNull
  public final View vwPrioritize;

  /**
   * Private, so bind is the only way to get an instance; it stores the references without checks
   * of its own because bind has already rejected every null.
   */
  private ActivityClearshareSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnSaveSettings, @NonNull ImageView imgCollateral,
      @NonNull ImageView imgCollateralInfo, @NonNull ImageView imgPricing,
      @NonNull ImageView imgSpace, @NonNull LinearLayout layoutCollateralInfo,
      @NonNull TextView lblCollateralBudget, @NonNull TextView lblCollateralBudgetUnits,
      @NonNull TextView lblCollateralHeading, @NonNull TextView lblCollateralMax,
      @NonNull TextView lblCollateralMaxUnits, @NonNull TextView lblEnabled,
      @NonNull TextView lblMaxDiskSpace, @NonNull TextView lblPricingHeading,
      @NonNull TextView lblPriorityMe, @NonNull TextView lblPriorityRenter,
      @NonNull TextView lblProgressLabel, @NonNull TextView lblSpaceHeading,
      @NonNull TextView lblStoragePrice, @NonNull TextView lblUpdateOnCell,
      @NonNull ProgressBar pbLoading, @NonNull RelativeLayout rlCollateralBudget,
      @NonNull RelativeLayout rlCollateralHeading, @NonNull RelativeLayout rlCollateralMax,
      @NonNull RelativeLayout rlEnabled, @NonNull RelativeLayout rlMaxContractLength,
      @NonNull RelativeLayout rlPricing, @NonNull RelativeLayout rlPriority,
      @NonNull RelativeLayout rlRental, @NonNull RelativeLayout rlStoragePrice,
      @NonNull SeekBar sbCollateral, @NonNull SeekBar sbMaxDiskSpace, @NonNull SeekBar sbPriority,
      @NonNull SeekBar sbStoragePrice, @NonNull SwitchCompat switchEnabled,
      @NonNull LayoutAppBarWhiteBinding toolbarLayout, @NonNull EditText txtCollateralBudget,
      @NonNull EditText txtCollateralMax, @NonNull EditText txtMaxContractLength,
      @NonNull View vwCollateralDivider, @NonNull View vwCollateralInfoDivider,
      @NonNull View vwCollateralMaxDivider, @NonNull View vwContractLengthRule,
      @NonNull View vwEnabledRule, @NonNull View vwMaxDiskSpace, @NonNull View vwPricingDivider,
      @NonNull View vwPrioritize) {
    this.rootView = rootView;
    this.btnSaveSettings = btnSaveSettings;
    this.imgCollateral = imgCollateral;
    this.imgCollateralInfo = imgCollateralInfo;
    this.imgPricing = imgPricing;
    this.imgSpace = imgSpace;
    this.layoutCollateralInfo = layoutCollateralInfo;
    this.lblCollateralBudget = lblCollateralBudget;
    this.lblCollateralBudgetUnits = lblCollateralBudgetUnits;
    this.lblCollateralHeading = lblCollateralHeading;
    this.lblCollateralMax = lblCollateralMax;
    this.lblCollateralMaxUnits = lblCollateralMaxUnits;
    this.lblEnabled = lblEnabled;
    this.lblMaxDiskSpace = lblMaxDiskSpace;
    this.lblPricingHeading = lblPricingHeading;
    this.lblPriorityMe = lblPriorityMe;
    this.lblPriorityRenter = lblPriorityRenter;
    this.lblProgressLabel = lblProgressLabel;
    this.lblSpaceHeading = lblSpaceHeading;
    this.lblStoragePrice = lblStoragePrice;
    this.lblUpdateOnCell = lblUpdateOnCell;
    this.pbLoading = pbLoading;
    this.rlCollateralBudget = rlCollateralBudget;
    this.rlCollateralHeading = rlCollateralHeading;
    this.rlCollateralMax = rlCollateralMax;
    this.rlEnabled = rlEnabled;
    this.rlMaxContractLength = rlMaxContractLength;
    this.rlPricing = rlPricing;
    this.rlPriority = rlPriority;
    this.rlRental = rlRental;
    this.rlStoragePrice = rlStoragePrice;
    this.sbCollateral = sbCollateral;
    this.sbMaxDiskSpace = sbMaxDiskSpace;
    this.sbPriority = sbPriority;
    this.sbStoragePrice = sbStoragePrice;
    this.switchEnabled = switchEnabled;
    this.toolbarLayout = toolbarLayout;
    this.txtCollateralBudget = txtCollateralBudget;
    this.txtCollateralMax = txtCollateralMax;
    this.txtMaxContractLength = txtMaxContractLength;
    this.vwCollateralDivider = vwCollateralDivider;
    this.vwCollateralInfoDivider = vwCollateralInfoDivider;
    this.vwCollateralMaxDivider = vwCollateralMaxDivider;
    this.vwContractLengthRule = vwContractLengthRule;
    this.vwEnabledRule = vwEnabledRule;
    this.vwMaxDiskSpace = vwMaxDiskSpace;
    this.vwPricingDivider = vwPricingDivider;
    this.vwPrioritize = vwPrioritize;
  }

  /**
   * Narrows the View return type of ViewBinding to LinearLayout, which holds because bind casts
   * the root before construction.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attachment, so the root gets no layout parameters from a parent and
   * the caller must place it in the hierarchy itself.
   */
  @NonNull
  public static ActivityClearshareSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with attachToParent true, addView is
   * called on it.
   */
  @NonNull
  public static ActivityClearshareSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so inflate returns the layout's own root rather
    // than parent; parent is still passed so LayoutInflater can derive layout parameters for the
    // root from it.
    View root = inflater.inflate(R.layout.activity_clearshare_settings, parent, false);
    // Attachment is done explicitly here instead of by the inflater, which keeps root as the value
    // handed to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if an id is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Works on any already inflated tree as long as every required id is present below rootView and
   * rootView is a LinearLayout. Each lookup that returns null jumps out of the missingId block,
   * skipping the return inside it.
   */
  @NonNull
  public static ActivityClearshareSettingsBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that, after a break, it still holds the id of the view that
    // was missing.
    int id;
    // Labeled block used as a forward jump: a full run returns from inside it, while break
    // missingId lands on the error path after it. When several ids are missing, only the first one
    // in this order is reported.
    missingId: {
      id = R.id.btnSaveSettings;
      // findChildViewById searches only below rootView: a root that is not a ViewGroup yields
      // null, and an id on rootView itself is not matched. The result is cast to the declared type
      // on assignment, so a view with this id but another class throws ClassCastException here
      // instead of taking the null break.
      AppCompatButton btnSaveSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveSettings == null) {
        break missingId;
      }

      // Every block below has the same three steps: record the id, look it up, break on null.
      // Adding a required view means adding a block here, a field, a constructor parameter and an
      // argument in the matching position.
      id = R.id.imgCollateral;
      ImageView imgCollateral = ViewBindings.findChildViewById(rootView, id);
      if (imgCollateral == null) {
        break missingId;
      }

      id = R.id.imgCollateralInfo;
      ImageView imgCollateralInfo = ViewBindings.findChildViewById(rootView, id);
      if (imgCollateralInfo == null) {
        break missingId;
      }

      id = R.id.imgPricing;
      ImageView imgPricing = ViewBindings.findChildViewById(rootView, id);
      if (imgPricing == null) {
        break missingId;
      }

      id = R.id.imgSpace;
      ImageView imgSpace = ViewBindings.findChildViewById(rootView, id);
      if (imgSpace == null) {
        break missingId;
      }

      id = R.id.layoutCollateralInfo;
      LinearLayout layoutCollateralInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutCollateralInfo == null) {
        break missingId;
      }

      // Each lookup starts again from rootView, so finding a view does not depend on any earlier
      // lookup in this sequence.
      id = R.id.lblCollateralBudget;
      TextView lblCollateralBudget = ViewBindings.findChildViewById(rootView, id);
      if (lblCollateralBudget == null) {
        break missingId;
      }

      id = R.id.lblCollateralBudgetUnits;
      TextView lblCollateralBudgetUnits = ViewBindings.findChildViewById(rootView, id);
      if (lblCollateralBudgetUnits == null) {
        break missingId;
      }

      id = R.id.lblCollateralHeading;
      TextView lblCollateralHeading = ViewBindings.findChildViewById(rootView, id);
      if (lblCollateralHeading == null) {
        break missingId;
      }

      id = R.id.lblCollateralMax;
      TextView lblCollateralMax = ViewBindings.findChildViewById(rootView, id);
      if (lblCollateralMax == null) {
        break missingId;
      }

      id = R.id.lblCollateralMaxUnits;
      TextView lblCollateralMaxUnits = ViewBindings.findChildViewById(rootView, id);
      if (lblCollateralMaxUnits == null) {
        break missingId;
      }

      id = R.id.lblEnabled;
      TextView lblEnabled = ViewBindings.findChildViewById(rootView, id);
      if (lblEnabled == null) {
        break missingId;
      }

      id = R.id.lblMaxDiskSpace;
      TextView lblMaxDiskSpace = ViewBindings.findChildViewById(rootView, id);
      if (lblMaxDiskSpace == null) {
        break missingId;
      }

      id = R.id.lblPricingHeading;
      TextView lblPricingHeading = ViewBindings.findChildViewById(rootView, id);
      if (lblPricingHeading == null) {
        break missingId;
      }

      id = R.id.lblPriorityMe;
      TextView lblPriorityMe = ViewBindings.findChildViewById(rootView, id);
      if (lblPriorityMe == null) {
        break missingId;
      }

      id = R.id.lblPriorityRenter;
      TextView lblPriorityRenter = ViewBindings.findChildViewById(rootView, id);
      if (lblPriorityRenter == null) {
        break missingId;
      }

      id = R.id.lblProgressLabel;
      TextView lblProgressLabel = ViewBindings.findChildViewById(rootView, id);
      if (lblProgressLabel == null) {
        break missingId;
      }

      id = R.id.lblSpaceHeading;
      TextView lblSpaceHeading = ViewBindings.findChildViewById(rootView, id);
      if (lblSpaceHeading == null) {
        break missingId;
      }

      id = R.id.lblStoragePrice;
      TextView lblStoragePrice = ViewBindings.findChildViewById(rootView, id);
      if (lblStoragePrice == null) {
        break missingId;
      }

      id = R.id.lblUpdateOnCell;
      TextView lblUpdateOnCell = ViewBindings.findChildViewById(rootView, id);
      if (lblUpdateOnCell == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      // Container layouts are checked like leaf views; their children are looked up separately
      // from rootView, not through them.
      id = R.id.rlCollateralBudget;
      RelativeLayout rlCollateralBudget = ViewBindings.findChildViewById(rootView, id);
      if (rlCollateralBudget == null) {
        break missingId;
      }

      id = R.id.rlCollateralHeading;
      RelativeLayout rlCollateralHeading = ViewBindings.findChildViewById(rootView, id);
      if (rlCollateralHeading == null) {
        break missingId;
      }

      id = R.id.rlCollateralMax;
      RelativeLayout rlCollateralMax = ViewBindings.findChildViewById(rootView, id);
      if (rlCollateralMax == null) {
        break missingId;
      }

      id = R.id.rlEnabled;
      RelativeLayout rlEnabled = ViewBindings.findChildViewById(rootView, id);
      if (rlEnabled == null) {
        break missingId;
      }

      id = R.id.rlMaxContractLength;
      RelativeLayout rlMaxContractLength = ViewBindings.findChildViewById(rootView, id);
      if (rlMaxContractLength == null) {
        break missingId;
      }

      id = R.id.rlPricing;
      RelativeLayout rlPricing = ViewBindings.findChildViewById(rootView, id);
      if (rlPricing == null) {
        break missingId;
      }

      id = R.id.rlPriority;
      RelativeLayout rlPriority = ViewBindings.findChildViewById(rootView, id);
      if (rlPriority == null) {
        break missingId;
      }

      id = R.id.rlRental;
      RelativeLayout rlRental = ViewBindings.findChildViewById(rootView, id);
      if (rlRental == null) {
        break missingId;
      }

      id = R.id.rlStoragePrice;
      RelativeLayout rlStoragePrice = ViewBindings.findChildViewById(rootView, id);
      if (rlStoragePrice == null) {
        break missingId;
      }

      // The SeekBar lookups follow the same pattern; only the declared type decides the cast, so a
      // layout that swaps a SeekBar for another widget fails here with ClassCastException.
      id = R.id.sbCollateral;
      SeekBar sbCollateral = ViewBindings.findChildViewById(rootView, id);
      if (sbCollateral == null) {
        break missingId;
      }

      id = R.id.sbMaxDiskSpace;
      SeekBar sbMaxDiskSpace = ViewBindings.findChildViewById(rootView, id);
      if (sbMaxDiskSpace == null) {
        break missingId;
      }

      id = R.id.sbPriority;
      SeekBar sbPriority = ViewBindings.findChildViewById(rootView, id);
      if (sbPriority == null) {
        break missingId;
      }

      id = R.id.sbStoragePrice;
      SeekBar sbStoragePrice = ViewBindings.findChildViewById(rootView, id);
      if (sbStoragePrice == null) {
        break missingId;
      }

      id = R.id.switchEnabled;
      SwitchCompat switchEnabled = ViewBindings.findChildViewById(rootView, id);
      if (switchEnabled == null) {
        break missingId;
      }

      // The included app bar is first found as a plain View and null-checked like the rest; only
      // then is it wrapped, so a missing include is reported through the same message as any other
      // missing id.
      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Anything LayoutAppBarWhiteBinding.bind throws is not routed through this block's break; it
      // propagates directly from this line.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      id = R.id.txtCollateralBudget;
      EditText txtCollateralBudget = ViewBindings.findChildViewById(rootView, id);
      if (txtCollateralBudget == null) {
        break missingId;
      }

      id = R.id.txtCollateralMax;
      EditText txtCollateralMax = ViewBindings.findChildViewById(rootView, id);
      if (txtCollateralMax == null) {
        break missingId;
      }

      id = R.id.txtMaxContractLength;
      EditText txtMaxContractLength = ViewBindings.findChildViewById(rootView, id);
      if (txtMaxContractLength == null) {
        break missingId;
      }

      // The View fields from here on are typed only as View, so the assignment cast cannot fail
      // for them; only their presence is checked.
      id = R.id.vwCollateralDivider;
      View vwCollateralDivider = ViewBindings.findChildViewById(rootView, id);
      if (vwCollateralDivider == null) {
        break missingId;
      }

      id = R.id.vwCollateralInfoDivider;
      View vwCollateralInfoDivider = ViewBindings.findChildViewById(rootView, id);
      if (vwCollateralInfoDivider == null) {
        break missingId;
      }

      id = R.id.vwCollateralMaxDivider;
      View vwCollateralMaxDivider = ViewBindings.findChildViewById(rootView, id);
      if (vwCollateralMaxDivider == null) {
        break missingId;
      }

      id = R.id.vwContractLengthRule;
      View vwContractLengthRule = ViewBindings.findChildViewById(rootView, id);
      if (vwContractLengthRule == null) {
        break missingId;
      }

      id = R.id.vwEnabledRule;
      View vwEnabledRule = ViewBindings.findChildViewById(rootView, id);
      if (vwEnabledRule == null) {
        break missingId;
      }

      id = R.id.vwMaxDiskSpace;
      View vwMaxDiskSpace = ViewBindings.findChildViewById(rootView, id);
      if (vwMaxDiskSpace == null) {
        break missingId;
      }

      id = R.id.vwPricingDivider;
      View vwPricingDivider = ViewBindings.findChildViewById(rootView, id);
      if (vwPricingDivider == null) {
        break missingId;
      }

      // Last required lookup: reaching the return below means every field argument is non-null.
      id = R.id.vwPrioritize;
      View vwPrioritize = ViewBindings.findChildViewById(rootView, id);
      if (vwPrioritize == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly; many neighbours share a
      // type, such as the run of TextViews, so a swap still compiles but binds the wrong view to a
      // field. The cast fails with ClassCastException only after all ids were found, if the root
      // is not a LinearLayout.
      return new ActivityClearshareSettingsBinding((LinearLayout) rootView, btnSaveSettings,
          imgCollateral, imgCollateralInfo, imgPricing, imgSpace, layoutCollateralInfo,
          lblCollateralBudget, lblCollateralBudgetUnits, lblCollateralHeading, lblCollateralMax,
          lblCollateralMaxUnits, lblEnabled, lblMaxDiskSpace, lblPricingHeading, lblPriorityMe,
          lblPriorityRenter, lblProgressLabel, lblSpaceHeading, lblStoragePrice, lblUpdateOnCell,
          pbLoading, rlCollateralBudget, rlCollateralHeading, rlCollateralMax, rlEnabled,
          rlMaxContractLength, rlPricing, rlPriority, rlRental, rlStoragePrice, sbCollateral,
          sbMaxDiskSpace, sbPriority, sbStoragePrice, switchEnabled, binding_toolbarLayout,
          txtCollateralBudget, txtCollateralMax, txtMaxContractLength, vwCollateralDivider,
          vwCollateralInfoDivider, vwCollateralMaxDivider, vwContractLengthRule, vwEnabledRule,
          vwMaxDiskSpace, vwPricingDivider, vwPrioritize);
    }
    // Reached only through a break: id still holds the failed lookup's id, and getResourceName
    // turns it into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends in an exception rather than a partly filled binding, so code using the
    // fields need not null-check them.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
