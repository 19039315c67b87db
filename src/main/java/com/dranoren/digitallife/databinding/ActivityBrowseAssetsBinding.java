/*
 * Binds the browse-assets screen: inflate loads activity_browse_assets, and bind looks up each
 * required child by id and keeps it with the LinearLayout root. A missing child stops the lookups
 * and throws a NullPointerException that names its id, so a binding is never returned partly
 * filled.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityBrowseAssetsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout assetListFragmentContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView lblProgressLabel;

  @NonNull
  public final ProgressBar progressBar;

  private ActivityBrowseAssetsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout assetListFragmentContainer, @NonNull ImageView ivBack,
      @NonNull TextView lblProgressLabel, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.assetListFragmentContainer = assetListFragmentContainer;
    this.ivBack = ivBack;
    this.lblProgressLabel = lblProgressLabel;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrowseAssetsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the view is created with no parent, so nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrowseAssetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView keeps inflation and attachment separate.
    // attachToParent true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.activity_browse_assets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrowseAssetsBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so after a break id identifies the absent view.
    missingId: {
      id = R.id.assetListFragmentContainer;
      FrameLayout assetListFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (assetListFragmentContainer == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.lblProgressLabel;
      TextView lblProgressLabel = ViewBindings.findChildViewById(rootView, id);
      if (lblProgressLabel == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast here, so bind accepts only a view whose root is a LinearLayout.
      return new ActivityBrowseAssetsBinding((LinearLayout) rootView, assetListFragmentContainer,
          ivBack, lblProgressLabel, progressBar);
    }
    // If lblProgressLabel is absent, for example, the message ends with its full resource name,
    // such as "package:id/lblProgressLabel".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
