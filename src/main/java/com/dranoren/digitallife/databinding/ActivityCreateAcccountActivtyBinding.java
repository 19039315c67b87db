/*
 * Binds the create-account layout to typed fields. These cover a phrase RecyclerView, copy and QR
 * text views, an info icon, a continue button, several RelativeLayout sections, a progress bar and
 * an included app bar. inflate builds R.layout.activity_create_acccount_activty and passes it to
 * bind, which can also bind an existing view. bind resolves children in a fixed order, reuses the
 * root itself for systemView, and binds the app-bar include as a nested LayoutAppBarBinding. A
 * missing child stops the process with a NullPointerException naming its ID, and getRoot returns
 * the RelativeLayout root.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityCreateAcccountActivtyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final AppCompatButton continueBtn;

  @NonNull
  public final RelativeLayout copyShareLayout;

  @NonNull
  public final TextView copyTv;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final TextView lblSecureVaultHeader;

  @NonNull
  public final RelativeLayout neverShareLayout;

  @NonNull
  public final RecyclerView phraseRv;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView qrCodeTv;

  /**
   * This field refers to the same object as rootView, so systemView and getRoot return one view.
   */
  @NonNull
  public final RelativeLayout systemView;

  @NonNull
  public final TextView text2;

  /**
   * This field is a nested binding rather than a View, so the app bar's own children are reached
   * through it.
   */
  @NonNull
  public final LayoutAppBarBinding toolbarLayout;

  private ActivityCreateAcccountActivtyBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull AppCompatButton continueBtn,
      @NonNull RelativeLayout copyShareLayout, @NonNull TextView copyTv, @NonNull ImageView infoIcon,
      @NonNull TextView lblSecureVaultHeader, @NonNull RelativeLayout neverShareLayout,
      @NonNull RecyclerView phraseRv, @NonNull ProgressBar progressBar, @NonNull TextView qrCodeTv,
      @NonNull RelativeLayout systemView, @NonNull TextView text2,
      @NonNull LayoutAppBarBinding toolbarLayout) {
    this.rootView = rootView;
    this.container = container;
    this.continueBtn = continueBtn;
    this.copyShareLayout = copyShareLayout;
    this.copyTv = copyTv;
    this.infoIcon = infoIcon;
    this.lblSecureVaultHeader = lblSecureVaultHeader;
    this.neverShareLayout = neverShareLayout;
    this.phraseRv = phraseRv;
    this.progressBar = progressBar;
    this.qrCodeTv = qrCodeTv;
    this.systemView = systemView;
    this.text2 = text2;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateAcccountActivtyBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateAcccountActivtyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters. Attaching is done explicitly below,
    // so a true attachToParent with a null parent cannot work.
    View root = inflater.inflate(R.layout.activity_create_acccount_activty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateAcccountActivtyBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first. Breaking out of this block therefore leaves id on the first ID
    // whose view was not found, and that ID is what the exception reports.
    missingId: {
      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.continueBtn;
      AppCompatButton continueBtn = ViewBindings.findChildViewById(rootView, id);
      if (continueBtn == null) {
        break missingId;
      }

      id = R.id.copyShareLayout;
      RelativeLayout copyShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (copyShareLayout == null) {
        break missingId;
      }

      id = R.id.copyTv;
      TextView copyTv = ViewBindings.findChildViewById(rootView, id);
      if (copyTv == null) {
        break missingId;
      }

      id = R.id.infoIcon;
      ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.lblSecureVaultHeader;
      TextView lblSecureVaultHeader = ViewBindings.findChildViewById(rootView, id);
      if (lblSecureVaultHeader == null) {
        break missingId;
      }

      id = R.id.neverShareLayout;
      RelativeLayout neverShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (neverShareLayout == null) {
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

      id = R.id.qrCodeTv;
      TextView qrCodeTv = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeTv == null) {
        break missingId;
      }

      // systemView is taken by casting the root rather than by a search, because
      // ViewBindings.findChildViewById looks only below the root. The cast does not change id, so
      // a later failure still reports the correct ID.
      RelativeLayout systemView = (RelativeLayout) rootView;

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The found include root is handed to LayoutAppBarBinding.bind, so the app bar's children
      // are resolved within that subtree and not from this layout's root.
      LayoutAppBarBinding binding_toolbarLayout = LayoutAppBarBinding.bind(toolbarLayout);

      // The root is cast to RelativeLayout here just as it was for systemView. A layout with a
      // different root type fails at the earlier cast, before this call.
      return new ActivityCreateAcccountActivtyBinding((RelativeLayout) rootView, container,
          continueBtn, copyShareLayout, copyTv, infoIcon, lblSecureVaultHeader, neverShareLayout,
          phraseRv, progressBar, qrCodeTv, systemView, text2, binding_toolbarLayout);
    }
    // This line is reached only by a break. If phraseRv is missing, for example, id holds
    // R.id.phraseRv and the message names it, even though later views such as text2 were never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
