/*
 * Gives typed, final access to the fingerprint-setup layout's one button. inflate loads the layout
 * and hands its root to bind, which looks the button up by id and builds the binding, or throws
 * naming that id if it is absent.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivitySetupFingerprintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button setupFingerprintBtn;

  private ActivitySetupFingerprintBinding(@NonNull LinearLayout rootView,
      @NonNull Button setupFingerprintBtn) {
    this.rootView = rootView;
    this.setupFingerprintBtn = setupFingerprintBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupFingerprintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupFingerprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here makes the inflater return the layout root; a true flag then adds it to
    // parent, which must be non-null.
    View root = inflater.inflate(R.layout.activity_setup_fingerprint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupFingerprintBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break can only mean setupFingerprintBtn is missing, and id still
    // holds its value for the message.
    missingId: {
      id = R.id.setupFingerprintBtn;
      Button setupFingerprintBtn = ViewBindings.findChildViewById(rootView, id);
      if (setupFingerprintBtn == null) {
        break missingId;
      }

      return new ActivitySetupFingerprintBinding((LinearLayout) rootView, setupFingerprintBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
