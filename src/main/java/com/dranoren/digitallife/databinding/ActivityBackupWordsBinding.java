/*
 * Binds the backup-words screen: it inflates activity_backup_words and keeps the root LinearLayout
 * and its required children in final fields, so callers reach them without repeated lookups. bind
 * must find every required child, or it throws a NullPointerException that names the first missing
 * id. The root itself serves as container.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityBackupWordsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Button continueBtn;

  @NonNull
  public final RecyclerView phraseRv;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView qrCodeIV;

  @NonNull
  public final Button showQrBtn;

  private ActivityBackupWordsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull Button continueBtn, @NonNull RecyclerView phraseRv,
      @NonNull ProgressBar progressBar, @NonNull ImageView qrCodeIV, @NonNull Button showQrBtn) {
    this.rootView = rootView;
    this.container = container;
    this.continueBtn = continueBtn;
    this.phraseRv = phraseRv;
    this.progressBar = progressBar;
    this.qrCodeIV = qrCodeIV;
    this.showQrBtn = showQrBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBackupWordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBackupWordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so layout params still come from parent, then adds the
    // view by hand. Passing true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_backup_words, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBackupWordsBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is set to the id being looked up, so a break out of this block leaves
    // it naming the view that wasn't found.
    missingId: {
      // The root view is itself the container. A root that isn't a LinearLayout fails here with a
      // ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.continueBtn;
      Button continueBtn = ViewBindings.findChildViewById(rootView, id);
      // Lookups stop at the first missing view, and later ids are never checked.
      if (continueBtn == null) {
        break missingId;
      }

      id = R.id.phraseRv;
      RecyclerView phraseRv = ViewBindings.findChildViewById(rootView, id);
      if (phraseRv == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.qrCodeIV;
      ImageView qrCodeIV = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeIV == null) {
        break missingId;
      }

      id = R.id.showQrBtn;
      Button showQrBtn = ViewBindings.findChildViewById(rootView, id);
      if (showQrBtn == null) {
        break missingId;
      }

      return new ActivityBackupWordsBinding((LinearLayout) rootView, container, continueBtn,
          phraseRv, progressBar, qrCodeIV, showQrBtn);
    }
    // getResourceName gives the full name: if phraseRv was missing, the message ends with
    // something like "package:id/phraseRv".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
