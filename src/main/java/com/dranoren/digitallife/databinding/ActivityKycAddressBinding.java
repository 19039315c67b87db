/*
 * Exposes the children of a LinearLayout-rooted address form: cancel and next buttons, a name
 * label, four EditText fields and three AutoCompleteTextView fields for address type, country and
 * state. Callers obtain an instance from inflate, which forwards the new tree to bind, or from
 * bind directly on an existing tree. bind walks the ten ids in a fixed order, so a successfully
 * returned binding guarantees that every field is non-null. A single absent child aborts
 * construction with an exception that names it.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityKycAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final TextView lblUserName;

  @NonNull
  public final EditText txtAddressLine1;

  @NonNull
  public final EditText txtAddressLine2;

  @NonNull
  public final AutoCompleteTextView txtAddressType;

  @NonNull
  public final EditText txtCity;

  @NonNull
  public final AutoCompleteTextView txtCountry;

  @NonNull
  public final AutoCompleteTextView txtState;

  @NonNull
  public final EditText txtZipCode;

  private ActivityKycAddressBinding(@NonNull LinearLayout rootView, @NonNull Button buttonCancel,
      @NonNull Button buttonNext, @NonNull TextView lblUserName, @NonNull EditText txtAddressLine1,
      @NonNull EditText txtAddressLine2, @NonNull AutoCompleteTextView txtAddressType,
      @NonNull EditText txtCity, @NonNull AutoCompleteTextView txtCountry,
      @NonNull AutoCompleteTextView txtState, @NonNull EditText txtZipCode) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonNext = buttonNext;
    this.lblUserName = lblUserName;
    this.txtAddressLine1 = txtAddressLine1;
    this.txtAddressLine2 = txtAddressLine2;
    this.txtAddressType = txtAddressType;
    this.txtCity = txtCity;
    this.txtCountry = txtCountry;
    this.txtState = txtState;
    this.txtZipCode = txtZipCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKycAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no container layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKycAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled manually below, so the inflater always gets false. The returned
    // view is therefore the form root, never the parent.
    View root = inflater.inflate(R.layout.activity_kyc_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKycAddressBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, and each null result breaks out immediately. Views
    // after the first missing one are never searched.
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

      id = R.id.lblUserName;
      TextView lblUserName = ViewBindings.findChildViewById(rootView, id);
      if (lblUserName == null) {
        break missingId;
      }

      id = R.id.txtAddressLine1;
      EditText txtAddressLine1 = ViewBindings.findChildViewById(rootView, id);
      if (txtAddressLine1 == null) {
        break missingId;
      }

      id = R.id.txtAddressLine2;
      EditText txtAddressLine2 = ViewBindings.findChildViewById(rootView, id);
      if (txtAddressLine2 == null) {
        break missingId;
      }

      id = R.id.txtAddressType;
      // The three autocomplete fields are looked up with their exact widget type, so callers can
      // use dropdown-specific methods on them without casting.
      AutoCompleteTextView txtAddressType = ViewBindings.findChildViewById(rootView, id);
      if (txtAddressType == null) {
        break missingId;
      }

      id = R.id.txtCity;
      EditText txtCity = ViewBindings.findChildViewById(rootView, id);
      if (txtCity == null) {
        break missingId;
      }

      id = R.id.txtCountry;
      AutoCompleteTextView txtCountry = ViewBindings.findChildViewById(rootView, id);
      if (txtCountry == null) {
        break missingId;
      }

      id = R.id.txtState;
      AutoCompleteTextView txtState = ViewBindings.findChildViewById(rootView, id);
      if (txtState == null) {
        break missingId;
      }

      id = R.id.txtZipCode;
      EditText txtZipCode = ViewBindings.findChildViewById(rootView, id);
      if (txtZipCode == null) {
        break missingId;
      }

      // Reached only when all ten children were found. The cast requires the layout's root to be a
      // LinearLayout and otherwise throws ClassCastException.
      return new ActivityKycAddressBinding((LinearLayout) rootView, buttonCancel, buttonNext,
          lblUserName, txtAddressLine1, txtAddressLine2, txtAddressType, txtCity, txtCountry,
          txtState, txtZipCode);
    }
    // If txtCity were absent, id would equal R.id.txtCity at this point. The message would name
    // that entry, even if txtCountry, txtState or txtZipCode were also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
