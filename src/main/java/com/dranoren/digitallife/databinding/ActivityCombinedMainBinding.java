/*
 * Gives typed access to seven LinearLayout views of the activity_combined_main layout, whose root
 * must be a ConstraintLayout. Both inflate overloads inflate R.layout.activity_combined_main and
 * pass the root to bind, the only caller of the private constructor. bind looks up each id under
 * the root in order and throws a NullPointerException naming the first missing one, so every field
 * of a built binding is non-null.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityCombinedMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This class attaches no listener or state to any of these views; it only hands out the
   * references found by bind.
   */
  @NonNull
  public final LinearLayout btnContacts;

  @NonNull
  public final LinearLayout btnHeaderScan;

  @NonNull
  public final LinearLayout btnLife;

  @NonNull
  public final LinearLayout btnPay;

  @NonNull
  public final LinearLayout btnPortfolio;

  @NonNull
  public final LinearLayout btnScan;

  @NonNull
  public final LinearLayout headerLayout;

  private ActivityCombinedMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnContacts, @NonNull LinearLayout btnHeaderScan,
      @NonNull LinearLayout btnLife, @NonNull LinearLayout btnPay,
      @NonNull LinearLayout btnPortfolio, @NonNull LinearLayout btnScan,
      @NonNull LinearLayout headerLayout) {
    this.rootView = rootView;
    this.btnContacts = btnContacts;
    this.btnHeaderScan = btnHeaderScan;
    this.btnLife = btnLife;
    this.btnPay = btnPay;
    this.btnPortfolio = btnPortfolio;
    this.btnScan = btnScan;
    this.headerLayout = headerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCombinedMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCombinedMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root is returned; parent only supplies layout
    // parameters until the explicit addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_combined_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCombinedMainBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a break leaves it naming the missing view for the
    // message after the block.
    missingId: {
      id = R.id.btnContacts;
      LinearLayout btnContacts = ViewBindings.findChildViewById(rootView, id);
      if (btnContacts == null) {
        break missingId;
      }

      id = R.id.btnHeaderScan;
      LinearLayout btnHeaderScan = ViewBindings.findChildViewById(rootView, id);
      if (btnHeaderScan == null) {
        break missingId;
      }

      id = R.id.btnLife;
      LinearLayout btnLife = ViewBindings.findChildViewById(rootView, id);
      if (btnLife == null) {
        break missingId;
      }

      id = R.id.btnPay;
      LinearLayout btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.btnPortfolio;
      LinearLayout btnPortfolio = ViewBindings.findChildViewById(rootView, id);
      if (btnPortfolio == null) {
        break missingId;
      }

      id = R.id.btnScan;
      LinearLayout btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout, and only
      // after all seven lookups succeed; arguments must match the constructor's parameter order.
      return new ActivityCombinedMainBinding((ConstraintLayout) rootView, btnContacts,
          btnHeaderScan, btnLife, btnPay, btnPortfolio, btnScan, headerLayout);
    }
    // Only reached by a break, when id still holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
