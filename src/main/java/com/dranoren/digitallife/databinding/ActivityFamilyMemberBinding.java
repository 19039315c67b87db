/*
 * Wraps a LinearLayout-rooted family member screen: avatar and marker images, a name label, a
 * ProgressBar, three RelativeLayout rows and a toolbar. The toolbar is stored as a
 * LayoutAppBarWhiteBinding rather than a plain view, so its own children are reached through
 * toolbarLayout. Every instance comes from bind, either directly or after inflate. bind resolves
 * the children in a fixed order and throws, naming the first one that is absent.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityFamilyMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgEditAvatar;

  @NonNull
  public final ImageView imgMe;

  @NonNull
  public final TextView lblAccountMemberName;

  @NonNull
  public final ImageView profileIV;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  @NonNull
  public final RelativeLayout vwDeletePerson;

  @NonNull
  public final RelativeLayout vwEditPerson;

  @NonNull
  public final RelativeLayout vwSetSelf;

  private ActivityFamilyMemberBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgEditAvatar, @NonNull ImageView imgMe,
      @NonNull TextView lblAccountMemberName, @NonNull ImageView profileIV,
      @NonNull ProgressBar progressBar, @NonNull LayoutAppBarWhiteBinding toolbarLayout,
      @NonNull RelativeLayout vwDeletePerson, @NonNull RelativeLayout vwEditPerson,
      @NonNull RelativeLayout vwSetSelf) {
    this.rootView = rootView;
    this.imgEditAvatar = imgEditAvatar;
    this.imgMe = imgMe;
    this.lblAccountMemberName = lblAccountMemberName;
    this.profileIV = profileIV;
    this.progressBar = progressBar;
    this.toolbarLayout = toolbarLayout;
    this.vwDeletePerson = vwDeletePerson;
    this.vwEditPerson = vwEditPerson;
    this.vwSetSelf = vwSetSelf;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFamilyMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFamilyMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView afterwards means the result is always the inflated root,
    // whatever attachToParent is. If attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_family_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFamilyMemberBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so the code after the block can report exactly which
    // child broke the chain.
    missingId: {
      id = R.id.imgEditAvatar;
      ImageView imgEditAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgEditAvatar == null) {
        break missingId;
      }

      id = R.id.imgMe;
      ImageView imgMe = ViewBindings.findChildViewById(rootView, id);
      if (imgMe == null) {
        break missingId;
      }

      id = R.id.lblAccountMemberName;
      TextView lblAccountMemberName = ViewBindings.findChildViewById(rootView, id);
      if (lblAccountMemberName == null) {
        break missingId;
      }

      id = R.id.profileIV;
      ImageView profileIV = ViewBindings.findChildViewById(rootView, id);
      if (profileIV == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // The toolbar is fetched as a plain View because this step only checks that it is present.
      // Its contents are handled by the nested binding on the next line.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The found toolbar view becomes the root passed to LayoutAppBarWhiteBinding.bind. This runs
      // before the three RelativeLayout rows are looked up, and the constructor stores the
      // returned binding, not the raw view.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      id = R.id.vwDeletePerson;
      RelativeLayout vwDeletePerson = ViewBindings.findChildViewById(rootView, id);
      if (vwDeletePerson == null) {
        break missingId;
      }

      id = R.id.vwEditPerson;
      RelativeLayout vwEditPerson = ViewBindings.findChildViewById(rootView, id);
      if (vwEditPerson == null) {
        break missingId;
      }

      id = R.id.vwSetSelf;
      RelativeLayout vwSetSelf = ViewBindings.findChildViewById(rootView, id);
      if (vwSetSelf == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityFamilyMemberBinding((LinearLayout) rootView, imgEditAvatar, imgMe,
          lblAccountMemberName, profileIV, progressBar, binding_toolbarLayout, vwDeletePerson,
          vwEditPerson, vwSetSelf);
    }
    // If the toolbar and vwSetSelf were both absent, the search stops at the toolbar, so id still
    // equals R.id.toolbarLayout and only that entry is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
