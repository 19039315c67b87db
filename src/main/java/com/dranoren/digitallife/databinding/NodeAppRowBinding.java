/*
 * Binds node_app_row, a ConstraintLayout row holding a CardView, an inner ConstraintLayout named
 * container, an icon, two labels and a RelativeLayout. inflate produces the tree and calls bind,
 * which searches under the root for the six children in a fixed order. The first absent child
 * stops the search and makes bind throw a NullPointerException with that id's resource name. The
 * holder keeps the root for getRoot and each child in a final field.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class NodeAppRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardApp;

  /**
   * Looked up under the root by R.id.container, while rootView is the inflated root itself.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView imgAppIcon;

  @NonNull
  public final TextView lblAppName;

  @NonNull
  public final TextView lblCardType;

  /**
   * Looked up by R.id.relativeLayout, the last child that bind checks.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  private NodeAppRowBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardApp,
      @NonNull ConstraintLayout container, @NonNull ImageView imgAppIcon,
      @NonNull TextView lblAppName, @NonNull TextView lblCardType,
      @NonNull RelativeLayout relativeLayout) {
    this.rootView = rootView;
    this.cardApp = cardApp;
    this.container = container;
    this.imgAppIcon = imgAppIcon;
    this.lblAppName = lblAppName;
    this.lblCardType = lblCardType;
    this.relativeLayout = relativeLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NodeAppRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodeAppRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // At inflation, parent is used only for layout params; attaching happens in the next step and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.node_app_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NodeAppRowBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below, with its id in "id".
    int id;
    missingId: {
      // The order matters for the error message: the first id that fails is the one reported. For
      // example, a missing cardApp is reported even if every other child is missing too.
      id = R.id.cardApp;
      CardView cardApp = ViewBindings.findChildViewById(rootView, id);
      if (cardApp == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.imgAppIcon;
      ImageView imgAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgAppIcon == null) {
        break missingId;
      }

      id = R.id.lblAppName;
      TextView lblAppName = ViewBindings.findChildViewById(rootView, id);
      if (lblAppName == null) {
        break missingId;
      }

      id = R.id.lblCardType;
      TextView lblCardType = ViewBindings.findChildViewById(rootView, id);
      if (lblCardType == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so any other root type throws ClassCastException,
      // but only after all six lookups have succeeded.
      return new NodeAppRowBinding((ConstraintLayout) rootView, cardApp, container, imgAppIcon,
          lblAppName, lblCardType, relativeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
