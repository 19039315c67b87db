/*
 * Binds the contact-transactions layout, whose root is a ScrollView, to typed fields. The fields
 * include a fragment container, contact logo and back icon, name and PK labels, a progress bar, a
 * separator and an action label. inflate creates R.layout.activity_contact_transactions and hands
 * the result to bind, which can also be called alone. bind resolves the eight children in order
 * and constructs the instance only after all of them exist. The first missing one triggers a
 * NullPointerException naming that ID.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

/**
 * Every public field is final and set once in the private constructor, so a binding always
 * reflects the single view tree it was built from.
 */
public final class ActivityContactTransactionsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * A FragmentContainerView is exposed so that callers can place fragments inside this layout
   * region.
   */
  @NonNull
  public final FragmentContainerView fragContainer;

  @NonNull
  public final AppCompatImageView imgContactLogo;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final TextView lblSelectedContactName;

  @NonNull
  public final TextView lblSelectedContactPK;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The separator is typed as a plain View, so the layout can use any view class for it without
   * failing the assignment cast in bind.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView tvAction;

  private ActivityContactTransactionsBinding(@NonNull ScrollView rootView,
      @NonNull FragmentContainerView fragContainer, @NonNull AppCompatImageView imgContactLogo,
      @NonNull AppCompatImageView ivBack, @NonNull TextView lblSelectedContactName,
      @NonNull TextView lblSelectedContactPK, @NonNull ProgressBar progressBar,
      @NonNull View separator, @NonNull TextView tvAction) {
    this.rootView = rootView;
    this.fragContainer = fragContainer;
    this.imgContactLogo = imgContactLogo;
    this.ivBack = ivBack;
    this.lblSelectedContactName = lblSelectedContactName;
    this.lblSelectedContactPK = lblSelectedContactPK;
    this.progressBar = progressBar;
    this.separator = separator;
    this.tvAction = tvAction;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactTransactionsBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated detached and without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactTransactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. Attaching happens through addView
    // afterwards, which requires parent to be non-null when the flag is true.
    View root = inflater.inflate(R.layout.activity_contact_transactions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactTransactionsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so when a lookup returns null and breaks, id
    // identifies the view that was absent rather than an earlier, successful one.
    missingId: {
      id = R.id.fragContainer;
      FragmentContainerView fragContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragContainer == null) {
        break missingId;
      }

      id = R.id.imgContactLogo;
      AppCompatImageView imgContactLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgContactLogo == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.lblSelectedContactName;
      TextView lblSelectedContactName = ViewBindings.findChildViewById(rootView, id);
      if (lblSelectedContactName == null) {
        break missingId;
      }

      id = R.id.lblSelectedContactPK;
      TextView lblSelectedContactPK = ViewBindings.findChildViewById(rootView, id);
      if (lblSelectedContactPK == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Because the declared type is View, this lookup fails only when no child carries
      // R.id.separator, never because of its class.
      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.tvAction;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView, matching what getRoot declares it
      // returns.
      return new ActivityContactTransactionsBinding((ScrollView) rootView, fragContainer,
          imgContactLogo, ivBack, lblSelectedContactName, lblSelectedContactPK, progressBar,
          separator, tvAction);
    }
    // Only a break leads here. With lblSelectedContactPK missing, for example, the earlier five
    // lookups succeed and the message reports R.id.lblSelectedContactPK.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
