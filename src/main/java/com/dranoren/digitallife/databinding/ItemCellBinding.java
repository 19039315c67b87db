/*
 * Binds the item_cell layout, whose RelativeLayout root holds an avatar image, a name label and a
 * nested RelativeLayout with the id layout. Either inflate overload inflates the tree and calls
 * bind. bind finds the three children in declaration order and stops at the first one that is
 * absent, throwing a NullPointerException with that id's resource name. The holder keeps the root
 * for getRoot and exposes the children as final fields.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ItemCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgMemberAvatar;

  /**
   * Found by searching under the root with R.id.layout, unlike the rootView field, which is the
   * inflated view itself.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final TextView lblMemberName;

  private ItemCellBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgMemberAvatar,
      @NonNull RelativeLayout layout, @NonNull TextView lblMemberName) {
    this.rootView = rootView;
    this.imgMemberAvatar = imgMemberAvatar;
    this.layout = layout;
    this.lblMemberName = lblMemberName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params; the view is added to it below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCellBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below, with its id in "id".
    int id;
    missingId: {
      id = R.id.imgMemberAvatar;
      ImageView imgMemberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgMemberAvatar == null) {
        break missingId;
      }

      id = R.id.layout;
      RelativeLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.lblMemberName;
      TextView lblMemberName = ViewBindings.findChildViewById(rootView, id);
      if (lblMemberName == null) {
        break missingId;
      }

      return new ItemCellBinding((RelativeLayout) rootView, imgMemberAvatar, layout,
          lblMemberName);
    }
    // Reached only through a break, with id holding the first absent view. For example, if
    // imgMemberAvatar is found but R.id.layout is missing, the message names layout and
    // lblMemberName is never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
