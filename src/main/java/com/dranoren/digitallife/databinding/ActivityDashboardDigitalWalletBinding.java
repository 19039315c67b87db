/*
 * Binds the digital-wallet dashboard: inflate loads activity_dashboard_digital_wallet, and bind
 * resolves thirteen required child views by id and stores them in public final fields beside the
 * LinearLayout root. The lookups run in a fixed order inside a labelled block. The first view not
 * found ends the block and produces a NullPointerException naming that id, so a binding is never
 * returned partly filled.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityDashboardDigitalWalletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a plain View, so a view of any class under this id binds.
   */
  @NonNull
  public final View activeEllipse;

  @NonNull
  public final ConstraintLayout bottomTab;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView ivSettings;

  @NonNull
  public final ImageView ivSign;

  @NonNull
  public final TextView lblProgressLabel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView tabHome;

  @NonNull
  public final ImageView tabQR;

  @NonNull
  public final ImageView tabStar;

  @NonNull
  public final ImageView tabUser;

  @NonNull
  public final ImageView tabWallet;

  @NonNull
  public final SwipeRefreshLayout vwSwipeRefresh;

  /**
   * Private: instances come only from bind, after all thirteen lookups have succeeded.
   */
  private ActivityDashboardDigitalWalletBinding(@NonNull LinearLayout rootView,
      @NonNull View activeEllipse, @NonNull ConstraintLayout bottomTab,
      @NonNull FrameLayout container, @NonNull ImageView ivSettings, @NonNull ImageView ivSign,
      @NonNull TextView lblProgressLabel, @NonNull ProgressBar progressBar,
      @NonNull ImageView tabHome, @NonNull ImageView tabQR, @NonNull ImageView tabStar,
      @NonNull ImageView tabUser, @NonNull ImageView tabWallet,
      @NonNull SwipeRefreshLayout vwSwipeRefresh) {
    this.rootView = rootView;
    this.activeEllipse = activeEllipse;
    this.bottomTab = bottomTab;
    this.container = container;
    this.ivSettings = ivSettings;
    this.ivSign = ivSign;
    this.lblProgressLabel = lblProgressLabel;
    this.progressBar = progressBar;
    this.tabHome = tabHome;
    this.tabQR = tabQR;
    this.tabStar = tabStar;
    this.tabUser = tabUser;
    this.tabWallet = tabWallet;
    this.vwSwipeRefresh = vwSwipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboardDigitalWalletBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached, and placing the root is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardDigitalWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and attaches afterwards. attachToParent true needs a non-null
    // parent, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_dashboard_digital_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardDigitalWalletBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so whichever lookup breaks out leaves id naming the missing
    // view.
    missingId: {
      id = R.id.activeEllipse;
      // findChildViewById searches the root's descendants. The result is cast to the declared
      // type, so a view of another class under this id fails with a ClassCastException rather than
      // the missing-view message.
      View activeEllipse = ViewBindings.findChildViewById(rootView, id);
      if (activeEllipse == null) {
        break missingId;
      }

      id = R.id.bottomTab;
      ConstraintLayout bottomTab = ViewBindings.findChildViewById(rootView, id);
      if (bottomTab == null) {
        break missingId;
      }

      // This container is a FrameLayout found among the children, unlike the backup-words binding,
      // whose container is the root itself.
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.ivSettings;
      ImageView ivSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.ivSign;
      ImageView ivSign = ViewBindings.findChildViewById(rootView, id);
      if (ivSign == null) {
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

      id = R.id.tabHome;
      ImageView tabHome = ViewBindings.findChildViewById(rootView, id);
      if (tabHome == null) {
        break missingId;
      }

      id = R.id.tabQR;
      ImageView tabQR = ViewBindings.findChildViewById(rootView, id);
      if (tabQR == null) {
        break missingId;
      }

      id = R.id.tabStar;
      ImageView tabStar = ViewBindings.findChildViewById(rootView, id);
      if (tabStar == null) {
        break missingId;
      }

      id = R.id.tabUser;
      ImageView tabUser = ViewBindings.findChildViewById(rootView, id);
      if (tabUser == null) {
        break missingId;
      }

      id = R.id.tabWallet;
      ImageView tabWallet = ViewBindings.findChildViewById(rootView, id);
      if (tabWallet == null) {
        break missingId;
      }

      id = R.id.vwSwipeRefresh;
      // The last required view: once it is found, every field of the binding is non-null.
      SwipeRefreshLayout vwSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (vwSwipeRefresh == null) {
        break missingId;
      }

      return new ActivityDashboardDigitalWalletBinding((LinearLayout) rootView, activeEllipse,
          bottomTab, container, ivSettings, ivSign, lblProgressLabel, progressBar, tabHome, tabQR,
          tabStar, tabUser, tabWallet, vwSwipeRefresh);
    }
    // For example, a layout lacking tabQR breaks out with id equal to R.id.tabQR, and the message
    // reads "Missing required view with ID: package:id/tabQR".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
