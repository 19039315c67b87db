/*
 * Gives typed, final access to the fragment_home_checking layout: the addBtn and menuBtn
 * TextViews, a frame container, a circular progress indicator from an external library, a logo
 * image and an amount label. inflate loads the layout and passes its root to bind, which finds six
 * children by id and builds the binding, throwing on the first one missing.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.dranoren.digitallife.R;

public final class FragmentHomeCheckingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addBtn;

  /**
   * bind only locates this FrameLayout; nothing is placed inside it here.
   */
  @NonNull
  public final FrameLayout assetListFragmentContainer;

  /**
   * A view type from the circularprogressindicator library, so that library's view must be the one
   * declared under this id.
   */
  @NonNull
  public final CircularProgressIndicator circularProgress;

  @NonNull
  public final ImageView clearLogo;

  @NonNull
  public final TextView menuBtn;

  @NonNull
  public final TextView tvAmount;

  private FragmentHomeCheckingBinding(@NonNull LinearLayout rootView, @NonNull TextView addBtn,
      @NonNull FrameLayout assetListFragmentContainer,
      @NonNull CircularProgressIndicator circularProgress, @NonNull ImageView clearLogo,
      @NonNull TextView menuBtn, @NonNull TextView tvAmount) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.assetListFragmentContainer = assetListFragmentContainer;
    this.circularProgress = circularProgress;
    this.clearLogo = clearLogo;
    this.menuBtn = menuBtn;
    this.tvAmount = tvAmount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeCheckingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeCheckingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not asked to attach, so it returns the layout root; when attachToParent is
    // true, addView is called on parent, which must be non-null.
    View root = inflater.inflate(R.layout.fragment_home_checking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeCheckingBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each lookup, so a break leaves the first missing child's id; with
    // addBtn present but assetListFragmentContainer absent, the message names
    // assetListFragmentContainer and the remaining four lookups are skipped.
    missingId: {
      id = R.id.addBtn;
      TextView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.assetListFragmentContainer;
      FrameLayout assetListFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (assetListFragmentContainer == null) {
        break missingId;
      }

      id = R.id.circularProgress;
      CircularProgressIndicator circularProgress = ViewBindings.findChildViewById(rootView, id);
      if (circularProgress == null) {
        break missingId;
      }

      id = R.id.clearLogo;
      ImageView clearLogo = ViewBindings.findChildViewById(rootView, id);
      if (clearLogo == null) {
        break missingId;
      }

      id = R.id.menuBtn;
      TextView menuBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuBtn == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      // The root cast to LinearLayout happens only after all six children are found.
      return new FragmentHomeCheckingBinding((LinearLayout) rootView, addBtn,
          assetListFragmentContainer, circularProgress, clearLogo, menuBtn, tvAmount);
    }
    // getResourceName converts the saved id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
