/*
 * Turns the choose-age layout into typed view references. inflate loads
 * R.layout.activity_choose_age and hands the root to bind, which checks each required child id in
 * turn. It then builds the binding or throws with the name of the first missing id. The root
 * serves both as rootView and as container, and the included toolbar is wrapped in its own nested
 * binding.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityChooseAgeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton above16Btn;

  @NonNull
  public final AppCompatButton btn12;

  @NonNull
  public final AppCompatButton btn1315;

  /**
   * The same object as rootView: bind casts the root into this field instead of searching its
   * children for it.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatButton nextBtn;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A nested binding, so the toolbar's children are reached as its fields rather than by further
   * lookups.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  @NonNull
  public final TextView txtChooseChildAge;

  /**
   * Argument order must match the call at the end of bind. Four parameters are AppCompatButton, so
   * swapping two would still compile but bind the wrong buttons.
   */
  private ActivityChooseAgeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton above16Btn, @NonNull AppCompatButton btn12,
      @NonNull AppCompatButton btn1315, @NonNull ConstraintLayout container,
      @NonNull AppCompatButton nextBtn, @NonNull ProgressBar progressBar,
      @NonNull LayoutAppBarWhiteBinding toolbarLayout, @NonNull TextView txtChooseChildAge) {
    this.rootView = rootView;
    this.above16Btn = above16Btn;
    this.btn12 = btn12;
    this.btn1315 = btn1315;
    this.container = container;
    this.nextBtn = nextBtn;
    this.progressBar = progressBar;
    this.toolbarLayout = toolbarLayout;
    this.txtChooseChildAge = txtChooseChildAge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseAgeBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseAgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, while attaching is left to the explicit addView, which
    // runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_choose_age, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseAgeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup so a break leaves it on the failed view; if btn_13_15 is
      // absent, id is R.id.btn_13_15 and the later ids go unchecked.
      id = R.id.above16Btn;
      AppCompatButton above16Btn = ViewBindings.findChildViewById(rootView, id);
      if (above16Btn == null) {
        break missingId;
      }

      // The field names drop the underscores of the layout ids btn_12 and btn_13_15, so search the
      // layout for those ids, not the field names.
      id = R.id.btn_12;
      AppCompatButton btn12 = ViewBindings.findChildViewById(rootView, id);
      if (btn12 == null) {
        break missingId;
      }

      id = R.id.btn_13_15;
      AppCompatButton btn1315 = ViewBindings.findChildViewById(rootView, id);
      if (btn1315 == null) {
        break missingId;
      }

      // The container is the root itself, so it is cast rather than looked up among the children;
      // a root of another class throws ClassCastException here.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.nextBtn;
      AppCompatButton nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Wraps the found toolbar view so the constructor receives the nested binding type.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      // Checked after the toolbar, so if both are absent the toolbar's id is the one reported.
      id = R.id.txtChooseChildAge;
      TextView txtChooseChildAge = ViewBindings.findChildViewById(rootView, id);
      if (txtChooseChildAge == null) {
        break missingId;
      }

      return new ActivityChooseAgeBinding((ConstraintLayout) rootView, above16Btn, btn12, btn1315,
          container, nextBtn, progressBar, binding_toolbarLayout, txtChooseChildAge);
    }
    // Converts the failing id to its resource name so the message names the layout element.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
