/*
 * Connects the welcome-screen layout to typed view fields. inflate builds the view tree from
 * R.layout.activity_welcome_screen, optionally adds it to a parent, and passes it to bind. bind
 * finds each required child by id and either builds the instance or throws. bind can also be
 * called on a tree inflated elsewhere, so both paths share the same checks.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityWelcomeScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView brandLogo;

  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final TextView lblEmergencyCall;

  @NonNull
  public final TextView lblScanNewOYP;

  /**
   * Same LinearLayout object as rootView; bind passes the root view for both.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView text;

  private ActivityWelcomeScreenBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView brandLogo, @NonNull AppCompatButton btnContinue,
      @NonNull TextView lblEmergencyCall, @NonNull TextView lblScanNewOYP,
      @NonNull LinearLayout root, @NonNull TextView text) {
    this.rootView = rootView;
    this.brandLogo = brandLogo;
    this.btnContinue = btnContinue;
    this.lblEmergencyCall = lblEmergencyCall;
    this.lblScanNewOYP = lblScanNewOYP;
    this.root = root;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the inflater has no container from which to build
    // layout parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with false so its layout parameters can apply to the root, while attaching
    // stays a separate step. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_welcome_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeScreenBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view is reported by name.
    int id;
    missingId: {
      id = R.id.brand_logo;
      ImageView brandLogo = ViewBindings.findChildViewById(rootView, id);
      if (brandLogo == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      AppCompatButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.lblEmergencyCall;
      TextView lblEmergencyCall = ViewBindings.findChildViewById(rootView, id);
      if (lblEmergencyCall == null) {
        break missingId;
      }

      id = R.id.lblScanNewOYP;
      TextView lblScanNewOYP = ViewBindings.findChildViewById(rootView, id);
      if (lblScanNewOYP == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's root is a LinearLayout.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ActivityWelcomeScreenBinding((LinearLayout) rootView, brandLogo, btnContinue,
          lblEmergencyCall, lblScanNewOYP, root, text);
    }
    // Reached only by a break, with id holding the lookup that failed. If btnContinue is absent,
    // the message ends in a name like com.dranoren.digitallife:id/btnContinue.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
