/*
 * Gives typed, final access to the QR-scan layout: two buttons, two images, two inner
 * LinearLayouts, two labels and a progress bar. inflate loads the layout and hands its root to
 * bind, which looks the nine children up by id in a fixed order and builds the binding, throwing
 * on the first one not found.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityScanQRCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnScanQrCode;

  @NonNull
  public final Button btnSkipOYP;

  @NonNull
  public final ImageView imgAvatar;

  /**
   * A child LinearLayout found by id, distinct from the root held in rootView.
   */
  @NonNull
  public final LinearLayout layoutRegular;

  @NonNull
  public final LinearLayout layoutScanOypFor;

  @NonNull
  public final TextView lblAccountMemberName;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Typed as ImageView; bind only locates it and sets no image.
   */
  @NonNull
  public final ImageView qrCodeIV;

  @NonNull
  public final TextView txtLegallyMessage;

  private ActivityScanQRCodeBinding(@NonNull LinearLayout rootView, @NonNull Button btnScanQrCode,
      @NonNull Button btnSkipOYP, @NonNull ImageView imgAvatar, @NonNull LinearLayout layoutRegular,
      @NonNull LinearLayout layoutScanOypFor, @NonNull TextView lblAccountMemberName,
      @NonNull ProgressBar progressBar, @NonNull ImageView qrCodeIV,
      @NonNull TextView txtLegallyMessage) {
    this.rootView = rootView;
    this.btnScanQrCode = btnScanQrCode;
    this.btnSkipOYP = btnSkipOYP;
    this.imgAvatar = imgAvatar;
    this.layoutRegular = layoutRegular;
    this.layoutScanOypFor = layoutScanOypFor;
    this.lblAccountMemberName = lblAccountMemberName;
    this.progressBar = progressBar;
    this.qrCodeIV = qrCodeIV;
    this.txtLegallyMessage = txtLegallyMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanQRCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so no container layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanQRCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so it returns this layout's root; attaching is done
    // afterwards by addView, which requires a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.activity_scan_q_r_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanQRCodeBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup, so when a check breaks out it names the first missing
    // child; if layoutRegular is absent, the five lookups after it never run and the message names
    // layoutRegular.
    missingId: {
      id = R.id.btnScanQrCode;
      Button btnScanQrCode = ViewBindings.findChildViewById(rootView, id);
      if (btnScanQrCode == null) {
        break missingId;
      }

      id = R.id.btnSkipOYP;
      Button btnSkipOYP = ViewBindings.findChildViewById(rootView, id);
      if (btnSkipOYP == null) {
        break missingId;
      }

      id = R.id.imgAvatar;
      ImageView imgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.layoutRegular;
      // Typed lookup: if the view under this id is not a LinearLayout, the assignment fails with
      // ClassCastException rather than a missing-view error.
      LinearLayout layoutRegular = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegular == null) {
        break missingId;
      }

      id = R.id.layoutScanOypFor;
      LinearLayout layoutScanOypFor = ViewBindings.findChildViewById(rootView, id);
      if (layoutScanOypFor == null) {
        break missingId;
      }

      id = R.id.lblAccountMemberName;
      TextView lblAccountMemberName = ViewBindings.findChildViewById(rootView, id);
      if (lblAccountMemberName == null) {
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

      id = R.id.txtLegallyMessage;
      TextView txtLegallyMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtLegallyMessage == null) {
        break missingId;
      }

      // The root cast comes last, so it is checked only once all nine children are found.
      return new ActivityScanQRCodeBinding((LinearLayout) rootView, btnScanQrCode, btnSkipOYP,
          imgAvatar, layoutRegular, layoutScanOypFor, lblAccountMemberName, progressBar, qrCodeIV,
          txtLegallyMessage);
    }
    // Only reached by a break; getResourceName gives the saved id's full package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
