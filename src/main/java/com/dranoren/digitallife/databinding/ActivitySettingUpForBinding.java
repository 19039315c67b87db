/*
 * Holds typed, final references to the views of the activity_setting_up_for layout. That layout
 * has a ConstraintLayout root holding a button, a label, three radio buttons, a radio group and an
 * included app bar. Both inflate overloads end in bind, which finds every child before the private
 * constructor runs. A binding therefore exists only with all views present, and a missing view
 * makes bind throw.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivitySettingUpForBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnContinue;

  /**
   * Refers to the same object as the root: bind casts rootView into this field and does not search
   * for a child.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView lblUnblockTarget;

  @NonNull
  public final RadioButton radioEmployee;

  @NonNull
  public final RadioButton radioFamily;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioSelf;

  /**
   * Wraps the included app-bar view in its own binding object, so the app bar's views are reached
   * through this field's fields.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  private ActivitySettingUpForBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnContinue, @NonNull ConstraintLayout container,
      @NonNull TextView lblUnblockTarget, @NonNull RadioButton radioEmployee,
      @NonNull RadioButton radioFamily, @NonNull RadioGroup radioGroup,
      @NonNull RadioButton radioSelf, @NonNull LayoutAppBarWhiteBinding toolbarLayout) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.container = container;
    this.lblUnblockTarget = lblUnblockTarget;
    this.radioEmployee = radioEmployee;
    this.radioFamily = radioFamily;
    this.radioGroup = radioGroup;
    this.radioSelf = radioSelf;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingUpForBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the result is a detached root that the caller attaches
    // later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingUpForBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout's own root, which bind needs, while
    // a non-null parent still supplies layout parameters. If attachToParent is true, parent must
    // not be null, because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_setting_up_for, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingUpForBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.btnContinue;
      AppCompatButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      // No lookup is needed here, but the cast throws ClassCastException if rootView is not a
      // ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.lblUnblockTarget;
      TextView lblUnblockTarget = ViewBindings.findChildViewById(rootView, id);
      if (lblUnblockTarget == null) {
        break missingId;
      }

      id = R.id.radioEmployee;
      RadioButton radioEmployee = ViewBindings.findChildViewById(rootView, id);
      if (radioEmployee == null) {
        break missingId;
      }

      id = R.id.radioFamily;
      RadioButton radioFamily = ViewBindings.findChildViewById(rootView, id);
      if (radioFamily == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radioSelf;
      RadioButton radioSelf = ViewBindings.findChildViewById(rootView, id);
      if (radioSelf == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      return new ActivitySettingUpForBinding((ConstraintLayout) rootView, btnContinue, container,
          lblUnblockTarget, radioEmployee, radioFamily, radioGroup, radioSelf, binding_toolbarLayout);
    }
    // Only the first missing ID in lookup order is reported. For example, if both lblUnblockTarget
    // and radioSelf are absent, the message names lblUnblockTarget, because its check breaks out
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
