/*
 * Holds the children of a LinearLayout-rooted name-entry step: cancel and next buttons, a heading
 * label and first, last and middle name fields. A binding is created only by bind, which inflate
 * calls on the tree it builds. bind looks up the six children in a fixed order and throws at the
 * first absent one, so any returned instance has every field set. The fields are final and tie the
 * binding to one view tree.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityKycUsernamesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final TextView lblHeading;

  @NonNull
  public final EditText txtFirstName;

  @NonNull
  public final EditText txtLastName;

  @NonNull
  public final EditText txtMiddleName;

  private ActivityKycUsernamesBinding(@NonNull LinearLayout rootView, @NonNull Button buttonCancel,
      @NonNull Button buttonNext, @NonNull TextView lblHeading, @NonNull EditText txtFirstName,
      @NonNull EditText txtLastName, @NonNull EditText txtMiddleName) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonNext = buttonNext;
    this.lblHeading = lblHeading;
    this.txtFirstName = txtFirstName;
    this.txtLastName = txtLastName;
    this.txtMiddleName = txtMiddleName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKycUsernamesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKycUsernamesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView keeps the returned value the root itself.
    // parent may be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.activity_kyc_usernames, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKycUsernamesBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before searching, and the first null result breaks straight to the
    // error path.
    missingId: {
      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonNext;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.lblHeading;
      TextView lblHeading = ViewBindings.findChildViewById(rootView, id);
      if (lblHeading == null) {
        break missingId;
      }

      id = R.id.txtFirstName;
      EditText txtFirstName = ViewBindings.findChildViewById(rootView, id);
      if (txtFirstName == null) {
        break missingId;
      }

      id = R.id.txtLastName;
      EditText txtLastName = ViewBindings.findChildViewById(rootView, id);
      if (txtLastName == null) {
        break missingId;
      }

      // txtMiddleName is checked last and is just as mandatory as the other two name fields; its
      // absence also aborts construction.
      id = R.id.txtMiddleName;
      EditText txtMiddleName = ViewBindings.findChildViewById(rootView, id);
      if (txtMiddleName == null) {
        break missingId;
      }

      // Reached only if all six lookups succeeded. The cast needs a LinearLayout root and throws
      // ClassCastException otherwise.
      return new ActivityKycUsernamesBinding((LinearLayout) rootView, buttonCancel, buttonNext,
          lblHeading, txtFirstName, txtLastName, txtMiddleName);
    }
    // If both txtFirstName and txtLastName were absent, the search stops at txtFirstName, so only
    // that entry appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
