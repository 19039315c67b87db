/*
 * Gives typed, final access to the landing-page layout's two buttons, progress bar and two text
 * inputs. The inflate overloads load the layout and pass its root to bind, which looks each child
 * up by id and builds the binding. bind also works on a view already inflated from that layout.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityLandingPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button creteAccountBtn;

  @NonNull
  public final Button loginBtn;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final EditText txtDisplayName;

  @NonNull
  public final EditText txtUserName;

  private ActivityLandingPageBinding(@NonNull LinearLayout rootView,
      @NonNull Button creteAccountBtn, @NonNull Button loginBtn, @NonNull ProgressBar progressBar,
      @NonNull EditText txtDisplayName, @NonNull EditText txtUserName) {
    this.rootView = rootView;
    this.creteAccountBtn = creteAccountBtn;
    this.loginBtn = loginBtn;
    this.progressBar = progressBar;
    this.txtDisplayName = txtDisplayName;
    this.txtUserName = txtUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLandingPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLandingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching, so it returns the layout's own root rather
    // than the parent; the parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.activity_landing_page, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLandingPageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id into id before checking, so breaking out leaves id naming the
    // first missing view; for example, if loginBtn is absent, lookup stops there and the message
    // names loginBtn.
    missingId: {
      id = R.id.creteAccountBtn;
      Button creteAccountBtn = ViewBindings.findChildViewById(rootView, id);
      if (creteAccountBtn == null) {
        break missingId;
      }

      id = R.id.loginBtn;
      Button loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.txtDisplayName;
      EditText txtDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (txtDisplayName == null) {
        break missingId;
      }

      id = R.id.txtUserName;
      EditText txtUserName = ViewBindings.findChildViewById(rootView, id);
      if (txtUserName == null) {
        break missingId;
      }

      // The root cast runs only after all children are found, so a missing child is reported
      // before a root that is not a LinearLayout, which fails with ClassCastException.
      return new ActivityLandingPageBinding((LinearLayout) rootView, creteAccountBtn, loginBtn,
          progressBar, txtDisplayName, txtUserName);
    }
    // getResourceName turns the id into its full package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
