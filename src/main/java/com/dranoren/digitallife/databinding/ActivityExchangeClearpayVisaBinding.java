/*
 * Gives typed access to the eleven required children of a LinearLayout-rooted exchange screen: an
 * amount field, a back icon, a ProgressBar and eight TextViews. inflate builds the tree and
 * forwards it to bind, and bind can also wrap a tree inflated elsewhere. Either way an instance
 * exists only after every child has been found, so its non-null fields can be read without checks.
 * The fields are final, so one binding always describes the single view tree it was built from.
 */
package com.dranoren.digitallife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranoren.digitallife.R;

public final class ActivityExchangeClearpayVisaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tabHalf;

  @NonNull
  public final TextView tabMax;

  @NonNull
  public final TextView tabMin;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvReceivingV2;

  @NonNull
  public final TextView tvUsdAmount;

  private ActivityExchangeClearpayVisaBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etAmount, @NonNull ImageView ivBack, @NonNull ProgressBar progressBar,
      @NonNull TextView tabHalf, @NonNull TextView tabMax, @NonNull TextView tabMin,
      @NonNull TextView tvAction, @NonNull TextView tvBalance, @NonNull TextView tvLabel,
      @NonNull TextView tvReceivingV2, @NonNull TextView tvUsdAmount) {
    this.rootView = rootView;
    this.etAmount = etAmount;
    this.ivBack = ivBack;
    this.progressBar = progressBar;
    this.tabHalf = tabHalf;
    this.tabMax = tabMax;
    this.tabMin = tabMin;
    this.tvAction = tvAction;
    this.tvBalance = tvBalance;
    this.tvLabel = tvLabel;
    this.tvReceivingV2 = tvReceivingV2;
    this.tvUsdAmount = tvUsdAmount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExchangeClearpayVisaBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExchangeClearpayVisaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on. The inflater uses parent only to build layout parameters,
    // and any attaching happens in the next step.
    View root = inflater.inflate(R.layout.activity_exchange_clearpay_visa, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExchangeClearpayVisaBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup skip the constructor call and reach the error path
    // with a single break. id is reassigned before each lookup, so it always names the view
    // currently being searched for.
    missingId: {
      id = R.id.etAmount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tabHalf;
      TextView tabHalf = ViewBindings.findChildViewById(rootView, id);
      if (tabHalf == null) {
        break missingId;
      }

      id = R.id.tabMax;
      TextView tabMax = ViewBindings.findChildViewById(rootView, id);
      if (tabMax == null) {
        break missingId;
      }

      id = R.id.tabMin;
      TextView tabMin = ViewBindings.findChildViewById(rootView, id);
      if (tabMin == null) {
        break missingId;
      }

      id = R.id.tvAction;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tvReceivingV2;
      TextView tvReceivingV2 = ViewBindings.findChildViewById(rootView, id);
      if (tvReceivingV2 == null) {
        break missingId;
      }

      id = R.id.tvUsdAmount;
      TextView tvUsdAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvUsdAmount == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The root is cast to LinearLayout, so a
      // layout with a different top-level type fails here with ClassCastException even though
      // every child was present.
      return new ActivityExchangeClearpayVisaBinding((LinearLayout) rootView, etAmount, ivBack,
          progressBar, tabHalf, tabMax, tabMin, tvAction, tvBalance, tvLabel, tvReceivingV2,
          tvUsdAmount);
    }
    // Lookups run in field order and stop at the first miss. If both tabMax and tvLabel were
    // absent, only tabMax would be reported. getResourceName supplies the package-qualified entry
    // name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
