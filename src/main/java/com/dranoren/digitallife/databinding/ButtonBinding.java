/*
 * Exposes the button layout through typed fields. inflate builds R.layout.button, optionally adds
 * it to a parent, and calls bind, which finds addView and then imgAddButton or throws, naming the
 * first missing id.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout addView;

  @NonNull
  public final ImageView imgAddButton;

  private ButtonBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout addView,
      @NonNull ImageView imgAddButton) {
    this.rootView = rootView;
    this.addView = addView;
    this.imgAddButton = imgAddButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the inflater has no container from which to build
    // layout parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is given with false so its layout parameters can apply to the root. attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view is reported by name.
    int id;
    missingId: {
      id = R.id.addView;
      RelativeLayout addView = ViewBindings.findChildViewById(rootView, id);
      if (addView == null) {
        break missingId;
      }

      id = R.id.imgAddButton;
      ImageView imgAddButton = ViewBindings.findChildViewById(rootView, id);
      if (imgAddButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's root is a RelativeLayout.
      return new ButtonBinding((RelativeLayout) rootView, addView, imgAddButton);
    }
    // If addView is present but imgAddButton is not, id is R.id.imgAddButton and the message ends
    // in a name like com.dranoren.digitallife:id/imgAddButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
