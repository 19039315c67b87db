/*
 * Wraps the card input dialog layout in typed fields for its text entry, title and root container.
 * inflate builds R.layout.card_input_dialog, optionally adds it to a parent, and calls bind. bind
 * finds the two child ids in order and either builds the instance or throws, naming the missing
 * one.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class CardInputDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText cardInputDialog;

  @NonNull
  public final TextView cardInputDialogTitle;

  /**
   * Same LinearLayout object as rootView; bind assigns it from the root without an id lookup.
   */
  @NonNull
  public final LinearLayout customDialogLayoutDesignUserInput;

  private CardInputDialogBinding(@NonNull LinearLayout rootView,
      @NonNull EditText cardInputDialog, @NonNull TextView cardInputDialogTitle,
      @NonNull LinearLayout customDialogLayoutDesignUserInput) {
    this.rootView = rootView;
    this.cardInputDialog = cardInputDialog;
    this.cardInputDialogTitle = cardInputDialogTitle;
    this.customDialogLayoutDesignUserInput = customDialogLayoutDesignUserInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardInputDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the inflater has no container from which to build
    // layout parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardInputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given with false so its layout parameters can apply to the root. attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.card_input_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardInputDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view is reported by name.
    int id;
    missingId: {
      id = R.id.cardInputDialog;
      EditText cardInputDialog = ViewBindings.findChildViewById(rootView, id);
      if (cardInputDialog == null) {
        break missingId;
      }

      id = R.id.cardInputDialogTitle;
      TextView cardInputDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardInputDialogTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the dialog's root is a LinearLayout; the
      // constructor call below casts the same object again.
      LinearLayout customDialogLayoutDesignUserInput = (LinearLayout) rootView;

      return new CardInputDialogBinding((LinearLayout) rootView, cardInputDialog,
          cardInputDialogTitle, customDialogLayoutDesignUserInput);
    }
    // Reached only by a break, so id is either R.id.cardInputDialog or R.id.cardInputDialogTitle,
    // whichever failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
