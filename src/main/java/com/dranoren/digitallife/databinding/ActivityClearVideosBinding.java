/*
 * Gives typed access to the activity_clear_videos layout: the heading, play icon, video player,
 * list of available videos, their enclosing layouts, and a nested binding for the included white
 * app bar. inflate creates the tree and hands it to bind. bind resolves each id in order, wraps
 * the toolbar's included view in its own binding, and returns an instance only when every lookup
 * has succeeded. The root doubles as the container field, so getRoot and container refer to the
 * same ConstraintLayout.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityClearVideosBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout layoutAvailableVideos;

  @NonNull
  public final LinearLayout layoutVideo;

  @NonNull
  public final TextView lblVideoHeading;

  @NonNull
  public final ImageView playIV;

  @NonNull
  public final RecyclerView rvAvailableVideos;

  /**
   * Not a plain view but the binding of the included toolbar layout, built inside bind from the
   * view found under R.id.toolbarLayout; the toolbar's own views are reached through it.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  @NonNull
  public final VideoView videoView;

  private ActivityClearVideosBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull LinearLayout layoutAvailableVideos,
      @NonNull LinearLayout layoutVideo, @NonNull TextView lblVideoHeading,
      @NonNull ImageView playIV, @NonNull RecyclerView rvAvailableVideos,
      @NonNull LayoutAppBarWhiteBinding toolbarLayout, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.container = container;
    this.layoutAvailableVideos = layoutAvailableVideos;
    this.layoutVideo = layoutVideo;
    this.lblVideoHeading = lblVideoHeading;
    this.playIV = playIV;
    this.rvAvailableVideos = rvAvailableVideos;
    this.toolbarLayout = toolbarLayout;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClearVideosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is added to parent by hand only when attachToParent is true, so the returned binding
   * always wraps the layout's root and never the parent.
   */
  @NonNull
  public static ActivityClearVideosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_clear_videos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClearVideosBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast first, before any lookup, because container is the root itself; a root that is not a
      // ConstraintLayout therefore fails immediately with a ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.layoutAvailableVideos;
      LinearLayout layoutAvailableVideos = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvailableVideos == null) {
        break missingId;
      }

      id = R.id.layoutVideo;
      LinearLayout layoutVideo = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideo == null) {
        break missingId;
      }

      id = R.id.lblVideoHeading;
      TextView lblVideoHeading = ViewBindings.findChildViewById(rootView, id);
      if (lblVideoHeading == null) {
        break missingId;
      }

      id = R.id.playIV;
      ImageView playIV = ViewBindings.findChildViewById(rootView, id);
      if (playIV == null) {
        break missingId;
      }

      id = R.id.rvAvailableVideos;
      RecyclerView rvAvailableVideos = ViewBindings.findChildViewById(rootView, id);
      if (rvAvailableVideos == null) {
        break missingId;
      }

      // The include is fetched as a plain View and null-checked like the others; only after that
      // check is it passed to LayoutAppBarWhiteBinding.bind.
      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The nested bind runs before videoView is checked, so any failure raised inside that call
      // comes ahead of a missing videoView.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      return new ActivityClearVideosBinding((ConstraintLayout) rootView, container,
          layoutAvailableVideos, layoutVideo, lblVideoHeading, playIV, rvAvailableVideos,
          binding_toolbarLayout, videoView);
    }
    // Only the first missing id in the sequence above reaches this message; for example, a layout
    // lacking both playIV and videoView reports playIV.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
