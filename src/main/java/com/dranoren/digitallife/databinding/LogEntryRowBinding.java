/*
 * Binds log_entry_row, a layout whose root is a single TextView, so the holder exposes that same
 * view both through getRoot and as lblLogEntry. bind does no child lookups: it rejects a null root
 * and casts the rest. Its only failures are a NullPointerException on a null root and a
 * ClassCastException on a root that is not a TextView.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dranoren.digitallife.R;

public final class LogEntryRowBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final TextView lblLogEntry;

  private LogEntryRowBinding(@NonNull TextView rootView, @NonNull TextView lblLogEntry) {
    this.rootView = rootView;
    this.lblLogEntry = lblLogEntry;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LogEntryRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogEntryRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.log_entry_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogEntryRowBinding bind(@NonNull View rootView) {
    // Needed because casting null succeeds in Java; without this check, a null root would be
    // stored in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView lblLogEntry = (TextView) rootView;
    return new LogEntryRowBinding((TextView) rootView, lblLogEntry);
  }
}
