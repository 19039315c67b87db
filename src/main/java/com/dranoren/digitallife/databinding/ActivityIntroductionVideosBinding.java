/*
 * Binds the introduction-videos layout: a LinearLayout root with two buttons, a play image and a
 * toolbar, which is itself wrapped as a LayoutAppBarWhiteBinding. inflate creates the tree and
 * hands it to bind. bind checks each required child in turn and constructs the instance only if
 * all four are present; otherwise it throws a NullPointerException naming the missing id.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityIntroductionVideosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final Button btnTellMeMore;

  @NonNull
  public final ImageView playIV;

  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  private ActivityIntroductionVideosBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnContinue, @NonNull Button btnTellMeMore, @NonNull ImageView playIV,
      @NonNull LayoutAppBarWhiteBinding toolbarLayout) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.btnTellMeMore = btnTellMeMore;
    this.playIV = playIV;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntroductionVideosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntroductionVideosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives false so that parent only shapes layout parameters. Attaching is done
    // explicitly, and only when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_introduction_videos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntroductionVideosBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnContinue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btnTellMeMore;
      Button btnTellMeMore = ViewBindings.findChildViewById(rootView, id);
      if (btnTellMeMore == null) {
        break missingId;
      }

      id = R.id.playIV;
      ImageView playIV = ViewBindings.findChildViewById(rootView, id);
      if (playIV == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // The toolbar is located as a generic View; only its existence matters at this point.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The nested binding takes the toolbar view as its root. The outer constructor receives this
      // binding object instead of the view, so callers reach the toolbar's children through it.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      return new ActivityIntroductionVideosBinding((LinearLayout) rootView, btnContinue,
          btnTellMeMore, playIV, binding_toolbarLayout);
    }
    // For example, with btnContinue present but btnTellMeMore absent, id holds R.id.btnTellMeMore,
    // and playIV and the toolbar are never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
