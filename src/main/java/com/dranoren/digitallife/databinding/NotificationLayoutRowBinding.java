/*
 * Binds notification_layout_row, a LinearLayout root that carries a field name label and a
 * description label. inflate creates the tree and calls bind. bind reuses the root as
 * layoutDynamicControls, then looks up lblFieldDesc and lblFieldName in that order and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class NotificationLayoutRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, so views added to it go straight into the row's root.
   */
  @NonNull
  public final LinearLayout layoutDynamicControls;

  @NonNull
  public final TextView lblFieldDesc;

  @NonNull
  public final TextView lblFieldName;

  private NotificationLayoutRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutDynamicControls, @NonNull TextView lblFieldDesc,
      @NonNull TextView lblFieldName) {
    this.rootView = rootView;
    this.layoutDynamicControls = layoutDynamicControls;
    this.lblFieldDesc = lblFieldDesc;
    this.lblFieldName = lblFieldName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationLayoutRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationLayoutRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notification_layout_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationLayoutRowBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below, with its id in "id".
    int id;
    missingId: {
      // Taken from the root by a cast, with no lookup or null check; a root that is not a
      // LinearLayout throws ClassCastException before any id is searched.
      LinearLayout layoutDynamicControls = (LinearLayout) rootView;

      id = R.id.lblFieldDesc;
      TextView lblFieldDesc = ViewBindings.findChildViewById(rootView, id);
      if (lblFieldDesc == null) {
        break missingId;
      }

      id = R.id.lblFieldName;
      TextView lblFieldName = ViewBindings.findChildViewById(rootView, id);
      if (lblFieldName == null) {
        break missingId;
      }

      return new NotificationLayoutRowBinding((LinearLayout) rootView, layoutDynamicControls,
          lblFieldDesc, lblFieldName);
    }
    // For example, if lblFieldDesc is found but lblFieldName is absent, id holds R.id.lblFieldName
    // and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
