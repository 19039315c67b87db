/*
 * Turns the choose-avatar layout into typed view references. inflate loads
 * R.layout.activity_choose_avatar and passes the root to bind. bind finds the list, the label, the
 * progress bar and the toolbar, and throws with the first missing id. The root ConstraintLayout
 * doubles as container, and the toolbar gets its own nested binding.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityChooseAvatarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as RecyclerView so callers can set an adapter and layout manager without casting.
   */
  @NonNull
  public final RecyclerView avatarRv;

  @NonNull
  public final TextView chooseTxtAvatarName;

  /**
   * The same object as rootView, cast by bind rather than looked up.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  private ActivityChooseAvatarBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView avatarRv, @NonNull TextView chooseTxtAvatarName,
      @NonNull ConstraintLayout container, @NonNull ProgressBar progressBar,
      @NonNull LayoutAppBarWhiteBinding toolbarLayout) {
    this.rootView = rootView;
    this.avatarRv = avatarRv;
    this.chooseTxtAvatarName = chooseTxtAvatarName;
    this.container = container;
    this.progressBar = progressBar;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout params here; the root is added to parent by the explicit
    // addView, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_choose_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseAvatarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is recorded before each lookup, so if avatarRv is absent the exception names avatarRv
      // and nothing after it is searched.
      id = R.id.avatarRv;
      RecyclerView avatarRv = ViewBindings.findChildViewById(rootView, id);
      if (avatarRv == null) {
        break missingId;
      }

      id = R.id.chooseTxtAvatarName;
      TextView chooseTxtAvatarName = ViewBindings.findChildViewById(rootView, id);
      if (chooseTxtAvatarName == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, before any later
      // lookup.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Wraps the toolbar view so callers reach its children through the nested binding.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      // Reached only when all four lookups found views.
      return new ActivityChooseAvatarBinding((ConstraintLayout) rootView, avatarRv,
          chooseTxtAvatarName, container, progressBar, binding_toolbarLayout);
    }
    // The resource name of the failing id goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
