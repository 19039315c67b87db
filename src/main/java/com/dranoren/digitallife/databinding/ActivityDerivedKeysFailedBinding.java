/*
 * Holds the root LinearLayout of the derived-keys-failed layout and its two required Button
 * children as typed final fields. A caller either calls inflate, which builds the view tree and
 * passes it to bind, or passes an existing tree straight to bind. bind looks up each child by id
 * and creates the instance only when both are found; otherwise it throws and no binding exists.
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

public final class ActivityDerivedKeysFailedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRestartApp;

  @NonNull
  public final Button contactClearCare;

  private ActivityDerivedKeysFailedBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnRestartApp, @NonNull Button contactClearCare) {
    this.rootView = rootView;
    this.btnRestartApp = btnRestartApp;
    this.contactClearCare = contactClearCare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDerivedKeysFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDerivedKeysFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is fixed at false here, so parent only supplies layout parameters. Adding the
    // view by hand below keeps the return value the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_derived_keys_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDerivedKeysFailedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnRestartApp;
      Button btnRestartApp = ViewBindings.findChildViewById(rootView, id);
      if (btnRestartApp == null) {
        break missingId;
      }

      id = R.id.contactClearCare;
      Button contactClearCare = ViewBindings.findChildViewById(rootView, id);
      if (contactClearCare == null) {
        break missingId;
      }

      return new ActivityDerivedKeysFailedBinding((LinearLayout) rootView, btnRestartApp,
          contactClearCare);
    }
    // id still holds the last lookup tried, so the message names the child that was absent. For
    // example, if btnRestartApp is found but contactClearCare is not, the message names
    // contactClearCare.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
