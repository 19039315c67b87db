/*
 * Binds the confirm-synchronization layout to typed fields, so callers can reach its buttons, text
 * views, images and app-bar include without repeated lookups. Callers either use inflate, which
 * builds R.layout.activity_confirm_synchronization and passes the result to bind, or call bind
 * directly on a view they already have. bind looks up each required child in a fixed order and
 * builds the immutable instance only when every one is present. The first absent view ends the
 * lookup with a NullPointerException that names its resource. getRoot returns the ConstraintLayout
 * held by the instance.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityConfirmSynchronizationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton approveBtn;

  @NonNull
  public final TextView bodyTv;

  @NonNull
  public final AppCompatButton denyBtn;

  @NonNull
  public final ImageView img1;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final RelativeLayout relative1;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView titleTv;

  /**
   * This field holds a nested binding rather than a raw View. bind builds it from the child that
   * carries R.id.toolbarLayout.
   */
  @NonNull
  public final LayoutAppBarBinding toolbarLayout;

  private ActivityConfirmSynchronizationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton approveBtn, @NonNull TextView bodyTv,
      @NonNull AppCompatButton denyBtn, @NonNull ImageView img1, @NonNull ImageView img2,
      @NonNull RelativeLayout relative1, @NonNull TextView text, @NonNull TextView titleTv,
      @NonNull LayoutAppBarBinding toolbarLayout) {
    this.rootView = rootView;
    this.approveBtn = approveBtn;
    this.bodyTv = bodyTv;
    this.denyBtn = denyBtn;
    this.img1 = img1;
    this.img2 = img2;
    this.relative1 = relative1;
    this.text = text;
    this.titleTv = titleTv;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfirmSynchronizationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the inflated root gets no container layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmSynchronizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so it can generate layout parameters, and
    // attachment is left off. Attaching is done by hand below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_confirm_synchronization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmSynchronizationBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the view that
    // was missing. For example, if approveBtn and bodyTv are found but denyBtn is not, the
    // exception names R.id.denyBtn.
    missingId: {
      id = R.id.approveBtn;
      AppCompatButton approveBtn = ViewBindings.findChildViewById(rootView, id);
      if (approveBtn == null) {
        break missingId;
      }

      id = R.id.bodyTv;
      TextView bodyTv = ViewBindings.findChildViewById(rootView, id);
      if (bodyTv == null) {
        break missingId;
      }

      id = R.id.denyBtn;
      AppCompatButton denyBtn = ViewBindings.findChildViewById(rootView, id);
      if (denyBtn == null) {
        break missingId;
      }

      id = R.id.img1;
      ImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.img2;
      ImageView img2 = ViewBindings.findChildViewById(rootView, id);
      if (img2 == null) {
        break missingId;
      }

      id = R.id.relative1;
      RelativeLayout relative1 = ViewBindings.findChildViewById(rootView, id);
      if (relative1 == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The included app-bar view is bound on its own, so its children are resolved inside that
      // subtree.
      LayoutAppBarBinding binding_toolbarLayout = LayoutAppBarBinding.bind(toolbarLayout);

      // The cast requires the layout root to be a ConstraintLayout; any other root type fails here
      // with a ClassCastException instead of a NullPointerException.
      return new ActivityConfirmSynchronizationBinding((ConstraintLayout) rootView, approveBtn,
          bodyTv, denyBtn, img1, img2, relative1, text, titleTv, binding_toolbarLayout);
    }
    // This line is reached only through a break. getResourceName turns the numeric ID into its
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
