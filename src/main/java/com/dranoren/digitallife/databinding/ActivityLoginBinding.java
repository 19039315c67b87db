/*
 * Gives typed, final access to the login layout's buttons, paste label, progress bar, word input
 * and an included toolbar. inflate loads the layout and passes its root to bind, which looks
 * children up by id in a fixed order, wraps the toolbar's view in its own binding type, and builds
 * the result. The first child not found ends binding with an exception.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFromQRCode;

  @NonNull
  public final Button btnFromStorage;

  /**
   * Not a separate child: bind fills it with the root view itself, so it and getRoot return the
   * same object.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Button continueBtn;

  @NonNull
  public final TextView pasteTv;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A nested binding over the included toolbar view, built in bind from the child found under the
   * toolbarLayout id.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  @NonNull
  public final MultiAutoCompleteTextView wordsEd;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnFromQRCode,
      @NonNull Button btnFromStorage, @NonNull LinearLayout container, @NonNull Button continueBtn,
      @NonNull TextView pasteTv, @NonNull ProgressBar progressBar,
      @NonNull LayoutAppBarWhiteBinding toolbarLayout, @NonNull MultiAutoCompleteTextView wordsEd) {
    this.rootView = rootView;
    this.btnFromQRCode = btnFromQRCode;
    this.btnFromStorage = btnFromStorage;
    this.container = container;
    this.continueBtn = continueBtn;
    this.pasteTv = pasteTv;
    this.progressBar = progressBar;
    this.toolbarLayout = toolbarLayout;
    this.wordsEd = wordsEd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // A true attachToParent needs a non-null parent; the inflater is told not to attach so it
    // returns the layout root that bind expects.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it names the first missing child, which
    // the exception reports by resource name.
    missingId: {
      id = R.id.btnFromQRCode;
      Button btnFromQRCode = ViewBindings.findChildViewById(rootView, id);
      if (btnFromQRCode == null) {
        break missingId;
      }

      id = R.id.btnFromStorage;
      Button btnFromStorage = ViewBindings.findChildViewById(rootView, id);
      if (btnFromStorage == null) {
        break missingId;
      }

      // Taken straight from the root with no id lookup, so no missing-view check applies; the cast
      // fails with ClassCastException if the root is not a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.continueBtn;
      Button continueBtn = ViewBindings.findChildViewById(rootView, id);
      if (continueBtn == null) {
        break missingId;
      }

      id = R.id.pasteTv;
      TextView pasteTv = ViewBindings.findChildViewById(rootView, id);
      if (pasteTv == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // Fetched as a plain View because the included layout is bound separately on the next step.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Runs before the wordsEd lookup, so anything thrown by the nested bind escapes before a
      // missing wordsEd could be reported.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      id = R.id.wordsEd;
      MultiAutoCompleteTextView wordsEd = ViewBindings.findChildViewById(rootView, id);
      if (wordsEd == null) {
        break missingId;
      }

      return new ActivityLoginBinding((LinearLayout) rootView, btnFromQRCode, btnFromStorage,
          container, continueBtn, pasteTv, progressBar, binding_toolbarLayout, wordsEd);
    }
    // Reached only through a break; getResourceName converts the saved id into its full
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
