/*
 * Binds the intro_video_row layout to a holder with typed references to its icon image and heading
 * text. inflate builds the view tree and passes it to bind, which looks up imgVideoIcon and then
 * lblIntroHeading under the root. If either is absent, bind throws a NullPointerException naming
 * the first missing id, and no holder is created.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class IntroVideoRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgVideoIcon;

  @NonNull
  public final TextView lblIntroHeading;

  private IntroVideoRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgVideoIcon, @NonNull TextView lblIntroHeading) {
    this.rootView = rootView;
    this.imgVideoIcon = imgVideoIcon;
    this.lblIntroHeading = lblIntroHeading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroVideoRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntroVideoRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind runs on the new root; addView below attaches it only
    // when asked, and in that case parent must not be null.
    View root = inflater.inflate(R.layout.intro_video_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntroVideoRowBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below, with its id in "id".
    int id;
    missingId: {
      id = R.id.imgVideoIcon;
      ImageView imgVideoIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgVideoIcon == null) {
        break missingId;
      }

      id = R.id.lblIntroHeading;
      TextView lblIntroHeading = ViewBindings.findChildViewById(rootView, id);
      if (lblIntroHeading == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with a different root type fails here
      // with ClassCastException.
      return new IntroVideoRowBinding((ConstraintLayout) rootView, imgVideoIcon, lblIntroHeading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
