/*
 * Binds the connect-clearnode layout, which holds a connect button, two QR image views with their
 * wrapping RelativeLayouts, labels and a progress bar, to typed public fields. inflate builds
 * R.layout.activity_connect_clearnode and delegates to bind, and bind is also usable on an
 * existing view. bind looks up eleven children by ID in declaration order and builds the instance
 * only after all are found. Otherwise it throws a NullPointerException that names the first
 * missing ID. The root is held separately and returned by getRoot.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityConnectClearnodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConnectNode;

  @NonNull
  public final ImageView imgOtpQrCode;

  @NonNull
  public final ImageView imgQrCode;

  @NonNull
  public final RelativeLayout layoutOtpQr;

  @NonNull
  public final RelativeLayout layoutOynCode;

  @NonNull
  public final TextView lblOTPSubHeading;

  @NonNull
  public final TextView lblScanOTP;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  private ActivityConnectClearnodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConnectNode, @NonNull ImageView imgOtpQrCode,
      @NonNull ImageView imgQrCode, @NonNull RelativeLayout layoutOtpQr,
      @NonNull RelativeLayout layoutOynCode, @NonNull TextView lblOTPSubHeading,
      @NonNull TextView lblScanOTP, @NonNull ProgressBar progressBar, @NonNull TextView text,
      @NonNull TextView textView3, @NonNull TextView textView4) {
    this.rootView = rootView;
    this.btnConnectNode = btnConnectNode;
    this.imgOtpQrCode = imgOtpQrCode;
    this.imgQrCode = imgQrCode;
    this.layoutOtpQr = layoutOtpQr;
    this.layoutOynCode = layoutOynCode;
    this.lblOTPSubHeading = lblOTPSubHeading;
    this.lblScanOTP = lblScanOTP;
    this.progressBar = progressBar;
    this.text = text;
    this.textView3 = textView3;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectClearnodeBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates without a parent and without attaching, and it is equivalent to
    // passing null and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectClearnodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is supplied only for layout parameters, and attaching is always deferred to the
    // explicit addView below. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_connect_clearnode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectClearnodeBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block serves as an early exit. Any failed lookup breaks out of it with id still
    // set to the ID just tried, and code after the block turns that ID into the error message.
    missingId: {
      id = R.id.btnConnectNode;
      Button btnConnectNode = ViewBindings.findChildViewById(rootView, id);
      if (btnConnectNode == null) {
        break missingId;
      }

      id = R.id.imgOtpQrCode;
      ImageView imgOtpQrCode = ViewBindings.findChildViewById(rootView, id);
      if (imgOtpQrCode == null) {
        break missingId;
      }

      id = R.id.imgQrCode;
      ImageView imgQrCode = ViewBindings.findChildViewById(rootView, id);
      if (imgQrCode == null) {
        break missingId;
      }

      // Snake-case resource IDs such as layout_otp_qr and layout_oyn_code map to camelCase fields.
      // Renaming an ID in the layout changes the R.id constant that this line needs.
      id = R.id.layout_otp_qr;
      RelativeLayout layoutOtpQr = ViewBindings.findChildViewById(rootView, id);
      if (layoutOtpQr == null) {
        break missingId;
      }

      id = R.id.layout_oyn_code;
      RelativeLayout layoutOynCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutOynCode == null) {
        break missingId;
      }

      id = R.id.lblOTPSubHeading;
      TextView lblOTPSubHeading = ViewBindings.findChildViewById(rootView, id);
      if (lblOTPSubHeading == null) {
        break missingId;
      }

      id = R.id.lblScanOTP;
      TextView lblScanOTP = ViewBindings.findChildViewById(rootView, id);
      if (lblScanOTP == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Each lookup's generic result is cast to the declared type on assignment. If the view
      // carrying this ID is not a ProgressBar, the failure is a ClassCastException, not the
      // missing-view exception.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so the layout must keep that root type for bind to
      // succeed.
      return new ActivityConnectClearnodeBinding((ConstraintLayout) rootView, btnConnectNode,
          imgOtpQrCode, imgQrCode, layoutOtpQr, layoutOynCode, lblOTPSubHeading, lblScanOTP,
          progressBar, text, textView3, textView4);
    }
    // Control reaches here only after a break. If textView3 is the first view absent, for example,
    // id equals R.id.textView3 and the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
