/*
 * Wraps the views of the activity_clear_apps layout in one object, so callers reach the back
 * arrow, list, heading, description and title bar through typed fields instead of repeated
 * lookups. Callers either inflate the layout through one of the inflate methods, which hand the
 * new tree to bind, or pass an already inflated tree straight to bind. bind looks up each required
 * child in turn and builds the instance only when all of them are present. Otherwise it throws,
 * naming the first id it could not find.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityClearAppsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backArrow;

  @NonNull
  public final RecyclerView clearAppRV;

  @NonNull
  public final TextView clearAppsDescription;

  @NonNull
  public final TextView clearAppsHeading;

  /**
   * Not looked up as a child: bind fills it with the root itself, so this field and getRoot return
   * the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout mainCoordinator;

  @NonNull
  public final RelativeLayout titleBar;

  private ActivityClearAppsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backArrow, @NonNull RecyclerView clearAppRV,
      @NonNull TextView clearAppsDescription, @NonNull TextView clearAppsHeading,
      @NonNull RelativeLayout mainCoordinator, @NonNull RelativeLayout titleBar) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.clearAppRV = clearAppRV;
    this.clearAppsDescription = clearAppsDescription;
    this.clearAppsHeading = clearAppsHeading;
    this.mainCoordinator = mainCoordinator;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClearAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so parent only supplies layout parameters, then adds the
   * view itself when asked; a true attachToParent therefore needs a non-null parent.
   */
  @NonNull
  public static ActivityClearAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_clear_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClearAppsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that
    // failed; checks run in field order, so the first missing view is the one reported.
    missingId: {
      id = R.id.backArrow;
      ImageView backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.clearAppRV;
      RecyclerView clearAppRV = ViewBindings.findChildViewById(rootView, id);
      if (clearAppRV == null) {
        break missingId;
      }

      id = R.id.clearAppsDescription;
      TextView clearAppsDescription = ViewBindings.findChildViewById(rootView, id);
      if (clearAppsDescription == null) {
        break missingId;
      }

      id = R.id.clearAppsHeading;
      TextView clearAppsHeading = ViewBindings.findChildViewById(rootView, id);
      if (clearAppsHeading == null) {
        break missingId;
      }

      // The root is cast rather than searched, so a root that is not a RelativeLayout fails here
      // with a ClassCastException before titleBar is checked.
      RelativeLayout mainCoordinator = (RelativeLayout) rootView;

      id = R.id.titleBar;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivityClearAppsBinding((RelativeLayout) rootView, backArrow, clearAppRV,
          clearAppsDescription, clearAppsHeading, mainCoordinator, titleBar);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
