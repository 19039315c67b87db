/*
 * Binds layout_app_bar_white, a RelativeLayout root that holds a back button image, a Toolbar and
 * a title label. inflate produces the tree and calls bind. bind looks up backButton and toolbar,
 * takes the root itself as toolbarLayout, and then looks up toolbarTitle. The first absent child
 * ends bind with a NullPointerException carrying its resource name.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class LayoutAppBarWhiteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Refers to the root view, the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout toolbarLayout;

  @NonNull
  public final TextView toolbarTitle;

  private LayoutAppBarWhiteBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backButton, @NonNull Toolbar toolbar,
      @NonNull RelativeLayout toolbarLayout, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAppBarWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAppBarWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; parent, if given, only shapes the layout params until addView below
    // attaches the view.
    View root = inflater.inflate(R.layout.layout_app_bar_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAppBarWhiteBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below, with its id in "id".
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is reused as toolbarLayout between the two lookups; it needs no null check
      // because it is the view passed in, but a root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout toolbarLayout = (RelativeLayout) rootView;

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new LayoutAppBarWhiteBinding((RelativeLayout) rootView, backButton, toolbar,
          toolbarLayout, toolbarTitle);
    }
    // Turns the id of the first missing child into its resource name. For example, if backButton
    // and toolbar are present but toolbarTitle is absent, id holds R.id.toolbarTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
