/*
 * Binds the layout_app_bar layout, whose RelativeLayout root is the app bar itself and contains a
 * toolbar, its title, a save label and a QR scan icon. inflate creates the tree and forwards it to
 * bind. bind reuses the root as appBar, then looks up the four children in order and throws a
 * NullPointerException naming the first missing one. All fields are set once in the private
 * constructor.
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

public final class LayoutAppBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, because bind casts the root into it instead of searching for it.
   */
  @NonNull
  public final RelativeLayout appBar;

  @NonNull
  public final TextView saveTv;

  @NonNull
  public final ImageView scanQrIv;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  private LayoutAppBarBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout appBar,
      @NonNull TextView saveTv, @NonNull ImageView scanQrIv, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.saveTv = saveTv;
    this.scanQrIv = scanQrIv;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAppBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAppBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so that attaching, when requested, happens exactly once through addView;
    // passing true for attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_app_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAppBarBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below, with its id in "id".
    int id;
    missingId: {
      // The root is taken as appBar without a lookup, so id is not set yet; a failed cast here
      // surfaces as ClassCastException rather than the missing-view error.
      RelativeLayout appBar = (RelativeLayout) rootView;

      id = R.id.saveTv;
      TextView saveTv = ViewBindings.findChildViewById(rootView, id);
      if (saveTv == null) {
        break missingId;
      }

      id = R.id.scanQrIv;
      ImageView scanQrIv = ViewBindings.findChildViewById(rootView, id);
      if (scanQrIv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new LayoutAppBarBinding((RelativeLayout) rootView, appBar, saveTv, scanQrIv, toolbar,
          toolbarTitle);
    }
    // For example, if saveTv and scanQrIv exist but toolbar does not, id holds R.id.toolbar here
    // and toolbarTitle was never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
