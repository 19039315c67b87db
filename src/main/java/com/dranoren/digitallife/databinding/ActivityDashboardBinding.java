/*
 * Binds the dashboard layout, a DrawerLayout holding a navigation view, a family area with its
 * label and member list, two floating action buttons, icons and a loading bar, to typed fields.
 * inflate creates R.layout.activity_dashboard and passes it to bind, and callers can also bind an
 * existing view. bind first takes the root itself as drawerLayout, then finds each remaining child
 * by ID in order. It builds the instance only when all children are present and otherwise throws a
 * NullPointerException naming the first missing ID.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

public final class ActivityDashboardBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * This field points at the same DrawerLayout as rootView, so drawerLayout and getRoot give the
   * same object.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ConstraintLayout familyContainer;

  /**
   * The two FloatingActionButton fields come from separate IDs, floating_action_button and
   * floating_action_button_add, and each needs its own view in the layout.
   */
  @NonNull
  public final FloatingActionButton floatingActionButton;

  @NonNull
  public final FloatingActionButton floatingActionButtonAdd;

  @NonNull
  public final ConstraintLayout frameContainer;

  @NonNull
  public final ImageView hamburgerIcon;

  @NonNull
  public final ImageView imgSettings;

  @NonNull
  public final TextView lblFamilyName;

  @NonNull
  public final RecyclerView memberRv;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TextView text;

  private ActivityDashboardBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull ConstraintLayout familyContainer,
      @NonNull FloatingActionButton floatingActionButton,
      @NonNull FloatingActionButton floatingActionButtonAdd,
      @NonNull ConstraintLayout frameContainer, @NonNull ImageView hamburgerIcon,
      @NonNull ImageView imgSettings, @NonNull TextView lblFamilyName,
      @NonNull RecyclerView memberRv, @NonNull NavigationView navigationView,
      @NonNull ProgressBar pbLoading, @NonNull TextView text) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.familyContainer = familyContainer;
    this.floatingActionButton = floatingActionButton;
    this.floatingActionButtonAdd = floatingActionButtonAdd;
    this.frameContainer = frameContainer;
    this.hamburgerIcon = hamburgerIcon;
    this.imgSettings = imgSettings;
    this.lblFamilyName = lblFamilyName;
    this.memberRv = memberRv;
    this.navigationView = navigationView;
    this.pbLoading = pbLoading;
    this.text = text;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout parameters come from parent at this step. Attaching is done by addView below, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast rather than searched for, because findChildViewById looks only among the
      // root's descendants. This happens before id is first set, and that is fine because no break
      // can occur until after the first lookup assigns id.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // Snake-case IDs such as family_container map to camelCase fields like familyContainer.
      id = R.id.family_container;
      ConstraintLayout familyContainer = ViewBindings.findChildViewById(rootView, id);
      if (familyContainer == null) {
        break missingId;
      }

      id = R.id.floating_action_button;
      // The result is cast to FloatingActionButton on assignment. A view with this ID of another
      // class would cause a ClassCastException rather than the missing-view error.
      FloatingActionButton floatingActionButton = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButton == null) {
        break missingId;
      }

      id = R.id.floating_action_button_add;
      FloatingActionButton floatingActionButtonAdd = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButtonAdd == null) {
        break missingId;
      }

      id = R.id.frame_container;
      ConstraintLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.hamburgerIcon;
      ImageView hamburgerIcon = ViewBindings.findChildViewById(rootView, id);
      if (hamburgerIcon == null) {
        break missingId;
      }

      id = R.id.imgSettings;
      ImageView imgSettings = ViewBindings.findChildViewById(rootView, id);
      if (imgSettings == null) {
        break missingId;
      }

      id = R.id.lblFamilyName;
      TextView lblFamilyName = ViewBindings.findChildViewById(rootView, id);
      if (lblFamilyName == null) {
        break missingId;
      }

      id = R.id.memberRv;
      RecyclerView memberRv = ViewBindings.findChildViewById(rootView, id);
      if (memberRv == null) {
        break missingId;
      }

      id = R.id.navigationView;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root is cast a second time for the private rootView field. Both this field and
      // drawerLayout end up referring to the same instance.
      return new ActivityDashboardBinding((DrawerLayout) rootView, drawerLayout, familyContainer,
          floatingActionButton, floatingActionButtonAdd, frameContainer, hamburgerIcon, imgSettings,
          lblFamilyName, memberRv, navigationView, pbLoading, text);
    }
    // Control arrives here only after a break. If navigationView is absent, for example, id equals
    // R.id.navigationView and the thrown message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
